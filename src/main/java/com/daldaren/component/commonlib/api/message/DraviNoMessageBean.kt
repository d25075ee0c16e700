package com.daldaren.component.commonlib.api.message

import app.util.JsonUtils

/** Record of a one-to-one audio/video call (DraviNo/TRTC) shown in the chat: kind, outcome, seconds. */
class DraviNoMessageBean {
    var type: Int = 0

    var status: Int = 0

    var duration: Long = 0

    companion object {
        val typeAudio = 1
        val typeVideo = 2

        val statusCancel = 1
        val statusReject = 2
        val statusFinish = 3
        val statusNoResponse = 4
        val statusBusy = 5
        val statusError = 6

        @JvmStatic
        fun parse(json: String?): DraviNoMessageBean? = try {
            JsonUtils.fromJson(json, DraviNoMessageBean::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
