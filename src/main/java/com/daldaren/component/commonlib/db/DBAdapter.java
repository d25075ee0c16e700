/*
 * Keeps one SQLite database per signed-in user for call logs, messages, conversations and small
 * per-user filter tables, through the nested SQLiteOpenHelper held as a single shared instance.
 * onCreate builds every table and message index from the CREATE strings. onUpgrade walks version
 * thresholds in ascending order, adding columns, rebuilding conversations and rewriting stored
 * values, so an old file ends up matching the schema those strings describe. The private static
 * helpers in the outer class are the data migrations onUpgrade calls. Each reads rows through a
 * cursor, closes it, then writes one update per collected row id.
 */
package com.daldaren.component.commonlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import f.q.g.a.message.filter.CachedUsernameStore;
import app.commonlib.codec.ContactActionUtil;
import app.util.AppLog;
import app.util.IdGenerator;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager database
 *
 */
public class DBAdapter {
    private static final String TAG = "DBAdapter";

    /**
     * Bound statement that sets receiver to the bound value on every message whose receiver is the
     * empty string.
     */
    private static final String SQL_UPDATE_RECEIVER = "UPDATE messages set receiver=? WHERE receiver=''";

    /**
     * First step of the current_username rebuild: blanks the column on every message so no value
     * from before the rebuild survives.
     */
    private static final String SQL_CLEAR_CURRENT_USERNAME = "UPDATE messages set current_username ='';";
    /**
     * Second step of the rebuild: copies receiver into current_username for rows not sent by SELF
     * whose receiver does not start with "g". Rows sent by SELF are left blank here and are filled
     * per id afterwards.
     */
    private static final String SQL_UPDATE_CURRENT_USERNAME_FROM_RECEIVER = "UPDATE messages set current_username = receiver WHERE sender != 'SELF' AND receiver NOT LIKE 'g%';";
    /**
     * Selects the rows the third step fills. Their current_username comes from the contact column
     * rather than receiver.
     */
    private static final String SQL_SELECT_SELF_MESSAGES = "SELECT  id, contact from messages where sender = 'SELF'";
    /**
     * Per-row update with two placeholders, the new current_username first and the message id
     * second, matching the Object array built in updateCurrentUsernameFromContacts.
     */
    private static final String SQL_UPDATE_CURRENT_USERNAME_BY_ID = "update messages set current_username=?  where id=?";

    /**
     * Instance flag read through isInitialized; the static helpers and DatabaseHelper in this
     * class do not read or write it.
     */
    private boolean initialized = false;


