/*
 * Declares blocking reads and writes of values shared across processes, with defaults an
 * implementation can override one by one.
 */
package app.ipc.callback

import app.util.AppLog

/** Blocking key-value access shared between processes; the setters' default only logs. */
interface KVCrossProcessInterfaceBlock {
    /**
     * The default getters touch no storage and return defaultValue, so an implementation that
     * overrides none reads every key as unset: getIntBlock("k") gives 0.
     */
    fun getBooleanBlock(key: String, defaultValue: Boolean = false): Boolean = defaultValue

    fun getIntBlock(key: String, defaultValue: Int = 0): Int = defaultValue

    fun getLongBlock(key: String, defaultValue: Long = 0L): Long = defaultValue

    fun getStringBlock(key: String, defaultValue: String = ""): String = defaultValue

    fun setBooleanBlock(key: String, value: Boolean) {
        // Tags the log with the implementing class's simple name.
        AppLog.d2(javaClass.simpleName, "try to set kv-crossProcess $key : $value")
    }

    fun setIntBlock(key: String, value: Int) {
        AppLog.d2(javaClass.simpleName, "try to set kv-crossProcess $key : $value")
    }

    fun setLongBlock(key: String, value: Long) {
        AppLog.d2(javaClass.simpleName, "try to set kv-crossProcess $key : $value")
    }

    fun setStringBlock(key: String, value: String) {
        AppLog.d2(javaClass.simpleName, "try to set kv-crossProcess $key : $value")
    }
}
