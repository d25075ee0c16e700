package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

import app.util.JsonUtils

/**
 * A page request naming one media address.
 */
class SrcBean {
    val src: String? = null

    companion object {
        @JvmStatic
        fun jsonToObject(json: String?): SrcBean? = JsonUtils.fromJson(json, SrcBean::class.java)
    }
}
