package display.util;

/**
 * Playback events of the embedded video player; states are the player's CURRENT_STATE_* values.
 */
public interface PlayStateListener {
    void onPlayStateChanged(int playState);

    void onVideoSizeChanged(int width, int height);
}
