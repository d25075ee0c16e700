package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

import app.util.JsonUtils

/**
 * A page navigation request carrying the title of the screen to open.
 */
class TitleBean {
    val title: String? = null

    companion object {
        @JvmStatic
        fun jsonToObject(json: String?): TitleBean? = JsonUtils.fromJson(json, TitleBean::class.java)
    }
}
