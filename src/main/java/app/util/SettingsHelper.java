package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import app.config5.CommonConfig;
import app.config5.SpKeyConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences wrapper. {@code getInstance(context)} is the app's default preference file;
 * the other factories open the file an {@link SpKeyConfig} (or a plain name) names. One instance
 * per file.
 */
public class SettingsHelper {

    private static final String TAG = "SettingsHelper";

    private static final String KEY_FONT_SCALE = "font_scale";
    private static final String KEY_LOG_LEVEL = "log_level";
    private static final String KEY_LOG_TO_FILE = "log_to_file";
    private static final String KEY_SHOW_CALL_ERRORS = "show_call_errors";
    private static final String KEY_SHOW_CALL_STATUS = "show_call_status";
    private static final String KEY_SHOW_FULL_NUMBER = "show_full_number";
    private static final String KEY_SHOW_IMAGE_PATH = "show_image_path";
    private static final String KEY_AUTO_START = "auto_start";
    private static final String KEY_CODEC_LIST = "codecs_list";
    private static final String KEY_CODEC_BAND_PREFIX = "band_for_";
    private static final String KEY_CODEC_PRIORITY_PREFIX = "codec_";

    private static final Map<String, SettingsHelper> INSTANCES = new HashMap<>();

    private final Context context;
    private final SharedPreferences prefs;

    private SettingsHelper(Context context, String name) {
        this.context = context;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---- factories ----

    public static SettingsHelper getInstance(Context context, String name) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            SettingsHelper helper = INSTANCES.get(name);
            if (helper == null) {
                helper = new SettingsHelper(app, name);
                INSTANCES.put(name, helper);
            }
            return helper;
        }
    }

    public static SettingsHelper getInstance(Context context) {
        return getInstance(context, context.getPackageName() + "_preferences");
    }

    public static SettingsHelper getInstance(Context context, SpKeyConfig config) {
        return getInstance(context, config.getSpName());
    }

    /** The SIP stack's log file ({@code pjsip} true) or the app's, in the log folder. */
    public static File getLogFile(Context context, boolean pjsip) {
        String dir = AppConstants.LOG_DIR;
        if (TextUtils.isEmpty(dir) || !FileUtils.mkdirs(dir)) {
            return null;
        }
        return new File(dir, pjsip ? "pjsip.log" : "app.log");
    }

    // ---- plain values ----

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getPreferenceStringValue(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A fresh install is a first launch, with the privacy prompt due, until LauncherUI clears the flags.
        return prefs.getBoolean(key, CommonConfig.BasicPrefs.APP_IS_FIRST_LAUNCH.equals(key)
                || CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC.equals(key));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /** null when the key was never written. */
    public Boolean getBooleanOrNull(String key) {
        // Its caller unboxes the value: an unset key reads as false, as getBoolean does.
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public long getPreferenceLongValue(String key) {
        return getLong(key);
    }

    /** Sound levels and other float settings; 1.0 (unchanged level) when not set. */
    public float getPreferenceFloatValue(String key) {
        return prefs.getFloat(key, 1.0f);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Drops the cached comment draft stored under a circle or work id. */
    public void removeComment(String id) {
        prefs.edit().remove(id).apply();
    }

    // ---- display ----

    public float getFontScale() {
        return prefs.getFloat(KEY_FONT_SCALE, 1.0f);
    }

    public void setFontScale(float scale) {
        prefs.edit().putFloat(KEY_FONT_SCALE, scale).apply();
    }

    public float getScaleFactor() {
        return getFontScale();
    }

    public float getScale() {
        return getFontScale();
    }

    public float getDisplayScale() {
        return getFontScale();
    }

    // ---- switches ----

    public boolean isShowCallStatus() {
        return getBoolean(KEY_SHOW_CALL_STATUS, false);
    }

    public boolean isShowCallErrors() {
        return getBoolean(KEY_SHOW_CALL_ERRORS, false);
    }

    public boolean isShowFullNumber() {
        return getBoolean(KEY_SHOW_FULL_NUMBER, false);
    }

    public boolean isShowImagePath() {
        return getBoolean(KEY_SHOW_IMAGE_PATH, false);
    }

    public boolean isAutoStartEnabled() {
        return getBoolean(KEY_AUTO_START, true);
    }

    public boolean isLogToFileEnabled() {
        return getBoolean(KEY_LOG_TO_FILE, false);
    }

    /** Log collection asked for in the settings (MyApplication then logs everything). */
    public boolean isCollectLogEnabled() {
        return getBoolean("collect_logs", false);
    }

    /** First start of the service: writes the defaults it reads, so later reads find them. */
    public void setup() {
        putBoolean(KEY_AUTO_START, isAutoStartEnabled());
        putBoolean(KEY_LOG_TO_FILE, isLogToFileEnabled());
    }

    public int getLogLevel() {
        return prefs.getInt(KEY_LOG_LEVEL, AppLog.LEVEL_INFO);
    }

    // ---- network ----

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public boolean isConnectionValid() {
        return isNetworkAvailable();
    }

    // ---- SIP stack ----

    public String getUserAgent(Context ctx) {
        String version = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            AppLog.e2(TAG, "getUserAgent: " + e.getMessage());
        }
        return ctx.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /** Device and app description sent with collected logs. */
    public String getClientInfo(Context ctx) {
        return Build.MANUFACTURER + " " + Build.MODEL + "; " + getUserAgent(ctx);
    }

    public void setCodecList(List<String> codecs) {
        putString(KEY_CODEC_LIST, TextUtils.join(",", codecs));
    }

    /** "wb" or "nb": the codec set chosen for a network type. */
    public String getCodecBand(String network, String defValue) {
        return prefs.getString(KEY_CODEC_BAND_PREFIX + network, defValue);
    }

    /** Priority set for a codec in a band; the default text when none is stored or it is not a number. */
    public short getCodecPriority(String codec, String band, String defValue) {
        String value = prefs.getString(KEY_CODEC_PRIORITY_PREFIX + codec + "_" + band, defValue);
        try {
            return Short.parseShort(value);
        } catch (NumberFormatException e) {
            return Short.parseShort(defValue);
        }
    }
}
