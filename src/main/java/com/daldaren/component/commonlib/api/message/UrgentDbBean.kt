package com.daldaren.component.commonlib.api.message

import android.text.TextUtils
import app.util.JsonUtils

/**
 * Urgent state kept with a message (messages.urgent): who it was pushed to and whether this user
 * has read it.
 */
class UrgentDbBean {
    var urgentUsers: ArrayList<UrgentUserBean> = ArrayList()

    var read: Boolean = false

    companion object {
        @JvmStatic
        fun fromJson(json: String?): UrgentDbBean? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                JsonUtils.fromJson(json, UrgentDbBean::class.java)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parse(json: String?): UrgentDbBean? = fromJson(json)
    }
}
