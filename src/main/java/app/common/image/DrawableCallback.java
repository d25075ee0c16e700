package app.common.image;

import android.graphics.drawable.Drawable;

/**
 * Result of {@link ImageLoadUtils#loadDrawableAsync}: the loaded drawable, or the error
 * placeholder when loading failed.
 */
public interface DrawableCallback {
    void onLoaded(Drawable drawable);

    void onFailed(Drawable errorDrawable);
}
