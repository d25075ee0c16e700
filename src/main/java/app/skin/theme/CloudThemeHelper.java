package app.skin.theme;

import android.content.Context;
import android.text.TextUtils;

import app.core.common.lib.skin.util.SkinFiles;
import app.skin.SkinManager;
import app.util.ServerConfig;

import java.io.File;

/**
 * Which skin package is in use. The chosen package file is remembered by {@link SkinManager};
 * without one the app shows its built-in (cloud) theme.
 */
public class CloudThemeHelper {

    private static final String SKIN_SUFFIX = ".skin";
    private static final String DEFAULT_SKIN_NAME = "skin_default";

    /** Skins are offered only when the build names a theme. */
    public static boolean isEnabled(Context context) {
        return !TextUtils.isEmpty(ServerConfig.themeDefault) || !TextUtils.isEmpty(ServerConfig.themeOther);
    }

    /** Selects a bundled skin by name (the file in the skin folder, with or without ".skin"). */
    public static void setTheme(Context context, String themeName) {
        String name = themeName.endsWith(SKIN_SUFFIX) ? themeName : themeName + SKIN_SUFFIX;
        SkinManager.getInstance().init(context);
        SkinManager.getInstance().setLocalSkinPath(SkinFiles.getSkinDir(context) + File.separator + name);
    }

    /** Loads the selected skin again, or drops back to the built-in theme when it is gone. */
    public static void refreshTheme(Context context) {
        SkinManager.getInstance().init(context);
        SkinManager.getInstance().load();
    }

    public static String getCurrentSkinPath(Context context) {
        String path = SkinManager.getInstance().getLocalSkinPath();
        return TextUtils.isEmpty(path) ? getDefaultSkinPath(context) : path;
    }

    public static String getDefaultSkinPath(Context context) {
        return SkinFiles.getSkinDir(context) + File.separator + DEFAULT_SKIN_NAME + SKIN_SUFFIX;
    }

    /** Makes the default skin file the one in use. */
    public static void applyDefaultSkin(Context context) {
        SkinManager.getInstance().setLocalSkinPath(getDefaultSkinPath(context));
    }

    /** Where a theme package is downloaded to. */
    public static String getDownloadPath(Context context) {
        return SkinFiles.getSkinDir(context) + File.separator + "download" + SKIN_SUFFIX;
    }

    /** Where a patched theme package is written before it replaces the one in use. */
    public static String getSkinDir(Context context) {
        return SkinFiles.getSkinDir(context) + File.separator + "merged" + SKIN_SUFFIX;
    }

    /** True while the built-in theme is shown, i.e. no skin package is loaded. */
    public static boolean isCloudTheme(Context context) {
        return !SkinManager.getInstance().isSkinLoaded();
    }

    public static boolean isCloudThemeEnabled(Context context) {
        return isCloudTheme(context);
    }

    public static boolean isDefaultSkin(Context context) {
        return isCloudTheme(context);
    }

    public static boolean isDefaultTheme(Context context) {
        return isCloudTheme(context);
    }

    public static boolean isBlueTheme(Context context) {
        return isCloudTheme(context);
    }

    public static boolean isDarkTheme(Context context) {
        return isCloudTheme(context);
    }

    /** The app's own tab icons are used only under the built-in theme; a skin brings its own. */
    public static boolean canApplyLocalIcon(Context context) {
        return isCloudTheme(context);
    }
}
