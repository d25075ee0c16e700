/*
 * Deletes all robot conversations of an account: each session is deleted remotely, the collected
 * ids are removed from the chat manager in one call, and the account's local records are cleared
 * last.
 */
package com.daldaren.component.commonlib.utils

import android.content.Context
import app.cache.manager.ChatDbUtils
import app.chat.socket.AiChatManager
import app.chat.socket.deleteSessions

/**
 * 根据账户名删除会话
 */
suspend fun deleteConversationSessions(username: String, context: Context) {
    val entityList = ChatDbUtils.getChatRobotConversationList(username)

    // A null list skips both removals, but the local records are still cleared.
    entityList?.run {
        val sessionIds = arrayListOf<String>()

        for (conversation in this) {
            sessionIds.add(conversation.sessionId)

            //删除远程记忆
            HttpMessageUtils.deleteConversation(context, conversation.sessionId)
        }

        //删除本地记忆
        if (sessionIds.size > 0) {
            AiChatManager.getInstance().deleteSessions(sessionIds)
        }
    }

    //清空本地历史记录
    ChatDbUtils.deleteChatRobotConversation(username)
}
