/*
 * Declares the stored conversation operations for chat robots: one insert, deletes by robot id, by
 * session id or of everything, a list read, an observable read and a read of the latest
 * conversation.
 */
package app.db.dao;

import androidx.room.Dao;
import android.database.Cursor;
import com.daldaren.component.commonlib.db.room.entity.ChatRobotConversation;
import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.flow.Flow;

/** Queries of the ChatRobotConversation table; the hand-written ChatRobotConversationDaoImpl carries the SQL. */
@Dao
public interface ChatRobotConversationDao {
    void insert(ChatRobotConversation conversations);

    void deleteConversation(String chatRobotId);

    void deleteSingleConversation(String sessionId);

    void deleteAllConversation();

    List<ChatRobotConversation> getChatRobotConversationList(String chatRobotId);

    /**
     * Returns a kotlinx Flow, collected from a coroutine, rather than a snapshot list like the
     * read above.
     */
    Flow<List<ChatRobotConversation>> getChatRobotConversations(String chatRobotId);

    ChatRobotConversation getLatestConversation(String chatRobotId);
}
