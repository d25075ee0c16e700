/*
 * Static pass-throughs to the MeetingInfo DAO, keyed by meeting group id. The DAO is fetched from
 * the application's Room database on each call instead of being held.
 */
package app.cache.manager;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.db.room.entity.MeetingInfo;

import app.db.dao.MeetingInfoDao;

/**
 * Local meeting records (one per meeting group id) of the signed-in user's database.
 */
public class MeetingInfoRepository {

    private static MeetingInfoDao getDao() {
        return MyApplication.getApp().getRoomDatabase().meetingInfoDao();
    }

    public static MeetingInfo getMeetingInfo(String groupId) {
        return getDao().getMeetingInfo(groupId);
    }

    public static long insert(MeetingInfo info) {
        return getDao().insert(info);
    }

    /** The topic of the meeting, null when the meeting is not stored. */
    public static String getMeetingTopic(String groupId) {
        MeetingInfo info = getMeetingInfo(groupId);
        // A missing row gives null rather than an empty topic, so callers must handle null.
        return info == null ? null : info.getTopic();
    }

    public static void updateMeetingMinutes(String groupId, String minutes) {
        getDao().saveMeetingMinutes(groupId, minutes);
    }

    public static void updateHasMinutes(String groupId, boolean hasMinutes) {
        getDao().updateMeetingHasMinutes(groupId, hasMinutes);
    }

    /**
     * updateStatus and updateMeetingStatus both call updateMeetingStatus on the DAO with the same
     * arguments.
     */
    public static void updateStatus(String groupId, String status) {
        getDao().updateMeetingStatus(groupId, status);
    }

    public static void updateMeetingStatus(String groupId, String status) {
        getDao().updateMeetingStatus(groupId, status);
    }

    /**
     * Topic and status are written in one DAO call.
     */
    public static void updateMeetingTopic(String groupId, String topic, String status) {
        getDao().updateMeetingTopicAndStatus(groupId, topic, status);
    }
}
