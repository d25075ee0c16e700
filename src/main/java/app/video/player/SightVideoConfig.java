/*
 * Static settings for sight video. The resolution is 480×640, whose 640/480 ratio matches
 * ASPECT_RATIO. Seeks move in 200 ms steps and the frame rate is capped at 15 fps. The debug and
 * trace flags are read from the app's connection state once, when the class loads.
 */
package app.video.player;

import com.daldaren.component.commonlib.MyApplication;

public final class SightVideoConfig {

    public static final float ASPECT_RATIO = 1.33333f;
    public static final int RESOLUTION_WIDTH = 480;
    public static final int RESOLUTION_HEIGHT = 640;
    public static final int SEEK_STEP_MS = 200;
    public static final int MAX_FPS = 15;

    public static final String TAG = "SightVideoDebug";
    public static final boolean ENABLE_LOG = true;
    public static final boolean ENABLE_DEBUG = MyApplication.getApp().isConnected();
    public static final boolean ENABLE_TRACE = MyApplication.getApp().isConnected();
}
