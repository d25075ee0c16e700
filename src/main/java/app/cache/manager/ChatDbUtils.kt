package app.cache.manager

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.db.room.entity.ChatRobotConversation
import com.daldaren.component.commonlib.db.room.entity.ForwardContact

/**
 * Robot chat sessions in the account database. A robot with sessions has one row in the
 * conversation list (keyed by the robot id) that opens its session list.
 */
object ChatDbUtils {
    private fun dao() = MyApplication.getApp().roomDatabase.chatRobotConversationDao()

    @JvmStatic
    fun insertConversation(conversation: ChatRobotConversation) = dao().insert(conversation)

    /** Records a new session of the robot and keeps the robot's row in the conversation list. */
    @JvmStatic
    fun insertChatRobotConversation(context: Context, sessionId: String, robotId: String) {
        val conversation = ChatRobotConversation(sessionId)
        conversation.setChatRobotId(robotId)
        dao().insert(conversation)
        val resolver = context.contentResolver
        resolver.query(SipMessage.CONVERSATION_URI, arrayOf("_username"), "_username = ?", arrayOf(robotId), null).use { c ->
            if (c == null || c.count == 0) {
                val cv = ContentValues()
                cv.put("_username", robotId)
                cv.put("message_count", 0)
                cv.put("message_text", "")
                cv.put("message_type", "text/plain")
                cv.put("timestamp", System.currentTimeMillis())
                resolver.insert(SipMessage.CONVERSATION_URI, cv)
            }
        }
    }

    @JvmStatic
    fun getChatRobotConversationList(robotId: String): List<ChatRobotConversation>? = dao().getChatRobotConversationList(robotId)

    @JvmStatic
    fun deleteChatRobotConversation(robotId: String) = dao().deleteConversation(robotId)

    @JvmStatic
    fun deleteSingleConversation(context: Context, sessionId: String, robotId: String) = dao().deleteSingleConversation(sessionId)

    /** The robot has no session left: its row leaves the conversation list. */
    @JvmStatic
    fun deleteConversation(context: Context, robotId: String) {
        context.contentResolver.delete(Uri.withAppendedPath(SipMessage.THREAD_ID_URI_BASE, robotId), null, null)
    }

    /** Recent forward targets live in their own table of the account database. */
    private fun forwardDb() = MyApplication.getApp().roomDatabase.openHelper.writableDatabase.also {
        it.execSQL("CREATE TABLE IF NOT EXISTS forward_contact (id TEXT PRIMARY KEY, time INTEGER)")
    }

    @JvmStatic
    fun insertForwardContact(contact: ForwardContact) =
        forwardDb().execSQL("INSERT OR REPLACE INTO forward_contact (id, time) VALUES (?, ?)",
            arrayOf<Any>(contact.id, System.currentTimeMillis()))

    @JvmStatic
    fun queryForwardContacts(): List<String> =
        forwardDb().query("SELECT id FROM forward_contact ORDER BY time DESC").use { c ->
            val ids = ArrayList<String>()
            while (c.moveToNext()) ids.add(c.getString(0))
            ids
        }

    @JvmStatic
    fun deleteForwardContact(id: String) =
        forwardDb().execSQL("DELETE FROM forward_contact WHERE id = ?", arrayOf<Any>(id))
    /** Users copied on the latest works of this type that the active user published, most recent first. */
    @JvmStatic
    fun queryUsernamesByType(type: Int): List<String> {
        val me = com.daldaren.component.commonlib.sipapi.SipProfile.getActiveProfileUsername() ?: return emptyList()
        val works = MyApplication.getApp().roomDatabase.getWorkNewsDao().findOlderPublished(me, type, System.currentTimeMillis())
        return works.orEmpty().flatMap { it.carbonCopy.orEmpty() }.mapNotNull { it.userName }.distinct()
    }
}
