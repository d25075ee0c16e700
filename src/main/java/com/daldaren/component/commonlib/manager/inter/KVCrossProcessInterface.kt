/*
 * Declares typed, suspending get and set calls for key-value data shared between processes, which
 * implementing classes override. Without an override, every getter returns a constant and ignores
 * both key and defaultValue.
 */
package com.daldaren.component.commonlib.manager.inter

import app.util.AppLog

/** Suspending key-value access shared between processes; the setters' default only logs. */
interface KVCrossProcessInterface {
    /**
     * Returns true even when the caller passes defaultValue = false.
     */
    suspend fun getBoolean(key: String, defaultValue: Boolean = true): Boolean = true

    suspend fun getInt(key: String, defaultValue: Int = 0): Int = 0

    suspend fun getLong(key: String, defaultValue: Long = 0L): Long = 0L

    suspend fun getString(key: String, defaultValue: String = ""): String = ""

    suspend fun setBoolean(key: String, value: Boolean) {
        // The log tag is the implementing class's simple name. Nothing is stored, so a later
        // getBoolean still returns true.
        AppLog.d2(javaClass.simpleName, "try to set kv-crossProcess $key : $value")
    }

    suspend fun setInt(key: String, value: Int = 0) {
        AppLog.d2(javaClass.simpleName, "try to set kv-crossProcess $key : $value")
    }

    suspend fun setLong(key: String, value: Long = 0L) {
        AppLog.d2(javaClass.simpleName, "try to set kv-crossProcess $key : $value")
    }

    suspend fun setString(key: String, value: String) {
        AppLog.d2(javaClass.simpleName, "try to set kv-crossProcess $key : $value")
    }
}
