package app.metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.AppLog;

/**
 * Reads the application's manifest meta-data. aapt stores a value that looks like a number as an
 * int, so the string getters turn any stored value into text and the int getter parses text.
 */
public class MetaDataReader {
    private static final String TAG = "MetaDataReader";
    private static MetaDataReader instance;

    private final Bundle metaData;

    private MetaDataReader(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.e2(TAG, "no application info " + e);
        }
        metaData = data != null ? data : new Bundle();
    }

    public static synchronized MetaDataReader getInstance(Context context) {
        if (instance == null) {
            instance = new MetaDataReader(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The value as text, or null when the key is absent. */
    public String getAppMeta(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getApplicationMeta(String key) {
        return getAppMeta(key);
    }

    public String getAppMetaValue(String key) {
        return getAppMeta(key);
    }

    /** The value as a number; 0 when the key is absent or not a number. */
    public int getAppIntMeta(String key) {
        Object value = metaData.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                AppLog.w(TAG, "not a number: " + key);
            }
        }
        return 0;
    }
}