    /**
     * Creates seven single-column indexes on messages. IF NOT EXISTS makes repeat calls harmless,
     * which matters because onCreate and three upgrade thresholds all call it. A call stops with
     * SQLiteException at the first index whose column is not present yet, so later thresholds run
     * it again once send_date, current_username and x_msgid exist.
     */
    private static void addMessageIndexes(SQLiteDatabase db) {
        AppLog.i2(TAG, "addIndexOnTableMessage()>>>");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_sender ON messages (sender);");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_receiver ON messages (receiver);");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_type ON messages (type);");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_date ON messages (date);");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_send_date ON messages (send_date);");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_current_username ON messages (current_username);");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_index_x_msgid ON messages (x_msgid);");
    }

    /**
     * Concatenates the pieces into one ALTER TABLE ... ADD statement with no quoting, so
     * columnType is spliced in verbatim, leading spaces and DEFAULT clauses included. SQLite
     * rejects a column name the table already has with SQLiteException, so each column must be
     * added by exactly one upgrade path.
     */
    private static void alterTableAddColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " " + columnType);
    }

    /**
     * Builds an ALTER TABLE ... DROP COLUMN statement from the table and column names, again by
     * plain concatenation.
     */
    private static void dropColumn(SQLiteDatabase db, String tableName, String columnName) {
        db.execSQL("ALTER TABLE " + tableName + " DROP " + " COLUMN " + columnName);
    }

    /**
     * Rebuilds conversations from scratch. Any previous rows and any columns added to it by
     * earlier upgrade steps are discarded, and the table takes the full current
     * CREATE_CONVERSATIONS shape.
     */
    private static void initConversationsTable(Context context,SQLiteDatabase db) {
        AppLog.d2(TAG, "initConversationsTable>>> start");
        // Drop comes first because CREATE_CONVERSATIONS uses IF NOT EXISTS and would otherwise
        // keep the old table and its old columns.
        db.execSQL(DatabaseHelper.DROP_CONVERSATIONS);
        db.execSQL(DatabaseHelper.CREATE_CONVERSATIONS);
        try {
            // The new table is handed to CachedUsernameStore with the helper's context. Any
            // exception is logged and swallowed, so the upgrade carries on with whatever the table
            // then holds.
            CachedUsernameStore.initConversations(context, db);
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "initConversationsTable>>>", e);
        }

        AppLog.d2(TAG, "initConversationsTable>>> end");
    }



    /**
     * Must run only after current_username exists on messages, which is why onUpgrade calls it at
     * the 106 threshold, after the 104 step that adds the column. The three statements run in
     * order, so the per-id pass for SELF rows has the final word.
     */
    private static void updateCurrentUsernameFromContacts(SQLiteDatabase db) {
        // 先清空记录
        db.execSQL(SQL_CLEAR_CURRENT_USERNAME);
        // 消息 receiver 不是 g 的开头，且sender 也不是 Self，则说明消息属于自己
        db.execSQL(SQL_UPDATE_CURRENT_USERNAME_FROM_RECEIVER);

        //	更新有联系人信息的消息的current_username字段
        Cursor cursor = db.rawQuery(SQL_SELECT_SELF_MESSAGES, null);
        // When the query yields no cursor, the per-id pass is skipped and only the two bulk
        // statements have taken effect.
        if (cursor != null) {
            // Rows are buffered by id, and the cursor is closed before any update runs, so no
            // write touches messages while a read cursor on it is still open. A duplicate id keeps
            // the last contact read.
            HashMap<Integer, CharSequence > idMap = new HashMap<Integer, CharSequence >();
            int idIndex = cursor.getColumnIndex("id");
            int contactColumIndex = cursor.getColumnIndex("contact");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String contact = cursor.getString(contactColumIndex);
                idMap.put(id, contact);
            }
            cursor.close();
            // Each stored contact passes through ContactActionUtil.normalize before it is bound as
            // the new current_username for that id.
            for (Integer key : idMap.keySet()) {
                db.execSQL(SQL_UPDATE_CURRENT_USERNAME_BY_ID, new Object[]{
                        ContactActionUtil.normalize(idMap.get(key)),
                        key
                });
            }
        }
    }

    /**
     * Rewrites send_date on every message as a decimal string, so that later code can compare it
     * with a timestamp turned into text. onUpgrade runs it at the 131 threshold, after send_date
     * was added at 119.
     */
    private static void updateSendDatesFromMessages(SQLiteDatabase db) {
        // Reads every message; there is no WHERE clause, so the rewrite covers the whole table.
        Cursor cursor = db.rawQuery("select date,send_date,id from messages", null);
        if (cursor != null) {
            HashMap<Integer, CharSequence > idMap = new HashMap<Integer, CharSequence >();
            int idIndex = cursor.getColumnIndex("id");
            int sendDateIndex = cursor.getColumnIndex("send_date");
            int dateIndex = cursor.getColumnIndex("date");
            while (cursor.moveToNext()) {
                String sendDate = cursor.getString(sendDateIndex);
                // The stored text is parsed by IdGenerator.parseTimestamp, and only a strictly
                // positive result is kept.
                long sendDateTime = IdGenerator.parseTimestamp(sendDate);
                String value = "";
                // Fallback rule: when parsing gives zero or less, the numeric date column is used
                // instead. Example: a row with an empty send_date and date 42 ends with send_date
                // "42", while a row whose send_date parses to 500 ends with "500".
                if (sendDateTime > 0) {
                    value = sendDateTime + "";
                } else {
                    long datetime = cursor.getLong(dateIndex);
                    value = datetime + "";
                }
                int id = cursor.getInt(idIndex);
                // Buffered by id like the contact migration, so the cursor can be closed before
                // the UPDATE statements run.
                idMap.put(id, value);
            }
            // The values again pass through ContactActionUtil.normalize before being bound, with
            // the id as the second placeholder.
            cursor.close();
            for (Integer key : idMap.keySet()) {
                db.execSQL("update messages set send_date=?  where id=?", new Object[]{
                        ContactActionUtil.normalize(idMap.get(key)),
                        key
                });
            }
        }
    }

    /**
     * Sets conversations.read from the receipt_unread value of the matching outgoing message. It
     * runs at the 169 threshold, after the read column exists, either from the rebuilt table or
     * from the ALTER just before the call.
     */
    private static void updateConversationReadFlags(SQLiteDatabase db) {
        // Candidates are conversations with message_box_type 2 whose _username does not begin with
        // any of the three account prefixes from EduContacts. Each prefix gets '%' appended so
        // that LIKE matches it as a prefix.
        Cursor cursor = db.query("conversations", new String[]{
                "_username",
                "message_type",
                "timestamp"
        }, "message_box_type = ? AND _username NOT LIKE ? AND _username NOT LIKE ? AND _username NOT LIKE ?", new String[]{
                "2",
                EduContacts.Companion.getAppAccountPrefix() + '%',
                EduContacts.Companion.getServiceAccountPrefix() + '%',
                EduContacts.Companion.getSystemAccountPrefix() + '%'
        }, null, null, null);
        if (cursor != null) {
            // An empty result skips the loop entirely; the outer cursor is still closed
            // afterwards.
            if (cursor.moveToFirst()) {
                AppLog.d2(TAG, "update converstations");
                do {
                    // Column indexes are looked up again on every row, and columnIndex is reused
                    // later for the inner message cursor.
                    int columnIndex = cursor.getColumnIndex("_username");
                    String username = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex("message_type");
                    String mimeType = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex("timestamp");
                    long timestamp = cursor.getLong(columnIndex);
                    // Only person usernames qualify, and the active profile's own username is
                    // skipped.
                    if (EduContacts.isPerson(username) && !username.equals(SipProfile.getActiveProfileUsername())) {
                        // Conversations whose latest item has one of the three info mime types are
                        // left untouched.
                        if(!"text/info".equals(mimeType) && !"text/infoRoles".equals(mimeType) && !"text/infoExtra".equals(mimeType)) {
                            AppLog.d2(TAG, "update conversation read:" + username);
                            // The conversation timestamp becomes a decimal string so it can equal
                            // send_date, which updateSendDatesFromMessages stores in that same
                            // string form.
                            String messageId = "" + timestamp;
                            Cursor messageCursor = null;
                            // Looks for the message SELF sent to this user with exactly that
                            // send_date. Both sender and receiver are compared for equality, so a
                            // near match is ignored.
                            messageCursor = db.query("messages", new String[]{
                                    "ROWID AS _id",
                                    "receipt_unread"
                            }, "sender = ? AND receiver = ? AND send_date = ?", new String[]{
                                    "SELF",
                                    username,
                                    messageId
                            }, null, null, null);
                            if (messageCursor != null) {
                                // Only the first matching row is read. When nothing matches, the
                                // conversation keeps its existing read value, which is 0 by
                                // default.
                                if (messageCursor.moveToFirst()) {
                                    columnIndex = messageCursor.getColumnIndex("receipt_unread");
                                    int receiptUnread = messageCursor.getInt(columnIndex);
                                    AppLog.d2(TAG, "update conversation read:" + username + ",read:" + receiptUnread);
                                    ContentValues values = new ContentValues();
                                    // receipt_unread is a TEXT column read with getInt; any value
                                    // above zero maps to read 1, and zero or below maps to 0.
                                    // Example: "3" gives 1, "0" gives 0.
                                    values.put("read", receiptUnread > 0 ? 1 : 0);
                                    db.update("conversations", values, "_username = ?", new String[]{
                                            username
                                    });
                                }
                                messageCursor.close();
                            }

                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }


    /**
     * One instance opens one user's database file. getInstance decides which user that is and
     * replaces the instance when the user changes.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * The currently shared helper. It is read and replaced only inside the synchronized static
         * methods.
         */
        private static DatabaseHelper instance;
        /**
         * Must equal the highest threshold onUpgrade checks (the last step tests oldVersion <
         * 174). A schema change needs this raised, a new threshold step, and the matching CREATE
         * string updated, so new and upgraded files end up with the same columns.
         */
        private static final int DATABASE_VERSION = 174;

        /**
         * Context passed to CachedUsernameStore when conversations is rebuilt during an upgrade.
         * getInstance always passes the application context here.
         */
        private Context appContext;

        /**
         * Username-to-helper map. getInstance clears and refills it on every switch, so it holds
         * at most one entry, whose key is the username the current instance was opened for.
         */
        private static ConcurrentHashMap<String, DatabaseHelper> instanceMap;

        private static final String CREATE_CALLLOGS = "CREATE TABLE IF NOT EXISTS calllogs (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,numberlabel TEXT,numbertype INTEGER,date INTEGER,duration INTEGER,new INTEGER,number TEXT,type INTEGER,username TEXT,current_username TEXT,account_id INTEGER,status_code INTEGER,is_sync BOOLEAN DEFAULT 0,call_mode INTEGER DEFAULT 0,status_text TEXT);";

        /**
         * Already includes conversation_type, conversation_classify, x_msgid and read. That is why
         * the later ALTER steps for those columns are limited to files that were not rebuilt by
         * initConversationsTable.
         */
        private static final String CREATE_CONVERSATIONS = "CREATE TABLE IF NOT EXISTS conversations(_username TEXT PRIMARY KEY,message_count INTEGER,message_text TEXT,unread_count INTEGER,isAt TEXT DEFAULT '0' ,timestamp INTEGER,message_type TEXT,message_status INTEGER,group_from TEXT,message_box_type INTEGER,proportion INTEGER,conversation_type TEXT,conversation_classify TEXT, x_msgid TEXT, read BOOLEAN DEFAULT 0);";

        private static final String DROP_CONVERSATIONS = "DROP TABLE IF EXISTS conversations";

        /**
         * Full messages shape for new files. Upgraded files get the same columns one ALTER at a
         * time, so any column added here also needs its own upgrade step.
         */
        private static final String CREATE_MESSAGES = "CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY AUTOINCREMENT,sender TEXT,receiver TEXT,current_username TEXT,contact TEXT,body TEXT,mime_type TEXT,type INTEGER,date INTEGER,isAt TEXT DEFAULT '0' ,send_date TEXT,status INTEGER,read BOOLEAN,full_sender TEXT,receipt_id TEXT,receipt_content TEXT,receipt_unread TEXT DEFAULT '0' ,x_msgid TEXT,file_path TEXT DEFAULT '' ,group_from TEXT,upload_proportion INTEGER,audio_read BOOLEAN,x_serv BOOLEAN,referId TEXT,at_number TEXT,replyCount INTEGER DEFAULT 0,original_body TEXT,original_mimetype TEXT,cancel_time INTEGER DEFAULT 0,resolved BOOLEAN DEFAULT 1,isAt2 BOOLEAN DEFAULT 0,emoji_reply_content TEXT,urgent TEXT,pin TEXT,url_content TEXT,message_status INTEGER DEFAULT 0,show_calendar INTEGER DEFAULT -1,chatrobot_id TEXT);";

        private static final String CREATE_MESSAGE_NOTIFY_FILTER = "CREATE TABLE IF NOT EXISTS message_notify_filter (username TEXT PRIMARY KEY );";

        private static final String CREATE_MESSAGE_APP = "CREATE TABLE IF NOT EXISTS message_app (sip_msg_app_id TEXT PRIMARY KEY,sip_msg_app_content TEXT DEFAULT '',sip_msg_app_url TEXT DEFAULT '');";

        /**
         * Dropped and recreated at the 143 threshold rather than altered, so its rows do not
         * survive that upgrade.
         */
        private static final String CREATE_MESSAGE_TOP_FILTER = "CREATE TABLE IF NOT EXISTS message_top_filter (username2 TEXT PRIMARY KEY, alaways_top2 INTEGER DEFAULT 0,top_time2 INTEGER DEFAULT 0,current_username2 TEXT DEFAULT '' ); ";

        /**
         * Closes the shared helper and logs any exception instead of throwing it. The instance
         * field keeps its reference.
         */
        public synchronized static void closeInstance() {
            if (instance != null) {
                try {
                    instance.close();
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                }
            }
        }

        /**
         * Synchronized, so two threads cannot both build a helper for the same switch. The
         * database username is read on every call, and the result always belongs to whoever that
         * username names at this moment.
         */
        public synchronized static DatabaseHelper getInstance(Context context) {

            String currentName = SipProfile.getDateBaseUsername(context);
            // With no username yet, no file is opened and the currently held instance is returned,
            // which is null if none has been created.
            if (TextUtils.isEmpty(currentName)) {
                AppLog.d2(TAG, "fisrt start app currentName is null");
                return instance;
            }
            // First use: makes the helper and starts a fresh map containing only this username.
            if (instance == null) {// 未保存实例
                AppLog.d2(TAG, "fisrt login app currentName is:" + currentName);
                instance = new DatabaseHelper(context.getApplicationContext(), currentName);
                instanceMap = new ConcurrentHashMap<String, DatabaseHelper>();
                instanceMap.put(currentName, instance);
            } else {
                DatabaseHelper tmp = instanceMap.get(currentName);
                // A map miss means the username differs from the one the instance was opened for,
                // so the old helper is closed before a new one takes its place. The same username
                // returns the existing instance untouched.
                if (tmp == null) {// 切换用户 重新建立数据库
                    AppLog.d2(TAG, "change username recreate datebase currentName is:" + currentName);

                    // The old helper is closed before the new one replaces it; a closed
                    // SQLiteOpenHelper is reopened on its next getReadableDatabase or
                    // getWritableDatabase call.
                    closeInstance();
                    instance = new DatabaseHelper(context.getApplicationContext(), currentName);
                    instanceMap.clear();
                    instanceMap.put(currentName, instance);
                }
            }

            return instance;
        }

        /**
         * Opens the file under the unprefixed name with the same version.
         */
        public DatabaseHelper(Context context) {
            super(context, SipManager.t0, null, DATABASE_VERSION);
            appContext = context;
        }

        /**
         * The file name is the username, an underscore, then the name the one-argument constructor
         * uses, so each user gets a separate file with its own version history.
         */
        public DatabaseHelper(Context context, String dateBaseUsername) {
            super(context, dateBaseUsername + "_" + SipManager.t0, null, DATABASE_VERSION);
            appContext = context;
        }

        /**
         * Every statement uses IF NOT EXISTS, so onUpgrade can call this on an existing file to
         * create only the tables and indexes that are missing.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_CALLLOGS);
            db.execSQL(CREATE_MESSAGES);
            db.execSQL(CREATE_MESSAGE_NOTIFY_FILTER);
            db.execSQL(CREATE_CONVERSATIONS);
            db.execSQL(CREATE_MESSAGE_APP);
            db.execSQL(CREATE_MESSAGE_TOP_FILTER);
            // Indexes are created last because they need the messages table built just above.
            addMessageIndexes(db);
        }

        /**
         * Every block whose threshold is above oldVersion runs, in ascending order. Example: from
         * version 150 the 157 rebuild, onCreate, then every step from 160 to 174 runs, except the
         * two conversations ALTER steps guarded by oldVersion >= 157.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLog.i2(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
            // A file below version 1 is rebuilt from nothing: all known tables are dropped,
            // onCreate runs, and every later step is skipped.
            if (oldVersion < 1) {
                db.execSQL("DROP TABLE IF EXISTS calllogs");
                db.execSQL("DROP TABLE IF EXISTS outgoing_filters");
                db.execSQL("DROP TABLE IF EXISTS messages");
                db.execSQL("DROP TABLE IF EXISTS message_notify_filter");
                db.execSQL("DROP TABLE IF EXISTS conversations");
                onCreate(db);
                return;
            }
            if (oldVersion < 6) {
                db.execSQL("DROP TABLE IF EXISTS outgoing_filters");
            }

            // From here to the 157 step, most blocks catch SQLiteException, log it and continue,
            // so one failing statement does not stop later steps. Statements after the failing one
            // inside the same block are skipped.
            if (oldVersion < 25) {
                // We add full sender
                try {
                    db.execSQL("ALTER TABLE messages ADD full_sender TEXT");
                    // Existing rows get full_sender copied from sender so that older messages have
                    // a value too.
                    db.execSQL("UPDATE messages SET full_sender=sender");
                    AppLog.d2(TAG, "Upgrade done");
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 28) {
                try {
                    alterTableAddColumn(db, "calllogs", "account_id", "INTEGER");
                    alterTableAddColumn(db, "calllogs", "status_code", "INTEGER");
                    // Existing call logs are given status_code 200 right after the column is
                    // added, before status_text is created.
                    db.execSQL("UPDATE calllogs SET status_code=200");
                    alterTableAddColumn(db, "calllogs", "status_text", "TEXT");

                    AppLog.d2(TAG, "Upgrade done");
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            // Equality rather than less-than, so only a file at exactly version 30 gets mime_type
            // here. Every message at that point is marked text/plain.
            if (oldVersion == 30) {
                try {
                    alterTableAddColumn(db, "messages", "mime_type", "TEXT");
                    db.execSQL("UPDATE messages SET mime_type='text/plain'");
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            if (oldVersion < 40) {
                try {
                    alterTableAddColumn(db, "messages", "file_path", "TEXT DEFAULT '' ");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 46) {

                try {
                    alterTableAddColumn(db, "messages", "upload_proportion", "INTEGER DEFAULT 0");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            if (oldVersion < 48) {

                try {
                    alterTableAddColumn(db, "calllogs", "username", "TEXT");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 54) {

                try {
                    alterTableAddColumn(db, "messages", "group_from", "TEXT");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 57) {

                try {
                    alterTableAddColumn(db, "calllogs", "is_sync", " BOOLEAN DEFAULT 0");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 59) {

                try {
                    alterTableAddColumn(db, "calllogs", "call_mode", " INTEGER DEFAULT 0");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            // Index creation is repeated at 131 and 138. See addMessageIndexes for why the repeats
            // are needed.
            if (oldVersion < 86) {

                try {
                    addMessageIndexes(db);

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            // The first of four conversations rebuilds (90, 106, 131 and 157). Each one drops the
            // rows and columns created before it.
            if (oldVersion < 90) {

                try {
                    initConversationsTable(appContext,db);

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 92) {

                try {
                    alterTableAddColumn(db, "conversations", "message_box_type", "INTEGER");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }

            }
            if (oldVersion < 95) {

                try {
                    alterTableAddColumn(db, "conversations", "proportion", "INTEGER");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }

            }
            if (oldVersion < 100) {

                try {
                    alterTableAddColumn(db, "messages", "audio_read", "BOOLEAN");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            // Existing audio messages with mime_type audio/basic are marked audio_read so they do
            // not appear unplayed.
            if (oldVersion < 102) {

                try {
                    db.execSQL("update messages set audio_read = 1 where mime_type = ?", new String[]{
                            "audio/basic"
                    });
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 104) {

                try {
                    String blank = "TEXT ";
                    alterTableAddColumn(db, "calllogs", "current_username", blank);
                    alterTableAddColumn(db, "messages", "current_username", blank);
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            // Needs current_username from the 104 step. The conversations rebuild follows the
            // message rewrite so it works from the updated messages.
            if (oldVersion < 106) {

                try {
                    updateCurrentUsernameFromContacts(db);
                    initConversationsTable(appContext,db);

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            // Not wrapped in a try, so a failure here propagates out of onUpgrade. Messages of
            // type 1 sent by SELF with an empty contact become type 2.
            if (oldVersion < 107) {

                db.execSQL("update messages set type = 2 where type = ? and sender = ? and contact = ?",
                        new String[]{
                                "1",
                                "SELF", ""
                        });
            }
            if (oldVersion < 119) {

                try {
                    alterTableAddColumn(db, "messages", "send_date", "TEXT");
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 120) {
                try {
                    String blank = " TEXT";
                    alterTableAddColumn(db, "messages", "receipt_id", blank);
                    alterTableAddColumn(db, "messages", "receipt_content", blank);
                    alterTableAddColumn(db, "messages", "receipt_unread", " TEXT DEFAULT '0' ");
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);

                }
            }
            // Order matters: indexes first, then send_date normalised to decimal strings, then the
            // conversations rebuild, which runs after those rows are rewritten.
            if (oldVersion < 131) {
                try {
                    addMessageIndexes(db);
                    updateSendDatesFromMessages(db);
                    initConversationsTable(appContext,db);
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 136) {
                try {
                    alterTableAddColumn(db, "messages", "x_msgid", " TEXT");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if (oldVersion < 138) {
                try {
                    addMessageIndexes(db);
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);

                }
            }
            if (oldVersion < 140) {
                try {
                    alterTableAddColumn(db, "messages", "x_serv", " BOOLEAN DEFAULT 0");

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            // Replaces the table wholesale, so any earlier shape of it is discarded.
            if (oldVersion < 143) {

                try {
                    db.execSQL("DROP TABLE IF EXISTS message_top_filter");
                    db.execSQL(CREATE_MESSAGE_TOP_FILTER);
                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);

                }
            }

            // The last rebuild. Files older than 157 leave this step with conversations already in
            // its full current shape.
            if(oldVersion < 157){
                try {
                    initConversationsTable(appContext,db);

                } catch (SQLiteException e) {
                    AppLog.errorWithTrace(TAG, "Upgrade fail... maybe a crappy rom...", e);
                }
            }

            // Runs on every upgrade above version 0, after the guarded steps and before the
            // unguarded ones, creating only the missing tables and indexes. From here on no block
            // catches SQLiteException, so a failure ends the upgrade with an exception.
            onCreate(db);

            // Removes tables and a view from older schemas; IF EXISTS keeps this harmless when
            // they are absent.
            if (oldVersion < 160) {
                db.execSQL("DROP TABLE IF EXISTS circle");
                db.execSQL("DROP TABLE IF EXISTS work");
                db.execSQL("DROP TABLE IF EXISTS action_menu");
                db.execSQL("DROP TABLE IF EXISTS edu_app_detail");
                db.execSQL("DROP TABLE IF EXISTS message_collect");
                db.execSQL("DROP TABLE IF EXISTS XmsgId");
                db.execSQL("DROP TABLE IF EXISTS accounts");
                db.execSQL("DROP TABLE IF EXISTS edu_applist");
                db.execSQL("DROP TABLE IF EXISTS user_profile");
                db.execSQL("DROP TABLE IF EXISTS edu_contacts");
                db.execSQL("DROP VIEW IF EXISTS view_zhixin_contacts");
            }
            // The messages table is never recreated by onCreate once it exists, so each later
            // message column has to be added here for every older file.
            if (oldVersion < 161) {
                alterTableAddColumn(db, "messages", "referId", " TEXT");
                alterTableAddColumn(db, "messages", "replyCount", " INTEGER DEFAULT 0");
            }
            if (oldVersion < 162) {
                alterTableAddColumn(db, "messages", "at_number", " TEXT");
            }
            // The lower bound skips files rebuilt at the 157 step, whose conversations table
            // already has both columns; adding them again would raise a duplicate-column error.
            if (oldVersion >= 157 && oldVersion < 163) {
                alterTableAddColumn(db, "conversations", "conversation_type", " TEXT");
                alterTableAddColumn(db, "conversations", "conversation_classify", " TEXT");
            }
            // resolved defaults to 1, so every existing message counts as resolved once the column
            // is added.
            if (oldVersion < 164) {
                alterTableAddColumn(db, "messages", "resolved", " BOOLEAN  DEFAULT 1");
                alterTableAddColumn(db, "messages", "original_body", " TEXT");
                alterTableAddColumn(db, "messages", "original_mimetype", " TEXT");
                alterTableAddColumn(db, "messages", "cancel_time", " INTEGER DEFAULT 0");

            }
            if (oldVersion < 165) {
                alterTableAddColumn(db, "messages", "isAt2", " BOOLEAN DEFAULT 0");
            }
            if (oldVersion < 166) {
                alterTableAddColumn(db, "messages", "emoji_reply_content", " TEXT");
            }
            if (oldVersion < 167) {
                alterTableAddColumn(db, "messages", "urgent", " TEXT");
            }
            if (oldVersion < 168) {
                alterTableAddColumn(db, "messages", "pin", " TEXT");
            }
            // The read column is added only for files at 157 or later, because older files already
            // got it from the rebuild. The read-flag migration then runs for both cases.
            if (oldVersion < 169) {
                if (oldVersion >= 157) alterTableAddColumn(db, "conversations", "read", " BOOLEAN  DEFAULT 0");
                // Relies on send_date holding the decimal form written by the 131 step, because it
                // matches messages by comparing text.
                updateConversationReadFlags(db);
            }

            if (oldVersion < 170) {
                alterTableAddColumn(db, "messages", "url_content", " TEXT");
            }

            if (oldVersion < 171) {
                alterTableAddColumn(db, "messages", "message_status", " INTEGER DEFAULT 0");
            }

            // Same reasoning as the 163 step: files older than 157 already have x_msgid on
            // conversations.
            if (oldVersion >= 157 && oldVersion < 172) {
                alterTableAddColumn(db, "conversations", "x_msgid", " TEXT");
            }

            if (oldVersion < 173) {
                alterTableAddColumn(db, "messages", "show_calendar", " INTEGER DEFAULT -1");
            }

            // The final threshold equals DATABASE_VERSION, so a file already at 174 runs none of
            // these steps.
            if (oldVersion < 174) {
                alterTableAddColumn(db, "messages", "chatrobot_id", " TEXT");
            }

        }
    }

    /**
     * Returns this adapter's initialized flag; DatabaseHelper and the static migration helpers
     * neither read nor change it.
     */
    public boolean isInitialized() {
        return initialized;
    }

}
