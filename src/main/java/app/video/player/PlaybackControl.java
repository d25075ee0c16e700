/*
 * Lets callers seek to a millisecond position or stop playback.
 */
package app.video.player;

public interface PlaybackControl {

    void seekTo(int positionMs);

    void stop();
}
