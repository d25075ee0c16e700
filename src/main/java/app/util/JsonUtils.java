/*
 * Shares one Gson instance for writing and reading JSON. Every typed parse (by class, by TypeToken
 * for lists and maps) goes through fromJson(String, Type), which holds the single empty check and
 * the catch-and-log step. getString works differently: it walks the parsed tree with JsonParser
 * and reads one top-level key without binding to any class.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers. Parsing gives null for empty or invalid JSON rather than throwing, as the callers
 * expect.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Gson instances are thread-safe, so this one object serves every caller and getGson hands out
     * the same one.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The cast picks the Type overload below, so both share its empty check and error
        // handling.
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            AppLog.e2(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static List<String> parseStringList(String json) {
        // An anonymous TypeToken subclass keeps the generic List<String> type that a class literal
        // cannot express; ["a","b"] gives a two-item list.
        return fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static <T> Map<String, T> parseMap(String json) {
        return fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /** The value of a top-level key as text; null when absent, JSON null, or the input does not parse. */
    public static String getString(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed text throws here and lands in the catch below.
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject obj = root.getAsJsonObject();
            JsonElement value = obj.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            // Primitives give their bare text, so {"n":5} gives "5"; objects and arrays give their
            // JSON text, e.g. "[1,2]".
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            AppLog.e2(TAG, "getString failed: " + e.getMessage());
            return null;
        }
    }
}
