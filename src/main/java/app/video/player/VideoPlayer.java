/*
 * Playback contract covering source, play, pause and visibility, plus inherited seek and stop.
 */
package app.video.player;

public interface VideoPlayer extends PlaybackControl {

    void play(OnRegStateParamWrap properties);

    void pause();

    void hide();

    void show();

    void setDataSource(String path);
}
