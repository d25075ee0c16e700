/*
 * Builds the per-account SQLite file behind RoomCloudDatebase. On the first open, createAllTables
 * makes sixteen tables plus Room's identity table. Later opens are checked against the stored
 * identity string "cloud-1". The invalidation tracker watches those same sixteen tables, so
 * observable DAO queries re-run when one of them changes. clearAllTables empties all sixteen in
 * one transaction. Each DAO accessor builds its implementation on first use against this instance
 * and returns that object afterwards. A new instance, as getInstance makes on an account switch,
 * starts with no DAOs.
 */
package com.daldaren.component.commonlib.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.contacts.dao.AIMeetingMessageDao;
import app.contacts.dao.AIMeetingMessageDaoImpl;
import app.contacts.dao.CloudFileDao;
import app.contacts.dao.CloudFileDaoImpl;
import app.contacts.dao.EduContactsDao;
import app.contacts.dao.EduContactsDaoImpl;
import app.contacts.dao.SipSoltaViaDao;
import app.contacts.dao.SipSoltaViaDaoImpl;
import app.db.dao.ActionMenuDao;
import app.db.dao.ActionMenuDaoImpl;
import app.db.dao.ChatRobotConversationDao;
import app.db.dao.ChatRobotConversationDaoImpl;
import app.db.dao.CircleCacheDao;
import app.db.dao.CircleCacheDaoImpl;
import app.db.dao.CircleDao;
import app.db.dao.CircleDaoImpl;
import app.db.dao.ContactDao;
import app.db.dao.ExpressionDao;
import app.db.dao.ExpressionDaoImpl;
import app.db.dao.MeetingInfoDao;
import app.db.dao.MeetingInfoDaoImpl;
import app.db.dao.MessageCacheDao;
import app.db.dao.MessageCacheDaoImpl;
import app.db.dao.OnlineMemberDao;
import app.db.dao.OnlineMemberDaoImpl;
import app.db.dao.TransferProgressDao;
import app.db.dao.TransferProgressDaoImpl;
import app.db.dao.UrgentMessageDao;
import app.db.dao.UrgentMessageDaoImpl;
import app.db.dao.UserProfileDaoImpl;
import app.db.dao.ViewContactsDao;
import app.db.dao.ViewContactsDaoImpl;
import app.db.dao.WorkNewsDao;
import app.db.dao.WorkNewsDaoImpl;

import java.util.HashMap;
import java.util.Set;

