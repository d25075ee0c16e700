package com.daldaren.component.commonlib.api.message

import android.text.TextUtils
import app.util.JsonUtils

/**
 * Body of a call or video-meeting notice: what happened (action), with whom, the meeting room,
 * and action-specific content (JSON).
 */
class CallMessageBean {
    var action: String? = null

    var remoteContact: String? = null

    var roomId: String? = null

    var content: String? = null

    companion object {
        @JvmStatic
        fun fromJson(json: String?): CallMessageBean? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                JsonUtils.fromJson(json, CallMessageBean::class.java)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parse(json: String?): CallMessageBean? = fromJson(json)

        /** A sent body is a call notice when it parses with an action. */
        @JvmStatic
        fun isCallMessage(body: String?): Boolean = !TextUtils.isEmpty(fromJson(body)?.action)
    }
}
