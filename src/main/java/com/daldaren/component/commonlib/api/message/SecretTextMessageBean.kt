package com.daldaren.component.commonlib.api.message

import app.util.JsonUtils

/** Body of a "text/plainSecret" message of a secret chat. */
class SecretTextMessageBean(var content: String? = null) {
    companion object {
        @JvmStatic
        fun parse(json: String?): SecretTextMessageBean? = try {
            JsonUtils.fromJson(json, SecretTextMessageBean::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
