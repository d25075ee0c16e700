package com.daldaren.component.commonlib.api.message

import android.text.TextUtils
import app.util.JsonUtils

/**
 * Body of a "text/infoSecret" notice of a secret chat: the line shown and the member's state in
 * the secret chat.
 */
class SecretInfoMessageBean {
    var subject: String? = null

    var status: String? = null

    companion object {
        val statusNotJoin = "notJoin"

        val statusJoin = "join"

        val statusExit = "exit"

        @JvmStatic
        fun fromJson(json: String?): SecretInfoMessageBean? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                JsonUtils.fromJson(json, SecretInfoMessageBean::class.java)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parse(json: String?): SecretInfoMessageBean? = fromJson(json)
    }
}
