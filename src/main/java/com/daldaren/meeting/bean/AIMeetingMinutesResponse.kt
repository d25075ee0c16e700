package com.daldaren.meeting.bean

import app.util.JsonUtils
import com.daldaren.component.commonlib.api.HttpResponseBean

/** Answer of the AI-meeting minutes request; data is the minutes text. */
class AIMeetingMinutesResponse : HttpResponseBean<String>() {
    companion object {
        @JvmStatic
        fun parseMinutes(json: String?): String? = try {
            JsonUtils.fromJson(json, AIMeetingMinutesResponse::class.java)?.data
        } catch (e: Exception) {
            null
        }
    }
}
