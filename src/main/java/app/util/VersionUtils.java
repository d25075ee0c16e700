package app.util;

import android.os.Build;

/**
 * Checks of the device's API level.
 */
public class VersionUtils {

    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isAtLeast(int apiLevel) {
        return isSdkAtLeast(apiLevel);
    }

    public static boolean isAtLeastSdk(int apiLevel) {
        return isSdkAtLeast(apiLevel);
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        return isSdkAtLeast(apiLevel);
    }

    public static boolean isVersionAtLeast(int apiLevel) {
        return isSdkAtLeast(apiLevel);
    }
}
