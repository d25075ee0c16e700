package com.daldaren.yuntongxun.sdk.api.meeting

import app.util.JsonUtils
import com.daldaren.component.commonlib.api.HttpResponseBean

/** Answer of the minutes request; data is the minutes text. */
class MeetingMinutesResponse : HttpResponseBean<String>() {
    companion object {
        @JvmStatic
        fun getMeetingMinutesString(json: String?): String? = try {
            JsonUtils.fromJson(json, MeetingMinutesResponse::class.java)?.data
        } catch (e: Exception) {
            null
        }
    }
}
