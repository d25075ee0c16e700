/*
 * Sets the status bar color of an activity's window, and does nothing when the activity is null.
 */
package app.skin.util;

import android.app.Activity;

public class StatusBarHelper {
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
