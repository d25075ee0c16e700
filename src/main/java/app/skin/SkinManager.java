/*
 * Keeps the loaded skin as a Resources object built over the skin APK. Each lookup maps an app
 * resource id to the skin's resource with the same type and entry name, and uses the app's own
 * resource when the skin has none. init must run first: preferences and every lookup use the
 * stored application context. The path of the last skin loaded is saved in private preferences,
 * and load reopens it on the next start.
 */
package app.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.skinlibrary.listener.ILoaderListener;

import app.util.AppLog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Skin packages: a skin is an APK holding resources under the same names as the app's. While one
 * is loaded, colours and drawables are taken from it by name, falling back to the app's own.
 */
public class SkinManager {

    private static final String TAG = "SkinManager";
    private static final String PREFS = "skin_prefs";
    private static final String KEY_SKIN_PATH = "skin_path";

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;
    private Resources skinResources;
    private String skinPackage;
    /**
     * Read from the skin APK's versionCode on a successful load and reset to 0 when load finds no
     * skin.
     */
    private int skinVersion;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The skin package chosen last, or "" when none. */
    public String getLocalSkinPath() {
        // Before init there is no context, so "" is returned, which load treats as no skin.
        return context == null ? "" : prefs().getString(KEY_SKIN_PATH, "");
    }

    public void setLocalSkinPath(String path) {
        prefs().edit().putString(KEY_SKIN_PATH, path).apply();
    }

    /** Version code of the loaded skin package; 0 when none is loaded. */
    public int getSkinVersion() {
        return skinVersion;
    }

    public boolean isSkinLoaded() {
        return skinResources != null;
    }

    /** Loads the chosen skin if its file is there; otherwise the built-in theme is shown. */
    public void load() {
        String path = getLocalSkinPath();
        // A saved path whose file is gone falls back to the built-in theme by clearing all skin
        // state.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            loadSkin(path, null);
        } else {
            skinResources = null;
            skinPackage = null;
            skinVersion = 0;
        }
    }

    public void loadSkin(String path, ILoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            // A file the package manager cannot parse as an APK goes to the catch block, which
            // calls onFailed.
            if (info == null) {
                throw new IllegalArgumentException("not a skin package: " + path);
            }
            // A fresh AssetManager gets the APK through the hidden addAssetPath method, called by
            // reflection because it is not public API.
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, path);
            Resources appRes = context.getResources();
            // The app's display metrics and configuration are used, so density and locale
            // qualifiers resolve in the skin as they would in the app.
            skinResources = new Resources(assets, appRes.getDisplayMetrics(), appRes.getConfiguration());
            skinPackage = info.packageName;
            skinVersion = info.versionCode;
            // The path is saved only after the skin loaded, so a failed file is not reopened on
            // the next start.
            setLocalSkinPath(path);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            // A failure here leaves any skin loaded earlier in place, since the fields are set
            // only after the reflective calls succeed.
            AppLog.e2(TAG, "loadSkin failed: " + e);
            if (listener != null) {
                listener.onFailed(String.valueOf(e.getMessage()));
            }
        }
    }

    /** The id of the same-named resource in the skin, or 0. */
    private int skinId(int resId) {
        if (skinResources == null || resId == 0) {
            return 0;
        }
        try {
            Resources appRes = context.getResources();
            // For example, the app's R.color.color_theme_color gives entry color_theme_color and
            // type color, which are then looked up in the skin package; 0 means the skin lacks it.
            return skinResources.getIdentifier(appRes.getResourceEntryName(resId),
                    appRes.getResourceTypeName(resId), skinPackage);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public int getColor(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return skinResources.getColor(id, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        // Falls back to the app's own colour when no skin is loaded, the skin lacks the name, or
        // the skin lookup fails.
        return ContextCompat.getColor(context, resId);
    }

    public ColorStateList getColorStateList(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return skinResources.getColorStateList(id, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public Drawable getDrawable(int resId) {
        int id = skinId(resId);
        if (id != 0) {
            try {
                return skinResources.getDrawable(id, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return ContextCompat.getDrawable(context, resId);
    }

    public Drawable getDrawableById(int resId) {
        return getDrawable(resId);
    }

    public Drawable getSkinDrawable(int resId) {
        return getDrawable(resId);
    }

    public int getThemeColor() {
        // The theme colour passes through the skin too, so a skin that defines color_theme_color
        // changes it; the primary and status bar colours below return the same value.
        return getColor(R.color.color_theme_color);
    }

    public int getPrimaryColor() {
        return getThemeColor();
    }

    public int getStatusBarColor() {
        return getThemeColor();
    }
}
