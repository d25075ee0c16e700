package com.daldaren.yuntongxun.sdk.api.meeting

import org.json.JSONObject

/** Answer of the meeting status query: the status ("created", "start", "end") under data. */
object MeetingStatusResponse {
    @JvmStatic
    fun parseStatus(json: String?): String? {
        if (json.isNullOrEmpty()) return null
        return try {
            val root = JSONObject(json)
            val data = root.optJSONObject("data") ?: root
            data.optString("status").ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }
}
