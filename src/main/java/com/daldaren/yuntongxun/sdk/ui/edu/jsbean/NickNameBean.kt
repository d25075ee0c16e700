package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

import app.util.JsonUtils

/**
 * The page's request to change a user's nickname.
 */
class NickNameBean {
    val userName: String? = null
    val nickName: String? = null

    companion object {
        fun jsonToObject(json: String?): NickNameBean? = JsonUtils.fromJson(json, NickNameBean::class.java)
    }
}
