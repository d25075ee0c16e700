// Stand-in for pjsip's PjCameraInfo2: holds the Camera2 manager the video device code would use.
package org.pjsip;

import android.hardware.camera2.CameraManager;

public class PjCameraInfo2 {
    private static CameraManager cameraManager;

    public static void SetCameraManager(CameraManager manager) {
        cameraManager = manager;
    }

    public static CameraManager getCameraManager() {
        return cameraManager;
    }
}
