package app.video.player;

import android.content.Context;

/**
 * A player that binds to a context and can leave full screen mode.
 */
public interface FullVideoPlayer extends VideoPlayer {

    void attachToContext(Context context);

    boolean isFullScreen();

    void exitFullScreen();
}
