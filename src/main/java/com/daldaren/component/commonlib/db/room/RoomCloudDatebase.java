/*
 * Gives each signed-in account its own Room database file and is the only way the app reaches that
 * account's DAOs. getInstance keys the one open instance on SipProfile's active username. While
 * that name stays the same, every call returns the same object. When the name changes, the old
 * database is closed and the file for the new name is opened. Each abstract accessor returns one
 * DAO object per instance.
 */
package com.daldaren.component.commonlib.db.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.daldaren.component.commonlib.db.room.entity.ChatRobotConversation;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.MeetingInfo;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.contacts.dao.AIMeetingMessageDao;
import app.contacts.dao.CloudFileDao;
import app.contacts.dao.EduContactsDao;
import app.contacts.dao.SipSoltaViaDao;
import app.db.dao.ActionMenuDao;
import app.db.dao.ChatRobotConversationDao;
import app.db.dao.CircleCacheDao;
import app.db.dao.CircleDao;
import app.db.dao.ContactDao;
import app.db.dao.ExpressionDao;
import app.db.dao.MeetingInfoDao;
import app.db.dao.MessageCacheDao;
import app.db.dao.OnlineMemberDao;
import app.db.dao.TransferProgressDao;
import app.db.dao.UrgentMessageDao;
import app.db.dao.ViewContactsDao;
import app.db.dao.WorkNewsDao;

/**
 * The signed-in account's own Room database (contacts, robot chats, meetings, circle, work, disk
 * cache...). One file per account; a change of account opens the other file.
 */
@Database(entities = {EduContacts.class, ChatRobotConversation.class, MeetingInfo.class, UserProfile.class},
        version = 1, exportSchema = false)
public abstract class RoomCloudDatebase extends RoomDatabase {
    // The open database and the username it was opened for. Both change together, only inside
    // getInstance and under the class lock.
    private static RoomCloudDatebase instance;
    private static String instanceUser;

    public abstract EduContactsDao eduContactsDao();

    public abstract ChatRobotConversationDao chatRobotConversationDao();

    public abstract MeetingInfoDao meetingInfoDao();

    public abstract AIMeetingMessageDao aiMeetingMessageDao();

    public abstract ContactDao contactDao();

    public abstract CircleDao getCircleDao();

    public abstract WorkNewsDao getWorkNewsDao();

    public abstract CloudFileDao cloudFileDao();

    public abstract ActionMenuDao actionMenuDao();

    public abstract OnlineMemberDao getOnlineMemberDao();

    public abstract TransferProgressDao getTransferProgressDao();

    public abstract MessageCacheDao messageCacheDao();

    public abstract ExpressionDao expressionDao();

    public abstract SipSoltaViaDao sipSoltaViaDao();

    public abstract ViewContactsDao viewContactsDao();

    public abstract UrgentMessageDao getUrgentMessageDao();

    public abstract CircleCacheDao circleCacheDao();


    // A null active user is treated as the empty name, so with no one signed in the file is
    // "com.daldaren.cloud_.db". For user u100 it is "com.daldaren.cloud_u100.db".
    public static synchronized RoomCloudDatebase getInstance(Context context) {
        String user = SipProfile.getActiveProfileUsername();
        if (user == null) {
            user = "";
        }
        // Comparing the stored name rather than checking only for null is what switches files on
        // an account change. The same user always gets the same object back.
        if (instance == null || !user.equals(instanceUser)) {
            if (instance != null) {
                // The old account's database is closed before the new one opens, so a DAO or
                // cursor taken from the old instance stops serving queries. Callers should ask
                // getInstance again after a switch instead of keeping old references.
                instance.close();
            }
            // allowMainThreadQueries lets the DAOs run on the UI thread, which EduContacts relies
            // on when it reads contacts synchronously.
            instance = Room.databaseBuilder(context.getApplicationContext(), RoomCloudDatebase.class,
                    "com.daldaren.cloud_" + user + ".db").allowMainThreadQueries().build();
            instanceUser = user;
        }
        return instance;
    }
}
