package app.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Paints the status bar in the colour of the page's toolbar, so the two read as one bar.
 */
public class SystemBarUtils {
    private static final SystemBarUtils INSTANCE = new SystemBarUtils();

    public static SystemBarUtils getInstance() {
        return INSTANCE;
    }

    public void setup(Activity activity, View toolbar) {
        Drawable background = toolbar.getBackground();
        if (activity != null && background instanceof ColorDrawable) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) background).getColor());
        }
    }
}
