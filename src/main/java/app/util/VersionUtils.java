package app.util;

import android.os.Build;

/**
 * Checks of the device's API level.
 */
public class VersionUtils {

    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

}
