/*
 * Reads values by key, either directly or from a cache, stores a value without a key, and opens
 * contact info for a username.
 */
package app.ipc.callback;

import android.content.Context;

public interface PreferenceAccessor {
    String getValue(Context context, String key);
    void setValue(Context context, String value);
    String getCachedValue(Context context, String key);
    void openContactInfo(Context context, String username);
}
