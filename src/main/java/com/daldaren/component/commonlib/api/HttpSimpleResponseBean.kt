package com.daldaren.component.commonlib.api

import app.util.JsonUtils

/** Server response {code, message, data} whose data is a plain yes/no; a missing data reads false. */
class HttpSimpleResponseBean {
    var code: String? = null
    var message: String? = null
    var data: Boolean = false

    companion object {
        fun fromJson(json: String?): HttpSimpleResponseBean? =
            try {
                JsonUtils.fromJson(json, HttpSimpleResponseBean::class.java)
            } catch (e: Exception) {
                null
            }
    }
}