/** Concrete account database: the tables its DAOs read and write, created on first open. */
public final class RoomCloudDatebase_Impl extends RoomCloudDatebase {
    /**
     * One cached DAO per accessor. The fields are volatile so that a thread reading a non-null
     * field also sees the finished object that another thread built inside the synchronized block.
     */
    private volatile EduContactsDao _eduContactsDao;
    private volatile ChatRobotConversationDao _chatRobotConversationDao;
    private volatile MeetingInfoDao _meetingInfoDao;
    private volatile AIMeetingMessageDao _aiMeetingMessageDao;
    private volatile ContactDao _contactDao;
    private volatile CircleDao _getCircleDao;
    private volatile WorkNewsDao _getWorkNewsDao;
    private volatile CloudFileDao _cloudFileDao;
    private volatile ActionMenuDao _actionMenuDao;
    private volatile OnlineMemberDao _getOnlineMemberDao;
    private volatile TransferProgressDao _getTransferProgressDao;
    private volatile MessageCacheDao _messageCacheDao;
    private volatile ExpressionDao _expressionDao;
    private volatile SipSoltaViaDao _sipSoltaViaDao;
    private volatile ViewContactsDao _viewContactsDao;
    private volatile UrgentMessageDao _urgentMessageDao;
    private volatile CircleCacheDao _circleCacheDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) matches version 1 of the @Database annotation. RoomOpenHelper calls
        // createAllTables only when the file is new. On every open it compares the hash stored in
        // room_master_table with "cloud-1", passed below as both current and legacy hash, and
        // fails the open on a mismatch.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Rows are keyed by the pair id and group_tag, so one id can be stored once per
                // group tag. EduContacts.update fills a missing tag from the stored row before
                // writing, so the key matches the existing row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `edu_contacts` (`_id` INTEGER, `id` TEXT, `cnName` TEXT, `headUrl` TEXT, `is_sync` INTEGER, `read_only` INTEGER, `is_auth` INTEGER, `type` INTEGER, `group_memberCount` INTEGER, `members` TEXT, `decs` TEXT, `depts_gson` TEXT, `admin` TEXT, `updateTime` INTEGER, `is_deleted` INTEGER, `group_type` TEXT, `group_sort_key` TEXT, `group_tag` TEXT, `sort_key` TEXT, `content` TEXT, `workStatus_gson` TEXT, `createType` INTEGER, `group_identity` INTEGER, `group_mute` TEXT, PRIMARY KEY(`id`, `group_tag`))");
                // One robot conversation row per sessionId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRobotConversation` (`sessionId` TEXT, `chatRobotId` TEXT, `message` TEXT, `createTime` INTEGER, PRIMARY KEY(`sessionId`))");
                // referGroudId is the whole key, so there is at most one meeting row per group id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `meeting_info` (`title` TEXT, `content` TEXT, `minutesWriter` TEXT, `startTime` INTEGER, `endTime` INTEGER, `referGroudId` TEXT, `minutes` TEXT, `status` TEXT, `topic` TEXT, `count` INTEGER, `hasMinutes` INTEGER, `memberStr` TEXT, `owner` TEXT, PRIMARY KEY(`referGroudId`))");
                // A column declared INTEGER and named in PRIMARY KEY, as id is here and in
                // MessageCache, becomes the rowid alias. A row inserted without an id gets the
                // next free number.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `aimeeting_message` (`id` INTEGER, `roomId` INTEGER, `userId` TEXT, `nickname` TEXT, `message` TEXT, `sendDate` INTEGER, `message_action` INTEGER, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`id` TEXT, `cnName` TEXT, `cash` TEXT, `updateTime` INTEGER, `headUrl` TEXT, `admins` TEXT, `accept_msg` INTEGER, `card` TEXT, `depts_gson` TEXT, `workStatus_gson` TEXT, `group_identity` INTEGER, `createType` INTEGER, `customWorkStatus_gson` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `circle` (`id` TEXT, `title` TEXT, `type` INTEGER, `content` TEXT, `files_gson` TEXT, `publisher` TEXT, `publishTime` INTEGER, `publisherName` TEXT, `publisherCnname` TEXT, `comments_gson` TEXT, `goods_gson` TEXT, `source` TEXT, `url` TEXT, `headUrl` TEXT, `scoreDec` TEXT, `scoreUrl` TEXT, `account_username` TEXT, `local_type` INTEGER, `showVisible` INTEGER, `visibleStr` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `work` (`id` TEXT, `title` TEXT, `type` INTEGER, `subType` INTEGER, `log_type` INTEGER, `can_approve` INTEGER, `content` TEXT, `files_gson` TEXT, `approverNames_gson` TEXT, `approvers_gson` TEXT, `carbonCopy_gson` TEXT, `publishTime` INTEGER, `publisher` TEXT, `publisherName` TEXT, `comments_gson` TEXT, `goods_gson` TEXT, `actions_gson` TEXT, `headUrl` TEXT, `account_username` TEXT, `isApproved` INTEGER, `status` INTEGER, `filesList` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
                // `_id` INTEGER PRIMARY KEY is the rowid alias, so a row inserted with a null _id
                // is given one by SQLite.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_file` (`_id` INTEGER PRIMARY KEY, `time` INTEGER, `id` TEXT, `off_set` INTEGER, `month` INTEGER, `name` TEXT, `url` TEXT, `size` INTEGER, `type` INTEGER, `fileTagName` TEXT, `fileTagId` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `action_menu` (`id` TEXT, `menu` TEXT, `last_sync_time` INTEGER, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `online_member` (`id` TEXT, `onlineMembers` TEXT, PRIMARY KEY(`id`))");
                // AUTOINCREMENT, used here and on Expression, means an _id is never handed out
                // again after its row is deleted. SQLite keeps the highest one used in its
                // sqlite_sequence table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TransferProgress` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `tag` TEXT, `localPath` TEXT, `done` INTEGER, `doneBytes` INTEGER, `totalBytes` INTEGER, `rate` INTEGER, `upload` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageCache` (`id` INTEGER, `currentusername` TEXT, `receiver` TEXT, `body` TEXT, `mimetype` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Expression` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `baseUrl` TEXT, `coverUrl` TEXT, `current_username` TEXT, `url` TEXT, `pkdesc` TEXT, `pkname` TEXT, `tag` TEXT, `downloaded` INTEGER, `timestamp` INTEGER)");
                // The tables from here on mark columns NOT NULL, so an insert that leaves one of
                // them null fails with a constraint error. Here id and collect_time must be set.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `message_collect` (`account` TEXT, `id` TEXT NOT NULL, `sip_msg_collect_id` TEXT, `collect_time` INTEGER NOT NULL, `group_id` TEXT, `name` TEXT, `group_name` TEXT, `sip_msg_collect_content` TEXT, `sip_msg_type` TEXT, PRIMARY KEY(`id`))");
                // Every urgent_message column except fromUser must be non-null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `urgent_message` (`id` TEXT NOT NULL, `conversation_id` TEXT NOT NULL, `type` TEXT NOT NULL, `body` TEXT NOT NULL, `fromUser` TEXT, PRIMARY KEY(`id`))");
                // workType, id, type and good must be set; circle_id, comment_id and content may
                // be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CircleCache` (`workType` INTEGER NOT NULL, `id` TEXT NOT NULL, `circle_id` TEXT, `comment_id` TEXT, `type` INTEGER NOT NULL, `content` TEXT, `good` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table holds one row, id 42, with the identity string. The shapes
                // above can change without touching "cloud-1" in this insert and in the two helper
                // arguments, but then older files are still accepted as they are.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cloud-1')");
            }

            // Drops exactly the sixteen tables that createAllTables makes and leaves
            // room_master_table. Room uses this pair when it rebuilds a file instead of migrating
            // it, so a table added to one list must be added to the other.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `edu_contacts`");
                _db.execSQL("DROP TABLE IF EXISTS `ChatRobotConversation`");
                _db.execSQL("DROP TABLE IF EXISTS `meeting_info`");
                _db.execSQL("DROP TABLE IF EXISTS `aimeeting_message`");
                _db.execSQL("DROP TABLE IF EXISTS `user_profile`");
                _db.execSQL("DROP TABLE IF EXISTS `circle`");
                _db.execSQL("DROP TABLE IF EXISTS `work`");
                _db.execSQL("DROP TABLE IF EXISTS `cloud_file`");
                _db.execSQL("DROP TABLE IF EXISTS `action_menu`");
                _db.execSQL("DROP TABLE IF EXISTS `online_member`");
                _db.execSQL("DROP TABLE IF EXISTS `TransferProgress`");
                _db.execSQL("DROP TABLE IF EXISTS `MessageCache`");
                _db.execSQL("DROP TABLE IF EXISTS `Expression`");
                _db.execSQL("DROP TABLE IF EXISTS `message_collect`");
                _db.execSQL("DROP TABLE IF EXISTS `urgent_message`");
                _db.execSQL("DROP TABLE IF EXISTS `CircleCache`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is RoomDatabase's handle on the open file. It is set before
                // internalInitInvalidationTracker, which installs the change tracking that the
                // tracker below depends on.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The tables are created by this class only, in the shape the DAOs use.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "cloud-1", "cloud-1");
        // configuration.name is the file name given to the builder in
        // RoomCloudDatebase.getInstance, for example "com.daldaren.cloud_u100.db". The helper
        // opens or creates that file the first time a database is asked for.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps declare no shadow tables and no views. Only the sixteen names listed
        // here can be observed, and they must match the table names exactly. A LiveData query
        // re-runs only after writes to a listed table.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "edu_contacts", "ChatRobotConversation", "meeting_info", "aimeeting_message", "user_profile", "circle", "work", "cloud_file", "action_menu", "online_member", "TransferProgress", "MessageCache", "Expression", "message_collect", "urgent_message", "CircleCache");
    }

    @Override
    public void clearAllTables() {
        // Main-thread calls pass this check only because getInstance builds the database with
        // allowMainThreadQueries. Without that flag, calling this on the UI thread would throw.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any delete fails, the finally block runs endTransaction without
            // setTransactionSuccessful, and every table keeps its rows. No table is left half
            // cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `edu_contacts`");
            _db.execSQL("DELETE FROM `ChatRobotConversation`");
            _db.execSQL("DELETE FROM `meeting_info`");
            _db.execSQL("DELETE FROM `aimeeting_message`");
            _db.execSQL("DELETE FROM `user_profile`");
            _db.execSQL("DELETE FROM `circle`");
            _db.execSQL("DELETE FROM `work`");
            _db.execSQL("DELETE FROM `cloud_file`");
            _db.execSQL("DELETE FROM `action_menu`");
            _db.execSQL("DELETE FROM `online_member`");
            _db.execSQL("DELETE FROM `TransferProgress`");
            _db.execSQL("DELETE FROM `MessageCache`");
            _db.execSQL("DELETE FROM `Expression`");
            _db.execSQL("DELETE FROM `message_collect`");
            _db.execSQL("DELETE FROM `urgent_message`");
            _db.execSQL("DELETE FROM `CircleCache`");
            // Success is marked only after all sixteen deletes. room_master_table is not touched,
            // so the emptied file still passes the identity check on its next open.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public EduContactsDao eduContactsDao() {
        // The unlocked null test is the fast path once the DAO exists. The second test inside
        // synchronized(this) stops two first callers from each building one. Every accessor below
        // repeats this pattern with its own field.
        if (_eduContactsDao == null) {
            synchronized (this) {
                if (_eduContactsDao == null) {
                    // EduContacts reaches this accessor through MyApplication's roomDatabase on
                    // every call, so it always uses whichever database that field holds at that
                    // moment.
                    _eduContactsDao = new EduContactsDaoImpl(this);
                }
            }
        }
        return _eduContactsDao;
    }

    @Override
    public ChatRobotConversationDao chatRobotConversationDao() {
        if (_chatRobotConversationDao == null) {
            synchronized (this) {
                if (_chatRobotConversationDao == null) {
                    // Built with this instance, so it reads and writes the file of the account
                    // this instance was opened for.
                    _chatRobotConversationDao = new ChatRobotConversationDaoImpl(this);
                }
            }
        }
        return _chatRobotConversationDao;
    }

    @Override
    public MeetingInfoDao meetingInfoDao() {
        if (_meetingInfoDao == null) {
            synchronized (this) {
                if (_meetingInfoDao == null) {
                    _meetingInfoDao = new MeetingInfoDaoImpl(this);
                }
            }
        }
        return _meetingInfoDao;
    }

    @Override
    public AIMeetingMessageDao aiMeetingMessageDao() {
        if (_aiMeetingMessageDao == null) {
            synchronized (this) {
                if (_aiMeetingMessageDao == null) {
                    _aiMeetingMessageDao = new AIMeetingMessageDaoImpl(this);
                }
            }
        }
        return _aiMeetingMessageDao;
    }

    @Override
    public ContactDao contactDao() {
        if (_contactDao == null) {
            synchronized (this) {
                if (_contactDao == null) {
                    // contactDao hands out a UserProfileDaoImpl, the class that implements
                    // ContactDao for this database.
                    _contactDao = new UserProfileDaoImpl(this);
                }
            }
        }
        return _contactDao;
    }

    @Override
    public CircleDao getCircleDao() {
        if (_getCircleDao == null) {
            synchronized (this) {
                if (_getCircleDao == null) {
                    // The field name follows the accessor getCircleDao. Only the accessor name
                    // matters to callers.
                    _getCircleDao = new CircleDaoImpl(this);
                }
            }
        }
        return _getCircleDao;
    }

    @Override
    public WorkNewsDao getWorkNewsDao() {
        if (_getWorkNewsDao == null) {
            synchronized (this) {
                if (_getWorkNewsDao == null) {
                    _getWorkNewsDao = new WorkNewsDaoImpl(this);
                }
            }
        }
        return _getWorkNewsDao;
    }

    @Override
    public CloudFileDao cloudFileDao() {
        if (_cloudFileDao == null) {
            synchronized (this) {
                if (_cloudFileDao == null) {
                    _cloudFileDao = new CloudFileDaoImpl(this);
                }
            }
        }
        return _cloudFileDao;
    }

    @Override
    public ActionMenuDao actionMenuDao() {
        if (_actionMenuDao == null) {
            synchronized (this) {
                if (_actionMenuDao == null) {
                    // Like every DAO here, it is built on the first call only. Later calls return
                    // the same object until this database instance is replaced.
                    _actionMenuDao = new ActionMenuDaoImpl(this);
                }
            }
        }
        return _actionMenuDao;
    }

    @Override
    public OnlineMemberDao getOnlineMemberDao() {
        if (_getOnlineMemberDao == null) {
            synchronized (this) {
                if (_getOnlineMemberDao == null) {
                    _getOnlineMemberDao = new OnlineMemberDaoImpl(this);
                }
            }
        }
        return _getOnlineMemberDao;
    }

    @Override
    public TransferProgressDao getTransferProgressDao() {
        if (_getTransferProgressDao == null) {
            synchronized (this) {
                if (_getTransferProgressDao == null) {
                    // Transfer rows get their _id from the AUTOINCREMENT key described above, so
                    // the id a DAO gets back on insert is never reused for a later transfer.
                    _getTransferProgressDao = new TransferProgressDaoImpl(this);
                }
            }
        }
        return _getTransferProgressDao;
    }

    @Override
    public MessageCacheDao messageCacheDao() {
        if (_messageCacheDao == null) {
            synchronized (this) {
                if (_messageCacheDao == null) {
                    _messageCacheDao = new MessageCacheDaoImpl(this);
                }
            }
        }
        return _messageCacheDao;
    }

    @Override
    public ExpressionDao expressionDao() {
        if (_expressionDao == null) {
            synchronized (this) {
                if (_expressionDao == null) {
                    _expressionDao = new ExpressionDaoImpl(this);
                }
            }
        }
        return _expressionDao;
    }

    @Override
    public SipSoltaViaDao sipSoltaViaDao() {
        if (_sipSoltaViaDao == null) {
            synchronized (this) {
                if (_sipSoltaViaDao == null) {
                    _sipSoltaViaDao = new SipSoltaViaDaoImpl(this);
                }
            }
        }
        return _sipSoltaViaDao;
    }

    @Override
    public ViewContactsDao viewContactsDao() {
        if (_viewContactsDao == null) {
            synchronized (this) {
                if (_viewContactsDao == null) {
                    // Built against this account's file. Switching accounts gives a fresh, empty
                    // set of DAO fields on the new instance.
                    _viewContactsDao = new ViewContactsDaoImpl(this);
                }
            }
        }
        return _viewContactsDao;
    }

    @Override
    public UrgentMessageDao getUrgentMessageDao() {
        if (_urgentMessageDao == null) {
            synchronized (this) {
                if (_urgentMessageDao == null) {
                    _urgentMessageDao = new UrgentMessageDaoImpl(this);
                }
            }
        }
        return _urgentMessageDao;
    }

    @Override
    public CircleCacheDao circleCacheDao() {
        if (_circleCacheDao == null) {
            synchronized (this) {
                if (_circleCacheDao == null) {
                    // Each DAO is built with the instance it came from. After an account switch,
                    // fetch DAOs from the new instance rather than keeping ones taken from the old
                    // one.
                    _circleCacheDao = new CircleCacheDaoImpl(this);
                }
            }
        }
        return _circleCacheDao;
    }
}
