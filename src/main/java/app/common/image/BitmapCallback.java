package app.common.image;

import android.graphics.Bitmap;

/**
 * Result of {@link ImageLoadUtils#loadBitmapAsync}: a loaded bitmap goes to onLoadSuccess, a
 * missing one to onLoadFailed.
 */
public abstract class BitmapCallback {

    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            onLoadSuccess(bitmap);
        } else {
            onLoadFailed(null);
        }
    }

    public abstract void onLoadFailed(Bitmap bitmap);

    public abstract void onLoadSuccess(Bitmap bitmap);
}
