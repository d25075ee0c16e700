/*
 * Abstracts what a settings screen host provides: its preference screen and title, int and string
 * storage, lookup by key, and adding ordered entries that open an activity or fragment.
 */
package app.me.prefs;

import android.preference.Preference;
import android.preference.PreferenceScreen;

/**
 * @ClassName: PreferenceDelegate
 * @Description: 代理接口
 */
public interface PreferenceDelegate {
    PreferenceScreen getPreferenceScreen();

    void setTitle(String title);

    void putInt(String key, int value);

    void putString(String key, String value);

    Preference findPreference(CharSequence key);

    void addMenuItem(String key, Class<?> targetActivity, Class<?> targetFragment, int order);

}
