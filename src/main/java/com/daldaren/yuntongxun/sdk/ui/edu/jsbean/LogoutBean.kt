package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

import app.util.JsonUtils

/**
 * The page's logout request; gotoLogin opens the login screen afterwards.
 */
class LogoutBean {
    val gotoLogin: Boolean = false

    companion object {
        fun jsonToObject(json: String?): LogoutBean? = JsonUtils.fromJson(json, LogoutBean::class.java)
    }
}
