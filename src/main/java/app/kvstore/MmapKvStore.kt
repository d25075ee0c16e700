/*
 * Wraps MmkvPreferences in one process-wide store: getInstance builds it on first use, all three
 * Factory methods route to getInstance, and the prefs getter calls MmkvPreferences.getInstance on
 * every access.
 */
package app.kvstore

import android.content.Context
import storage.prefs.MmkvPreferences

/**
 * The app's shared key-value store (the "...2" getters take a default); values live in
 * MmkvPreferences. factory.create / instance.get / factory.obtain all give the one store.
 */
class MmapKvStore private constructor(val context: Context) {
    private val prefs: MmkvPreferences get() = MmkvPreferences.getInstance(context)

    /**
     * Falls back to defaultValue when the preferences return null, so the result is never null.
     */
    fun getString2(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue
    fun getBoolean2(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    fun getLong2(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)
    fun getInt2(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun setString(key: String, value: String?) { prefs.edit().putString(key, value) }
    fun setBoolean(key: String, value: Boolean) { prefs.edit().putBoolean(key, value) }
    fun setLong(key: String, value: Long) { prefs.edit().putLong(key, value) }
    fun setInt(key: String, value: Int) { prefs.edit().putInt(key, value) }

    object Factory {
        fun create(context: Context): MmapKvStore = getInstance(context)
        fun get(context: Context): MmapKvStore = getInstance(context)
        fun obtain(context: Context): MmapKvStore = getInstance(context)
    }

    companion object {
        @Volatile
        private var store: MmapKvStore? = null

        @JvmField
        val factory = Factory

        @JvmField
        val instance = Factory

        @JvmStatic
        fun getInstance(context: Context): MmapKvStore =
            store ?: synchronized(this) {
                // The volatile field plus the second check inside the lock make racing first calls
                // build one store. Later calls ignore their context: getInstance(activityA) then
                // getInstance(activityB) both return the store built from A's application context.
                store ?: MmapKvStore(context.applicationContext ?: context).also { store = it }
            }
    }
}
