/*
 * Declares the stored meeting record operations, all keyed by group id except insert: field
 * updaters for members, status, topic, minutes and the has-minutes flag, a combined
 * topic-and-status update, and a single-record read.
 */
package app.db.dao;

import androidx.room.Dao;
import android.database.Cursor;
import com.daldaren.component.commonlib.db.room.entity.MeetingInfo;

/** Queries of the MeetingInfo table; the hand-written MeetingInfoDaoImpl carries the SQL. */
@Dao
public interface MeetingInfoDao {
    long insert(MeetingInfo meetingInfo);

    void updateMeetingMembers(String groupId, String member);

    void updateMeetingStatus(String groupId, String status);

    void updateMeetingTopic(String groupId, String topic);

    void saveMeetingMinutes(String groupId, String minutes);

    void updateMeetingTopicAndStatus(String groupId, String topic, String status);

    void updateMeetingHasMinutes(String groupId, boolean hasMinutes);

    MeetingInfo getMeetingInfo(String groupId);
}
