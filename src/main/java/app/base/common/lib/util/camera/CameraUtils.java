package app.base.common.lib.util.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera (android.hardware.Camera) set-up helpers for the preview of a live stream.
 */
public class CameraUtils {

    // Turns the preview to match the screen's rotation, as the Camera docs describe.
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    // The size nearest to width x height in aspect first, then in height.
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        double target = (double) width / height;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - target);
            int heightDiff = Math.abs(size.height - height);
            if (ratioDiff < bestRatioDiff - 0.01 || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return best;
    }

    // The narrowest supported range holding fps (ranges are in fps * 1000); else the first one.
    public static int[] chooseFpsRange(int fps, List<int[]> ranges) {
        int wanted = fps * 1000;
        int[] best = ranges.get(0);
        for (int[] range : ranges) {
            if (range[0] <= wanted && wanted <= range[1]
                    && (best[0] > wanted || wanted > best[1] || range[1] - range[0] < best[1] - best[0])) {
                best = range;
            }
        }
        return best;
    }
}
