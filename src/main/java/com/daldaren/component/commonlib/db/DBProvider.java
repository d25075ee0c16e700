/*
 * Exposes the app's SIP data through a ContentProvider: each URI is matched to an integer code,
 * and each CRUD method switches on that code. Account registration state is kept only in the
 * in-memory profileCache, with a copy saved under an MMKV key. Call logs, outgoing filters,
 * message apps and the two filter tables are read and written directly in SQLite through the
 * DBAdapter helper. Message, thread, conversation and count work is handed to CachedUsernameStore
 * along with the open database. Writes notify content observers on the URI, and account changes
 * also call AccountMgrImpl.broadcastRegistrationChange.
 */
package com.daldaren.component.commonlib.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.database.DatabaseUtilsCompat;

import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.manager.impl.AccountMgrImpl;
import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipMessageApp;
import com.daldaren.component.commonlib.sipapi.SipProfileState;

import f.q.g.a.message.filter.CachedUsernameStore;
import app.common.util.ServiceProvider;
import storage.prefs.MmkvPreferences;
import app.util.AppLog;
import f.q.g.a.message.filter.MessageTopFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 数据库操作代理类
 */
public class DBProvider extends ContentProvider {

    /**
     * Built lazily by getUriMatcher, so read it only through that synchronized getter; reading the
     * field directly can see null.
     */
    private static UriMatcher URI_MATCHER = null;

    private final static String TAG = "DBProvider";
    private static final String UNKNOWN_URI_MESSAGE = "Unknown URI ";

    /**
     * Match codes returned by the UriMatcher. Each pair is a whole-collection code and a
     * single-row code whose URI ends in a numeric id. The codes are only compared in switches, so
     * they just need to be distinct, and gaps between them do not matter.
     */
    private static final int ACCOUNTS_STATUS_DIR = 3;
    private static final int ACCOUNTS_STATUS_ITEM = 4;

    private static final int CALLLOGS_DIR = 5;
    private static final int CALLLOGS_ITEM = 6;

    private static final int OUTGOING_FILTERS_DIR = 7;
    private static final int OUTGOING_FILTERS_ITEM = 8;

    private static final int MESSAGES_DIR = 9;
    private static final int MESSAGES_ITEM = 10;

    private static final int THREAD = 11;
    private static final int THREAD_ITEM = 12;

    /**
     * Codes for derived reads such as unread and per-thread counts; query answers them through
     * CachedUsernameStore rather than with a plain table query.
     */
    private static final int THREAD_UNREAD = 16;
    private static final int THREAD_COUNT = 21;
    private static final int UNREAD_COUNT = 22;

    /**
     * Handled by insert, bulkInsert, delete and query; update and getType do not list it and throw
     * for it.
     */
    private static final int MESSAGE_NOTIFY_FILTER = 23;


    /**
     * The item form carries the sip_msg_app_id value as its numeric last segment.
     */
    private static final int MESSAGE_APP = 31;
    private static final int MESSAGE_APP_ITEM = 32;

    private static final int MESSAGE_XMSGID_COUNT = 37;
    private static final int MESSAGE_TOP_FILTER = 38;

    private static final int THREAD_UNREAD_NOT_NOTIFY = 39;

    /**
     * Used only by update, which increments a counter on messages instead of writing the given
     * values.
     */
    private static final int RECEIPT_UNREAD = 40;

    /**
     * Only insert and query handle it; delete, update and getType throw for it.
     */
    private static final int CONVERSATIONS = 41;

