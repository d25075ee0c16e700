package com.daldaren.component.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small helper over one SharedPreferences file: the app's default file, or a named one.
 */
public class PreferencesWrapper {
    private final SharedPreferences prefs;

    private PreferencesWrapper(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The app's default preferences. */
    public static PreferencesWrapper getInstance(Context context) {
        return new PreferencesWrapper(context, context.getPackageName() + "_preferences");
    }

    public static PreferencesWrapper getInstance(Context context, String name) {
        return new PreferencesWrapper(context, name);
    }

    public static PreferencesWrapper newInstance(Context context, String name) {
        return new PreferencesWrapper(context, name);
    }

    /** "" when the key is not set. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** null when the key is not set. */
    public String getStringValue(String key) {
        return prefs.getString(key, null);
    }

    public void putStringValue(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** false when the key is not set. */
    public Boolean getPreferenceBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public long getLongValue(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setLongValue(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Push token kept under key; null when none was stored. */
    public String getToken(String key) {
        return prefs.getString(key, null);
    }

    public void putToken(String key, String token) {
        putString(key, token);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void removeKey(String key) {
        remove(key);
    }
}
