package com.daldaren.yuntongxun.sdk.api.meeting

import app.util.JsonUtils
import com.daldaren.component.commonlib.api.HttpResponseBean

/** Answer of the create-vote request; data is the new vote's id. */
class MeetingCreateVoteResponse : HttpResponseBean<String>() {
    companion object {
        @JvmStatic
        fun parse(json: String?): String? = try {
            JsonUtils.fromJson(json, MeetingCreateVoteResponse::class.java)?.data
        } catch (e: Exception) {
            null
        }
    }
}
