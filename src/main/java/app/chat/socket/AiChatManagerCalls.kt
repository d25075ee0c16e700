package app.chat.socket

import com.daldaren.component.commonlib.http.JsonHttpResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// AiChatManager keeps its suspend functions in compiled form (explicit Continuation); these let
// Kotlin coroutines call them as suspend functions.

suspend fun AiChatManager.createChat(id: String): JsonHttpResponse =
    suspendCoroutineUninterceptedOrReturn { createChat(id, it) }

suspend fun AiChatManager.deleteSession(sessionId: String): JsonHttpResponse =
    suspendCoroutineUninterceptedOrReturn { deleteSession(sessionId, it) }

suspend fun AiChatManager.deleteSessions(sessionIds: List<String>) {
    suspendCoroutineUninterceptedOrReturn<Unit> { deleteSessions(ArrayList(sessionIds), it) }
}

suspend fun AiChatManager.getChatRobot(): JsonHttpResponse =
    suspendCoroutineUninterceptedOrReturn { getChatRobot(it) }
