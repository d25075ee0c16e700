package com.daldaren.component.commonlib.util

import app.util.AppLog

/** Short log calls for Kotlin callers; writes through AppLog. */
object LogUtils2 {
    fun d(tag: String, msg: String?) = AppLog.d2(tag, msg ?: "")

    fun i(tag: String, msg: String?) = AppLog.i2(tag, msg ?: "")

    fun e(tag: String, msg: String?) = AppLog.e2(tag, msg ?: "")
}
