package com.daldaren.component.commonlib.call.model

import android.text.TextUtils
import com.google.gson.Gson

/** A TRTC user signature as the app server gives it; expireTime in ms of server time. */
class UserSignResponseModel {
    var userSig: String? = null
    var expireTime: Long = 0

    fun toJson(): String = Gson().toJson(this)

    companion object {
        /** The cached JSON, or null when there is none or it does not parse. */
        fun parse(json: String?): UserSignResponseModel? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                Gson().fromJson(json, UserSignResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
