package app.util;

import android.content.Context;

/**
 * dp to pixel conversions against the display density.
 */
public class DensityUtils {

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Pixel size of a dimension resource. */
    public static int dpToPx(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

}
