// Stand-in for GSYVideoPlayer's OrientationUtils: switches the activity between portrait and landscape for full screen.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    // The player is not needed: only the activity's orientation changes here.
    private final Activity activity;
    // The requested orientation, as an ActivityInfo.SCREEN_ORIENTATION_* value.
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // 1 while landscape was chosen by a click, else 0.
    private int isLand;
    private boolean rotateWithSystem = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
    }

    public void resolveByClick() {
        if (isLand == 0) {
            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            isLand = 1;
        } else {
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            isLand = 0;
        }
        if (activity != null) {
            activity.setRequestedOrientation(screenType);
        }
    }

    public int getScreenType() {
        return screenType;
    }

    public int getIsLand() {
        return isLand;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    public boolean isRotateWithSystem() {
        return rotateWithSystem;
    }

    // No sensor listener is registered here, so there is nothing to release.
    public void releaseListener() {
    }
}