    private static synchronized UriMatcher getUriMatcher() {
        if (URI_MATCHER == null) {
            URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "accounts_status", ACCOUNTS_STATUS_DIR);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "accounts_status/#", ACCOUNTS_STATUS_ITEM);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "calllogs", CALLLOGS_DIR);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "calllogs/#", CALLLOGS_ITEM);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "outgoing_filters", OUTGOING_FILTERS_DIR);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "outgoing_filters/#",
                    OUTGOING_FILTERS_ITEM);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "messages", MESSAGES_DIR);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "messages_xmsgid_count/*",
                    MESSAGE_XMSGID_COUNT);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "messages/#", MESSAGES_ITEM);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "thread", THREAD);
            // The * wildcard matches any single segment, so thread/<contact> carries the contact
            // string used by query and by CachedUsernameStore.deleteThread.
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "thread/*", THREAD_ITEM);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "thread_unread", THREAD_UNREAD);
            /**
             * 增加未读数的统计
             */
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "unread_count", UNREAD_COUNT);
            /**
             * 增加不弹窗口的未读数会话统计
             */
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "thread_unread_not_notify", THREAD_UNREAD_NOT_NOTIFY);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "thread_count/*", THREAD_COUNT);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "message_notify_filter",
                    MESSAGE_NOTIFY_FILTER);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "message_app", MESSAGE_APP);
            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "message_app/#", MESSAGE_APP_ITEM);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "message_top_filter", MESSAGE_TOP_FILTER);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "receipt_unread", RECEIPT_UNREAD);

            URI_MATCHER.addURI(SipManager.AUTHORITY_DB, "conversations", CONVERSATIONS);
        }

        return URI_MATCHER;
    }

    /**
     * Static monitor for onCreate. Together with the static initialized flag, it makes the
     * component-disable step run once per class load, even if several provider instances are
     * created.
     */
    private static final String LOCK = "lock";

    private static boolean initialized = false;

    /**
     * Account status rows keyed by account id, held only in memory for this provider instance;
     * every read and write synchronizes on the map itself. Each value is a SipProfileState
     * snapshot with account_id added.
     */
    private final Map<Long, ContentValues> profileCache = new HashMap<Long, ContentValues>();

    /**
     * Account URIs are served from profileCache, so insert, query and update let them through even
     * when the database helper is null.
     */
    private boolean isAccountUri(int match) {
        return (match == ACCOUNTS_STATUS_DIR || match == ACCOUNTS_STATUS_ITEM);
    }

    /**
     * Inserts into these tables use SQLite replace, so a row that conflicts with a unique key
     * replaces the old row instead of making the insert fail.
     */
    private static final ArrayList<String> REPLACE_TABLES = new ArrayList<String>() {
        private static final long serialVersionUID = 2385070648592170386L;

        {
            add("message_notify_filter");
            add("message_top_filter");
        }
    };

    /**
     * Row filter for one conversation. Both placeholders take the contact, matched as sender for
     * type 1 or as receiver for types 6, 5, 7, 8 and 2. query binds the contact twice ahead of any
     * caller arguments, because this clause is placed first.
     */
    public static final String PARTICIPANT_SELECTION =
            "(sender=? AND type IN (" + Integer.toString(1) + ") ) OR (receiver=? AND type IN (" +
                    Integer.toString(6) + ", " +
                    Integer.toString(5) + ", " +
                    Integer.toString(7) + ", " +
                    Integer.toString(8) + ", " +
                    Integer.toString(2) + ") )";

    /**
     * Returns a new array on every call, so a caller can change its copy without affecting other
     * callers.
     */
    public static String[] getMessageColumns() {
        return new String[]{
                "id",
                "sender",
                "current_username",
                "receiver",
                "contact",
                "body",
                "mime_type",
                "type",
                "date",
                "send_date",
                "receipt_id",
                "receipt_content",
                "receipt_unread",
                "x_msgid",
                "status",
                "read",
                "full_sender",
                "upload_proportion",
                "group_from",
                "audio_read",
                "isAt"
        };
    }

    /**
     * Sent after thread deletions and bulk message deletions so listeners can react. It uses
     * getContext, so it needs the provider to be attached.
     */
    private void sendAccountBroadcast() {
        Intent intent = new Intent(SipManager.ACTION_MESSAGE_CONVERSATION_DELETED);
        getContext().sendBroadcast(intent);
    }

    /**
     * Builds an in-memory cursor from ContentValues rows and returns null for an empty array.
     * Column names come from the first row's keys. Each row's values are placed in its own
     * iteration order, so every row must hold the same key set for the values to line up. A row
     * with more keys than the first overflows the value array and throws. Example: two cached
     * accounts holding account_id and status_code give a two-row, two-column cursor.
     */
    public static Cursor toMatrixCursor(ContentValues[] values) {
        Cursor cursor = null;
        if (values.length > 0) {
            Set<Map.Entry<String, Object>> entries = values[0].valueSet();
            int i = 0;
            int size = entries.size();
            String[] keys = new String[size];
            {
                Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String columnName = entry.getKey();
                    keys[i] = columnName;
                    i++;
                }
            }
            MatrixCursor matrixCursor = new MatrixCursor(keys);
            Object[] columnValues = null;
            // A fresh value array per row; a row with fewer keys leaves its trailing columns null.
            for (ContentValues value : values) {
                i = 0;
                columnValues = new Object[size];
                Iterator<Map.Entry<String, Object>> iterator = value.valueSet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    Object columnValue = entry.getValue();
                    columnValues[i] = columnValue;
                    i++;
                }
                matrixCursor.addRow(columnValues);
            }
            cursor = matrixCursor;
        }
        return cursor;
    }

    /**
     * Bulk inserts are accepted only for the two filter tables; any other URI throws
     * IllegalArgumentException. All rows go into one transaction, so an exception on any row rolls
     * back the whole batch. The exception is logged, and observers are still notified on the URI.
     */
    @Override
    public int bulkInsert(Uri url, ContentValues[] values) {
        String taget = null;
        SQLiteOpenHelper dbHelper = DBAdapter.DatabaseHelper.getInstance(getContext());
        int match = getUriMatcher().match(url);
        if (dbHelper == null && !isAccountUri(match)) {
            return 0;
        }
        switch (match) {
            case MESSAGE_NOTIFY_FILTER:
                taget = "message_notify_filter";
                break;
            case MESSAGE_TOP_FILTER:
                taget = "message_top_filter";
                break;
        }

        if (taget != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (ContentValues value : values) {
                    db.insert(taget, null, new ContentValues(value));
                }
                // Without this mark, endTransaction in the finally block rolls the batch back
                // instead of committing it.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                AppLog.e2(TAG, "bulkInsert failed");
            } finally {
                db.endTransaction();
            }
            getContext().getContentResolver().notifyChange(url, null);
        } else {
            throw new IllegalArgumentException(UNKNOWN_URI_MESSAGE + url);
        }
        return values.length;
    }

    /**
     * Deletes table rows, or clears account state from profileCache, then notifies observers on
     * the URI. Account deletions touch no SQLite table and return 0. When the helper is null this
     * method returns 0 even for account URIs, unlike insert, query and update.
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteOpenHelper dbHelper = DBAdapter.DatabaseHelper.getInstance(getContext());
        ArrayList<Long> deletedAccountIds = null;
        if (dbHelper == null) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriMatch = getUriMatcher().match(url);

        int count = 0;
        switch (uriMatch) {
            case ACCOUNTS_STATUS_DIR:
                // Ids are collected before the cache is cleared. This list being non-null is what
                // later triggers the all-accounts registration broadcast.
                deletedAccountIds = new ArrayList<Long>();
                synchronized (profileCache) {
                    for (Long l : profileCache.keySet()) {
                        deletedAccountIds.add(l);
                    }
                    // Removes the whole saved snapshot key, not one account's entry, because a
                    // single key holds whichever account state was written last.
                    MmkvPreferences.getInstance(getContext()).edit().remove("key_sipProfileState");
                    profileCache.clear();
                }
                break;
            case ACCOUNTS_STATUS_ITEM:
                long accountId = ContentUris.parseId(url);
                synchronized (profileCache) {
                    profileCache.remove(accountId);
                    MmkvPreferences.getInstance(getContext()).edit().remove("key_sipProfileState");
                }
                break;
            case CALLLOGS_DIR:
                count = db.delete("calllogs", where, whereArgs);
                break;
            case CALLLOGS_ITEM:
                // concatenateWhere ANDs the id clause with the caller's filter. For example,
                // calllogs/7 with a date filter deletes row 7 only if it also passes that filter.
                long callId = ContentUris.parseId(url);
                where = DatabaseUtilsCompat.concatenateWhere("_id = " + callId,
                        where);
                count = db.delete("calllogs", where, whereArgs);
                break;
            case OUTGOING_FILTERS_DIR:
                count = db
                        .delete("outgoing_filters", where, whereArgs);
                break;
            case MESSAGES_DIR:
                // Message and thread deletions go through CachedUsernameStore with the open
                // database rather than through db.delete.
                count = CachedUsernameStore.deleteMessages(getContext(), db, where, whereArgs);
                sendAccountBroadcast();
                break;
            case MESSAGES_ITEM:
                // The parsed id is cast to int, so an id above Integer.MAX_VALUE wraps to a
                // different number.
                count = CachedUsernameStore.deleteMessageById(getContext(), db, (int) ContentUris.parseId(url));
                break;
            case MESSAGE_APP:
                count = db.delete("message_app", where, whereArgs);
                break;
            case MESSAGE_APP_ITEM:
                count = db.delete("message_app", DatabaseUtilsCompat.concatenateWhere(
                        "sip_msg_app_id"
                                + " = " + ContentUris.parseId(url), where),
                        whereArgs);
                break;
            case THREAD:
                count = CachedUsernameStore.deleteThreads(getContext(), db, where, whereArgs);
                sendAccountBroadcast();
                break;
            case THREAD_ITEM:
                // The contact is the raw last path segment of thread/<contact>.
                String username = url.getLastPathSegment();
                count = CachedUsernameStore.deleteThread(getContext(), db, username);
                sendAccountBroadcast();
                break;
            case MESSAGE_NOTIFY_FILTER:
                count = db.delete("message_notify_filter", where, whereArgs);
                // Changes to either filter table are reported to CachedUsernameStore with code 1,
                // the same code insert uses for these tables.
                CachedUsernameStore.notifyChanged(getContext(), 1);
                break;
            case MESSAGE_TOP_FILTER:
                count = db.delete("message_top_filter", where, whereArgs);
                CachedUsernameStore.notifyChanged(getContext(), 1);
                break;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI_MESSAGE + url);
        }
        // Observers of the URI are notified before either registration broadcast is sent.
        getContext().getContentResolver().notifyChange(url, null);
        // The # pattern guarantees a numeric segment, so parseId yields a non-negative id and this
        // fires for every matched account item URI.
        if (uriMatch == ACCOUNTS_STATUS_ITEM && ContentUris.parseId(url) >= 0) {
            // 触发账号注销
            AccountMgrImpl.broadcastRegistrationChange();
        }

        // deletedAccountIds is set only in the ACCOUNTS_STATUS_DIR case, so this fires on every
        // bulk account clear, even when the cache was already empty.
        if (uriMatch == ACCOUNTS_STATUS_DIR && deletedAccountIds != null) {
            // 触发所有账号注销
            AccountMgrImpl.broadcastRegistrationChange();
        }
        return count;
    }

    /**
     * Only account, call log, outgoing filter, message and thread URIs have MIME types; other
     * matched URIs, such as message_app, throw like unknown ones. Thread URIs report the same
     * types as messages.
     */
    @Override
    public String getType(Uri uri) {
        switch (getUriMatcher().match(uri)) {
            case ACCOUNTS_STATUS_DIR:
                return "vnd.android.cursor.dir/vnd..account_status";
            case ACCOUNTS_STATUS_ITEM:
                return "vnd.android.cursor.item/vnd..account_status";
            case CALLLOGS_DIR:
                return "vnd.android.cursor.dir/vnd..calllog";
            case CALLLOGS_ITEM:
                return "vnd.android.cursor.item/vnd..calllog";
            case OUTGOING_FILTERS_DIR:
                return "vnd.android.cursor.dir/vnd..filter";
            case OUTGOING_FILTERS_ITEM:
                return "vnd.android.cursor.item/vnd..filter";
            case MESSAGES_DIR:
                return "vnd.android.cursor.dir/vnd..message";
            case MESSAGES_ITEM:
                return "vnd.android.cursor.item/vnd..message";
            case THREAD:
                return "vnd.android.cursor.dir/vnd..message";
            case THREAD_ITEM:
                return "vnd.android.cursor.item/vnd..message";
            default:
                throw new IllegalArgumentException(UNKNOWN_URI_MESSAGE + uri);
        }
    }

    /**
     * Writes one row and returns its content URI, or null when the helper is missing, the insert
     * fails or the URI is unknown. The unknown-URI exception is thrown inside the try block, so it
     * is logged and turned into a null return instead of propagating.
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        Uri topUri = null;
        Uri insertedUri = null;
        String table = null;
        ContentValues finalValues;
        SQLiteOpenHelper dbHelper = DBAdapter.DatabaseHelper.getInstance(getContext());
        int match = getUriMatcher().match(url);
        if (dbHelper == null && !isAccountUri(match)) {
            return null;
        }
        long rowId = 0;

        try {
            switch (match) {
                // Account status is merged rather than replaced: cached values load first and the
                // new values override them, so fields missing from initialValues keep their cached
                // values.
                case ACCOUNTS_STATUS_ITEM:
                    long accountId = ContentUris.parseId(url);
                    synchronized (profileCache) {
                        SipProfileState ps = new SipProfileState();
                        // Already one associated
                        if (profileCache.containsKey(accountId)) {
                            ps.createFromContentValue(profileCache.get(accountId));
                        }
                        ps.createFromContentValue(initialValues);

                        // The login status depends only on the added status: 1 gives REGISTERING,
                        // and any other value gives ACCOUNT_INIT_FAILED, overwriting whatever was
                        // cached.
                        if (ps.getAddedStatus() == 1) {
                            ps.setLoginStatus(LoginStatus.REGISTERING);
                        } else {
                            ps.setLoginStatus(LoginStatus.ACCOUNT_INIT_FAILED);
                        }

                        ContentValues cache = ps.getAsContentValue();
                        // account_id is stored in the cached row so that query cursors built from
                        // it carry the id as a column.
                        cache.put("account_id", accountId);
                        profileCache.put(accountId, cache);
                        // Reloading from the cache makes the saved state include account_id as
                        // well.
                        ps.createFromContentValue(cache);

                        // Saves this account's state under one shared key, so with several
                        // accounts the key holds whichever account was written last.
                        MmkvPreferences.getInstance(getContext()).edit().put("key_sipProfileState", ps);
                    }
                    getContext().getContentResolver().notifyChange(url, null);
                    // Returns the request URI unchanged, since no database row exists for
                    // accounts.
                    return url;

                // Dir and item URIs insert into the same table; any id in an item URI is ignored,
                // and SQLite assigns the row id.
                case CALLLOGS_DIR:
                case CALLLOGS_ITEM:
                    table = "calllogs";
                    topUri = SipManager.URI_CALLLOGS_SLASH;
                    break;

                case OUTGOING_FILTERS_DIR:
                case OUTGOING_FILTERS_ITEM:
                    table = "outgoing_filters";
                    topUri = SipManager.URI_OUTGOING_FILTERS_SLASH;
                    break;
                case MESSAGES_DIR:
                case MESSAGES_ITEM:
                    table = "messages";
                    topUri = SipMessage.MESSAGE_ID_URI_BASE;
                    break;
                case MESSAGE_APP:
                case MESSAGE_APP_ITEM:
                    table = "message_app";
                    topUri = SipMessageApp.MESSAGE_URI;
                    break;
                case MESSAGE_TOP_FILTER:
                    table = "message_top_filter";
                    topUri = MessageTopFilter.CONTENT_URI_DIR;
                    break;

                case MESSAGE_NOTIFY_FILTER:
                    table = "message_notify_filter";
                    topUri = MessageNotifyFilter.CONTENT_URI_WITH_SLASH;
                    break;

                case CONVERSATIONS:
                    table = "conversations";
                    topUri = SipMessage.CONVERSATION_URI;
                    break;
                default:
                    break;
            }

            // ACCOUNTS_STATUS_DIR, thread, count and receipt URIs reach this point with no table
            // and are rejected.
            if (table == null) {
                throw new IllegalArgumentException(UNKNOWN_URI_MESSAGE + url);
            }

            // Works on a copy so the caller's object is not modified; a null argument becomes an
            // empty row.
            if (initialValues != null) {
                finalValues = new ContentValues(initialValues);
            } else {
                finalValues = new ContentValues();
            }

            if (dbHelper == null) {
                return null;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (REPLACE_TABLES.contains(table)) {
                rowId = db.replace(table, null, finalValues);
            } else {
                rowId = db.insert(table, null, finalValues);
            }
            // insert and replace return -1 on failure, in which case no URI is built and no
            // notification is sent.
            if (rowId < 0) {
                AppLog.e2(TAG, "insert failed");
                return null;
            }
            // The row URI is the table's base URI with the new row id appended; for example,
            // messages row 42 gives MESSAGE_ID_URI_BASE followed by 42.
            insertedUri = ContentUris.withAppendedId(topUri, rowId);
            getContext().getContentResolver().notifyChange(insertedUri, null);

            // If it was calllog, we keep a number of calllogs
            if (match == CALLLOGS_ITEM || match == CALLLOGS_DIR) {
                // Keeps only the 500 newest call logs by date. In SQLite, LIMIT -1 means no limit,
                // so OFFSET 500 selects every row past the newest 500. With 503 rows, the three
                // oldest are removed after this insert.
                db.delete(
                        "calllogs",
                        "_id IN (SELECT _id FROM calllogs ORDER BY date DESC LIMIT -1 OFFSET 500)",
                        null);
            }

            // Only the dir URI runs this follow-up; an insert through messages/# skips it.
            if (match == MESSAGES_DIR) {
                CachedUsernameStore.onMessageInserted(getContext(), db, finalValues);
            }
            if (match == MESSAGE_NOTIFY_FILTER) {
                CachedUsernameStore.notifyChanged(getContext(), 1);
            }
            if (match == MESSAGE_TOP_FILTER) {
                CachedUsernameStore.notifyChanged(getContext(), 1);
            }

            // Conversation inserts report code 0, while the filter tables report code 1.
            if (match == CONVERSATIONS) {
                CachedUsernameStore.notifyChanged(getContext(), 0);
            }
        } catch (Exception e) {
            // insertedUri is still null unless the row was already written. If the call log trim
            // or a follow-up step throws, the new row's URI is returned anyway.
            AppLog.e2(TAG, "Failed to insert row into " + url + e.toString());
            return insertedUri;
        }
        return insertedUri;
    }

    /**
     * Runs the ServiceProvider component-disable call only once per class load. A failure is
     * logged, and onCreate still returns true, so the provider stays available.
     */
    @Override
    public boolean onCreate() {
        Log.i(TAG, "DBProvider onCreate");
        synchronized (LOCK) {
            if (!initialized) {
                initialized = true;
                try {
                    ServiceProvider.getAppComponent().setEnabled(getContext().getApplicationContext(), false);
                } catch (Exception e) {
                    AppLog.errorWithTrace(TAG, "初始化失败，如果是在进行单元测试可忽略", e);
                }
            }
        }
        return true;
    }

    /**
     * Serves account URIs from profileCache, table URIs through an SQLiteQueryBuilder, and derived
     * reads through CachedUsernameStore. Delegated cases return at once; builder cases fall
     * through to the shared query at the end.
     */
    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs,
                        String sortOrder) {
        String[] projection = projectionIn;
        String[] selectionArguments = selectionArgs;
        AppLog.d2(TAG, "query,uri:" + url + ",type:" + getUriMatcher().match(url));
        Cursor c = null;
        SQLiteOpenHelper dbHelper = DBAdapter.DatabaseHelper.getInstance(getContext());
        int match = getUriMatcher().match(url);
        if (dbHelper == null && !isAccountUri(match)) {
            return null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy = null;
        String groupBy = null;
        ContentValues contentValues;
        switch (match) {
            case ACCOUNTS_STATUS_DIR:
                synchronized (profileCache) {
                    // Values are copied into an array while the lock is held, so the cursor
                    // reflects one consistent state of the cache. An empty cache yields null, not
                    // an empty cursor.
                    ContentValues[] allValues = new ContentValues[profileCache.size()];
                    int i = 0;
                    for (ContentValues value : profileCache.values()) {
                        allValues[i] = value;
                        i++;
                    }
                    c = toMatrixCursor(allValues);
                }
                if (c != null) {
                    c.setNotificationUri(getContext().getContentResolver(), url);
                }
                return c;
            case ACCOUNTS_STATUS_ITEM:
                long accountId = ContentUris.parseId(url);
                synchronized (profileCache) {
                    contentValues = profileCache.get(accountId);
                    // An unknown account id yields null rather than an empty cursor.
                    if (contentValues == null) {
                        return null;
                    }
                    c = toMatrixCursor(new ContentValues[]{contentValues});
                }
                c.setNotificationUri(getContext().getContentResolver(), url);
                return c;
            case CALLLOGS_DIR:
                qb.setTables("calllogs");
                // Newest first when the caller gives no sort order.
                if (sortOrder == null) {
                    orderBy = "date DESC";
                } else {
                    orderBy = sortOrder;
                }
                if (projection != null && projection.length > 0) {
                    if (projection[0] == "number") {
                        groupBy = "number";
                    }
                }
                break;
            case CALLLOGS_ITEM:
                qb.setTables("calllogs");
                // The id comes from the path segment and is passed as a bound argument rather than
                // concatenated into the SQL.
                qb.appendWhere("_id=?");
                selectionArguments = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs,
                        new String[]{url.getLastPathSegment()});
                orderBy = sortOrder;
                break;
            case MESSAGES_DIR:
                qb.setTables("messages");
                if (sortOrder == null) {
                    orderBy = "send_date DESC";
                } else {
                    orderBy = sortOrder;
                }
                break;
            case MESSAGE_XMSGID_COUNT:
                qb.setTables("messages");
                String xMsgId = url.getLastPathSegment();
                // Returns CachedUsernameStore's cursor for the x_msgid taken from the path
                // segment.
                return CachedUsernameStore.queryXMsgIdCount(getContext(), dbHelper.getReadableDatabase(), xMsgId);
            case MESSAGES_ITEM:
                qb.setTables("messages");
                qb.appendWhere("id=?");
                selectionArguments = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs,
                        new String[]{url.getLastPathSegment()});
                orderBy = sortOrder;
                break;
            case MESSAGE_APP:
                qb.setTables("message_app");
                orderBy = sortOrder;
                break;
            case MESSAGE_APP_ITEM:
                qb.setTables("message_app");
                qb.appendWhere("sip_msg_app_id=?");
                selectionArguments = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs,
                        new String[]{url.getLastPathSegment()});
                orderBy = sortOrder;
                break;
            case THREAD:
                // Before delegating, the request URI is replaced by the fixed
                // SipMessage.THREAD_URI.
                url = SipMessage.THREAD_URI;

                return CachedUsernameStore.queryThreads(getContext(), dbHelper.getReadableDatabase(), projection,
                        selection, selectionArgs, sortOrder, url);
            case THREAD_ITEM:
                qb.setTables("messages");
                if (sortOrder == null) {
                    orderBy = "send_date DESC";
                } else {
                    orderBy = sortOrder;
                }
                // The caller's projection is ignored in favour of a fixed column list, with ROWID
                // aliased to _id, the column name CursorAdapter requires.
                projection = new String[]{"ROWID AS _id",
                        "contact", "file_path",
                        "sender", "receiver",
                        "body", "send_date",
                        "receipt_id",
                        "receipt_content",
                        "receipt_unread",
                        "x_msgid", "date",
                        "mime_type", "type",
                        "status", "full_sender",
                        "upload_proportion",
                        "group_from", "audio_read",
                        "current_username",
                        "x_serv",
                        "replyCount",
                        "referId",
                        "at_number",
                        "original_body",
                        "original_mimetype",
                        "cancel_time",
                        "resolved",
                        "isAt2",
                        "emoji_reply_content",
                        "urgent",
                        "pin",
                        "url_content",
                        "message_status",
                        "show_calendar",
                        "chatrobot_id"
                };
                qb.appendWhere(PARTICIPANT_SELECTION);
                String contact = url.getLastPathSegment();
                // The two contact values come first because PARTICIPANT_SELECTION sits in the
                // builder's own where clause, ahead of the caller's selection. For thread/1001
                // with arguments {x}, the bound list is 1001, 1001, x.
                if (selectionArgs != null && selectionArgs.length != 0) {
                    selectionArguments = DatabaseUtilsCompat
                            .appendSelectionArgs(new String[]{contact, contact}, selectionArgs);
                } else {
                    selectionArguments = new String[]{contact, contact};
                }
                // The cursor's notification URI becomes the messages URI, so message changes
                // refresh it.
                url = SipMessage.MESSAGE_URI;
                groupBy = null;
                break;

            case THREAD_UNREAD:
                url = SipMessage.THREAD_UNREAD_URI;
                return CachedUsernameStore.queryThreadUnread(getContext(), dbHelper.getReadableDatabase(), url);
            case THREAD_COUNT: {
                // contact is declared in the THREAD_ITEM case; the switch shares one scope, so
                // this case can assign it.
                contact = url.getLastPathSegment();
                url = SipMessage.THREAD_COUNT_URI;
                return CachedUsernameStore.queryThreadCount(getContext(), dbHelper.getReadableDatabase(), contact, url);
            }
            case UNREAD_COUNT:
                url = SipMessage.THREAD_UNREAD_COUNT_URI;
                // The filtered count runs only when the selection is non-empty and arguments are
                // given; otherwise the unfiltered count runs and the caller's selection is
                // dropped.
                if (!TextUtils.isEmpty(selection) && selectionArgs != null) {
                    return CachedUsernameStore.queryUnreadCountWithSelection(getContext(), dbHelper.getReadableDatabase(), url,
                            projection, selection, selectionArgs);
                } else {
                    return CachedUsernameStore.queryUnreadCount(getContext(), dbHelper.getReadableDatabase(), url);
                }
            case THREAD_UNREAD_NOT_NOTIFY:
                url = SipMessage.THREAD_UNREAD_NOT_NOTIFY_URI;
                return CachedUsernameStore.queryThreadUnreadNotNotify(getContext(), dbHelper.getReadableDatabase(), url);
            case MESSAGE_NOTIFY_FILTER:
                qb.setTables("message_notify_filter");
                orderBy = sortOrder;
                break;
            case MESSAGE_TOP_FILTER:
                qb.setTables("message_top_filter");
                orderBy = sortOrder;
                break;
            case CONVERSATIONS:
                url = SipMessage.CONVERSATION_URI;
                return CachedUsernameStore.queryConversations(getContext(), dbHelper.getReadableDatabase(), projection,
                        selection, selectionArgs, sortOrder, url);
            default:
                throw new IllegalArgumentException(UNKNOWN_URI_MESSAGE + url);
        }
        try {
            // If the builder query throws, the error is logged and c stays null, so callers must
            // handle a null cursor.
            c = qb.query(dbHelper.getReadableDatabase(), projection, selection,
                    selectionArguments, groupBy, null, orderBy);
            c.setNotificationUri(getContext().getContentResolver(), url);
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        }
        return c;
    }

    /**
     * Updates account state in profileCache or rows in a table, then notifies observers on the
     * URI. db is null only for account URIs when the helper is null, and those cases never use it.
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count;
        SQLiteOpenHelper dbHelper = DBAdapter.DatabaseHelper.getInstance(getContext());
        final int match = getUriMatcher().match(url);
        if (dbHelper == null && !isAccountUri(match)) {
            return 0;
        }
        SQLiteDatabase db;
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
        } else {
            db = null;
        }
        switch (match) {
            // Same merge as insert: cached state loads first, then the new values are applied on
            // top.
            case ACCOUNTS_STATUS_ITEM: {
                long accountId = ContentUris.parseId(url);

                synchronized (profileCache) {
                    SipProfileState ps = new SipProfileState();
                    if (profileCache.containsKey(accountId)) {
                        ps.createFromContentValue(profileCache.get(accountId));
                    }
                    ps.createFromContentValue(values);
                    ContentValues cache = ps.getAsContentValue();
                    cache.put("account_id", accountId);

                    // status_code must be present after the merge. getAsInteger returns null when
                    // it is absent, and unboxing null then throws NullPointerException.
                    int statusCode = cache.getAsInteger("status_code");
                    // Maps the SIP status to a login status stored as the enum's ordinal. For
                    // example, STATUS_OK gives SUCCESS, and both service unavailable and
                    // connection error give NETWORK_ERROR. Codes not listed keep the login_status
                    // carried over in the merged cache.
                    if (statusCode == SipCallSession.StatusCode.STATUS_OK) {

                        cache.put("login_status", LoginStatus.SUCCESS.ordinal());
                    } else if (statusCode == SipCallSession.StatusCode.STATUS_TRYING ||
                            statusCode == SipCallSession.StatusCode.STATUS_PROGRESS) {
                        cache.put("login_status", LoginStatus.REGISTERING.ordinal());
                    } else if (statusCode == SipCallSession.StatusCode.STATUS_REQUEST_TIMEOUT) {
                        cache.put("login_status", LoginStatus.REQUEST_TIMEOUT.ordinal());
                    } else if (statusCode == SipCallSession.StatusCode.STATUS_SERVICE_UNAVAILABLE) {
                        cache.put("login_status", LoginStatus.NETWORK_ERROR.ordinal());
                    } else if (statusCode == SipCallSession.StatusCode.STATUS_FORBIDDEN) {
                        cache.put("login_status", LoginStatus.FORBIDDEN.ordinal());
                    } else if (statusCode == SipCallSession.StatusCode.STATUS_CONNECTION_ERROR) {
                        cache.put("login_status", LoginStatus.NETWORK_ERROR.ordinal());
                    } else if (statusCode == SipCallSession.StatusCode.STATUS_UNAUTHORIZED) {
                        cache.put("login_status", LoginStatus.UNAUTHORIZED.ordinal());
                    } else if (statusCode == SipCallSession.StatusCode.STATUS_INTERNAL_SERVER_ERROR) {
                        cache.put("login_status", LoginStatus.INTERNAL_SERVER_ERROR.ordinal());
                    } else if (statusCode == SipCallSession.StatusCode.STATUS_BAD_REQUEST) {
                        cache.put("login_status", LoginStatus.BAD_REQUEST.ordinal());
                    }

                    profileCache.put(accountId, cache);
                    ps.createFromContentValue(cache);
                    // As in insert, the shared key keeps only the most recently updated account.
                    MmkvPreferences.getInstance(getContext()).edit().put("key_sipProfileState", ps);
                    // Reports one changed row even though no database row is touched.
                    count = 1;
                }
                break;
            }
            case CALLLOGS_DIR: {
                count = db.update("calllogs", values, where, whereArgs);
                break;
            }
            case CALLLOGS_ITEM: {
                long rowId = ContentUris.parseId(url);
                where = DatabaseUtilsCompat.concatenateWhere("_id = " + rowId, where);
                count = db.update("calllogs", values, where, whereArgs);
                break;
            }
            case OUTGOING_FILTERS_DIR: {
                count = db.update("outgoing_filters", values, where, whereArgs);
                break;
            }
            case MESSAGES_DIR: {
                count = CachedUsernameStore.updateMessages(getContext(), db, values, where, whereArgs);
                break;
            }
            case MESSAGES_ITEM: {
                where = DatabaseUtilsCompat.concatenateWhere("id = " + ContentUris.parseId(url), where);
                count = CachedUsernameStore.updateMessage(getContext(), db, values, where, whereArgs);
                break;
            }
            // Thread updates write to the conversations table, not to messages.
            case THREAD: {
                count = db.update("conversations", values, where, whereArgs);
                break;
            }
            case RECEIPT_UNREAD: {
                // Adds 1 to receipt_unread for the given x_msgid after casting it to int, so a
                // stored '2' becomes 3. whereArgs must supply exactly one value, the x_msgid.
                String receiptSql = "update messages set receipt_unread=cast(receipt_unread as int)+1"
                        + "  where x_msgid=?";
                db.execSQL(receiptSql, whereArgs);
                // The store receives the same x_msgid filter. Observers of MESSAGE_URI are then
                // notified, in addition to the request URI notified below.
                CachedUsernameStore.updateReceiptUnread(getContext(), db, "x_msgid" + "=?", whereArgs);
                getContext().getContentResolver().notifyChange(SipMessage.MESSAGE_URI, null);
                // Returns 0 regardless of how many rows changed, since execSQL reports no count.
                count = 0;
                break;
            }
            case MESSAGE_TOP_FILTER: {
                count = db.update("message_top_filter", values, where, whereArgs);
                break;
            }
            default:
                throw new IllegalArgumentException(UNKNOWN_URI_MESSAGE + url);

        }

        getContext().getContentResolver().notifyChange(url, null);
        long rowId = -1;
        // Only account item updates set rowId, so the registration broadcast fires for those
        // alone, after observers are notified.
        if (match == ACCOUNTS_STATUS_ITEM) {
            rowId = ContentUris.parseId(url);

        }

        if (rowId >= 0) {
            if (match == ACCOUNTS_STATUS_ITEM) {
                AccountMgrImpl.broadcastRegistrationChange();
            }
        }
        return count;
    }
}
