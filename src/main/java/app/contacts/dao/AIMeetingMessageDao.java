/*
 * Declares access to stored AIMeetingMessageBean rows. It covers single inserts and deletion of a
 * room's rows, either all of them or those with one topic action. Reads give the latest message,
 * the latest action id and a room's messages minus one action.
 */
package app.contacts.dao;

import androidx.room.Dao;
import android.database.Cursor;
import com.daldaren.component.commonlib.api.meeting.AIMeetingMessageBean;
import java.util.ArrayList;
import java.util.List;

/** Queries of the AIMeetingMessage table; the hand-written AIMeetingMessageDaoImpl carries the SQL. */
@Dao
public interface AIMeetingMessageDao {
    void insert(AIMeetingMessageBean bean);

    void deleteByRoom(int roomId);

    void deleteByRoomAndAction(int roomId, int topicAction);

    String getLatestMessage(String id, int msg_action);

    int getLatestActionId(int roomIdN, int actionValue, int actionValue2);

    List<AIMeetingMessageBean> getMessagesExcludingAction(int roomIdN, int actionValue);
}
