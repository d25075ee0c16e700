package com.daldaren.component.commonlib.sharedprovider;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept only in memory for the life of the process (retry counters and the like); each
 * edit takes effect at once and clear() empties the store, e.g. on logout.
 */
public class MemoryProviderWrapper {

    private static final MemoryProviderWrapper INSTANCE = new MemoryProviderWrapper();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
    private final Editor editor = new Editor();

    public static MemoryProviderWrapper getProvider(Context context) {
        return INSTANCE;
    }

    public int getInt(String key, int defValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public String getString(String key, String defValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defValue;
    }

    public Editor edit() {
        return editor;
    }

    public class Editor {
        public Editor putInt(String key, int value) {
            values.put(key, value);
            return this;
        }

        public Editor putString(String key, String value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            return this;
        }

        public Editor clear() {
            values.clear();
            return this;
        }
    }
}
