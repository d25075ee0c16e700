/*
 * Lazily builds one shared instance over the application context with double-checked locking.
 * Reads go straight to the SharedPreferences file. Writes go through a single Editor whose every
 * put applies its own edit. A Parcelable is marshalled into a Parcel, stored as Base64 text, and
 * read back with the requested class's loader.
 */
package storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Key-value store shared across the app, with MMKV's habits: every edit is written at once (no
 * commit or apply step) and Parcelables can be stored. Values live in one SharedPreferences file;
 * a Parcelable is kept as its marshalled bytes in Base64.
 */
public class MmkvPreferences {

    private static final String FILE_NAME = "mmkv_preferences";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile MmkvPreferences instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * One Editor serves every caller; it keeps no pending state, since each put is applied on its
     * own.
     */
    private final Editor editor = new Editor();

    private MmkvPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static MmkvPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (MmkvPreferences.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity; the
                    // given context is used only when no application context is returned.
                    Context app = context.getApplicationContext();
                    instance = new MmkvPreferences(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same Editor each time, and nothing needs committing afterwards.
     */
    public Editor edit() {
        return editor;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /** The stored Parcelable, or null when absent or not readable as that class. */
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        String encoded = prefs.getString(key, null);
        if (encoded == null) {
            return null;
        }
        byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it must be reset or
            // readParcelable finds nothing to read.
            parcel.setDataPosition(0);
            // readParcelable uses this class loader to find the stored class's CREATOR.
            Parcelable value = parcel.readParcelable(clazz.getClassLoader());
            // A stored object of another class yields null rather than a ClassCastException for
            // the caller.
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Returns the Parcel to its pool on every path, including the null returns.
            parcel.recycle();
        }
    }

    /** Writes go straight to the file. */
    public class Editor {

        public Editor putString(String key, String value) {
            // apply updates memory at once and the disk in the background, so a chain of n puts
            // makes n separate edits.
            prefs.edit().putString(key, value).apply();
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
            return this;
        }

        public Editor putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
            return this;
        }

        public Editor putInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
            return this;
        }

        public Editor putParcelable(String key, Parcelable value) {
            // A null value deletes the key, so a later getParcelable returns null.
            if (value == null) {
                return remove(key);
            }
            Parcel parcel = Parcel.obtain();
            try {
                // writeParcelable stores the class name before the data, which readParcelable
                // needs in order to pick the creator.
                parcel.writeParcelable(value, 0);
                prefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
            } finally {
                parcel.recycle();
            }
            return this;
        }

        public Editor put(String key, Parcelable value) {
            return putParcelable(key, value);
        }

        public Editor remove(String key) {
            prefs.edit().remove(key).apply();
            return this;
        }
    }
}
