package com.daldaren.component.commonlib.utils.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import java.util.List;

/**
 * Bitmap and camera-preview helpers for the in-call self view.
 */
public class ImageUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The supported size whose aspect and height come closest to width x height. */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        double target = (double) width / height;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - target) * 1000
                    + Math.abs(size.height - height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    /** The supported range (in fps x 1000) that holds fps, else the first one. */
    public static int[] getFpsRange(int fps, List<int[]> ranges) {
        int scaled = fps * 1000;
        for (int[] range : ranges) {
            if (range[0] <= scaled && scaled <= range[1]) {
                return range;
            }
        }
        return ranges.get(0);
    }
}
