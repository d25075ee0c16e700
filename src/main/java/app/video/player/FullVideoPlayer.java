package app.video.player;

import android.content.Context;

/**
 * A player whose inner player view can be created and removed.
 */
public interface FullVideoPlayer extends VideoPlayer {

    boolean hasPlayer();

    void removePlayer();

    void createPlayer(Context context);
}
