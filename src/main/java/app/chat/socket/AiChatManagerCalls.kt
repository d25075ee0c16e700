package app.chat.socket

/** Deletes the given AI chat sessions on the server (any list; the request takes an ArrayList). */
suspend fun AiChatManager.deleteSessions(sessionIds: List<String>) = deleteSessions(ArrayList(sessionIds))
