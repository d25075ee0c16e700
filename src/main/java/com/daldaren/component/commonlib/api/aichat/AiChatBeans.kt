package com.daldaren.component.commonlib.api.aichat

import app.util.JsonUtils

/** A frame the app sends on the AI chat socket (and the create-chat request body). */
class AiChatRequestBean {
    var type: String? = null
    var content: String? = null
    var createTime: String? = null
    var robotId: String? = null
    var modelType: String? = null

    companion object {
        val heartBeatType: String = "heartbeat"
        val defaultModelType: String = "default"
        val defaultModeType: String = "default"
    }
}

/** One piece of a streamed answer; finish_reason "stop" ends it. */
class ConversationBean {
    var text: String? = null
    var finish_reason: String? = null

    companion object {
        val finishReasonStop: String = "stop"

        fun fromJson(json: String?): ConversationBean? = JsonUtils.fromJson(json, ConversationBean::class.java)
    }
}

/** A robot of the robot list (GET chatRobot). */
class ChatRobotBean {
    var robotId: String = ""
    var description: String? = null
    var logo: String? = null
    var modelType: String? = null
}

/** Reply of GET chatRobot: {code, message, data: [ChatRobotBean]}. */
class ChatRobotListResponse {
    var code: String? = null
    var message: String? = null
    var data: List<ChatRobotBean>? = null

    companion object {
        fun fromJson(json: String?): List<ChatRobotBean>? =
            JsonUtils.fromJson(json, ChatRobotListResponse::class.java)?.data
    }
}
