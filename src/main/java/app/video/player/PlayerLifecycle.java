/*
 * Forwards host resume and pause, and reports whether playback is running.
 */
package app.video.player;

public interface PlayerLifecycle {

    void onResume();

    void onPause();

    boolean isPlaybackActive();
}
