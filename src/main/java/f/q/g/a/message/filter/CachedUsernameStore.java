/*
 * Keeps the conversations table as data derived from the messages table. Every write entry point
 * first collects the conversation keys the change touches, applies the change to messages, then
 * recomputes each key's row with rebuildConversation and calls notifyChanged. A message's key is
 * its sender when it is incoming (type 1) and its receiver otherwise. The thread queries join the
 * pin and mute tables onto conversations and register the caller's URI on their cursors. The
 * picker helpers read conversations and pins back through the content resolver.
 */
package f.q.g.a.message.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;

/**
 * Keeps the conversations table (one row per remote party) in step with the messages table and
 * answers the thread queries of DBProvider.
 */
public class CachedUsernameStore {
    private static final String TAG = "CachedUsernameStore";
    private static final String SELF = "SELF";

    /** Thread list: conversations with their pin and mute state, pinned first, newest first. */
    private static final String THREADS_SQL = "SELECT c.rowid AS _id, c.*, "
            + "IFNULL(t.alaways_top2, 0) AS always_top, IFNULL(t.top_time2, 0) AS top_time, "
            + "(n.username IS NOT NULL) AS not_notify "
            + "FROM conversations c "
            + "LEFT JOIN message_top_filter t ON t.username2 = c._username "
            + "LEFT JOIN message_notify_filter n ON n.username = c._username";
    /**
     * Pinned rows come first, later pins before earlier ones. Rows with no pin get 0 from IFNULL,
     * tie on top_time and fall back to the last message time. Pins A at 5 and B at 9 with unpinned
     * C newest give B, A, C.
     */
    private static final String THREADS_ORDER = " ORDER BY always_top DESC, top_time DESC, c.timestamp DESC";

    /** The other party of a message row: the sender of a received one, else the receiver. */
    private static String threadKey(ContentValues values) {
        // A missing type gives null and is treated like an outgoing message, so the receiver
        // becomes the key.
        Integer type = values.getAsInteger("type");
        if (type != null && type == SipMessage.MESSAGE_TYPE_INBOX) {
            return values.getAsString("sender");
        }
        return values.getAsString("receiver");
    }

    /**
     * A what of 0 also notifies the conversation URI; any other value notifies only the thread
     * URI. Every caller in this class passes 0.
     */
    public static void notifyChanged(Context context, int what) {
        context.getContentResolver().notifyChange(SipMessage.THREAD_URI, null);
        if (what == 0) {
            context.getContentResolver().notifyChange(SipMessage.CONVERSATION_URI, null);
        }
    }

    /** Rebuilds every conversation from the messages table, e.g. after a schema upgrade. */
    public static void initConversations(Context context, SQLiteDatabase db) {
        // Keys are gathered and the cursor closed before any rebuild starts its own queries and
        // writes; NULL keys are skipped.
        Cursor c = db.rawQuery("SELECT DISTINCT CASE WHEN type = 1 THEN sender ELSE receiver END FROM messages", null);
        List<String> keys = new ArrayList<>();
        while (c.moveToNext()) {
            if (!c.isNull(0)) keys.add(c.getString(0));
        }
        c.close();
        for (String key : keys) {
            rebuildConversation(db, key);
        }
    }

    /** Recomputes one conversation row from its messages; drops it when no message is left. */
    private static void rebuildConversation(SQLiteDatabase db, String key) {
        // PARTICIPANT has two placeholders, both bound to the key.
        String[] args = {key, key};
        // send_date is cast so it sorts as a number; compared as text, "900" would come before
        // "1000" in this descending order. id breaks ties between messages with the same
        // send_date.
        Cursor last = db.rawQuery("SELECT body, mime_type, send_date, date, status, group_from, type, x_msgid, isAt, read "
                + "FROM messages WHERE " + PARTICIPANT + " ORDER BY CAST(send_date AS INTEGER) DESC, id DESC LIMIT 1", args);
        try {
            // With no message left for the key, the conversation row is removed; this is how
            // deleting a thread's last message takes it off the conversations table.
            if (!last.moveToFirst()) {
                db.delete("conversations", "_username = ?", new String[]{key});
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put("_username", key);
            // The text as the chat shows it: a group message's sender is group_from, not part of it.
            cv.put("message_text", SipMessage.getBodyContent(last.getString(0), last.getString(5)));
            cv.put("message_type", last.getString(1));
            // timestamp comes from send_date, falling back to the date column when send_date is
            // null or not a number: send_date "abc" with date 1234 stores 1234.
            long ts = parseLong(last.getString(2), last.getLong(3));
            cv.put("timestamp", ts);
            cv.put("message_status", last.getInt(4));
            cv.put("group_from", last.getString(5));
            cv.put("message_box_type", last.getInt(6));
            cv.put("x_msgid", last.getString(7));
            // A meeting group's conversation is the one the list opens as meeting conversations.
            cv.put("conversation_type", EduContacts.isGroup(key) && EduContacts.isMeetingGroup(key) ? "meeting" : null);
            cv.put("message_count", count(db, "SELECT COUNT(*) FROM messages WHERE " + PARTICIPANT, args));
            // Only incoming messages from the key count as unread: 3 unread received and 2 sent
            // messages give 3.
            cv.put("unread_count", count(db, "SELECT COUNT(*) FROM messages WHERE type = 1 AND read = 0 AND sender = ?", new String[]{key}));
            // Stored as the string 1 when at least one unread incoming message has isAt2 set, else
            // 0.
            cv.put("isAt", count(db, "SELECT COUNT(*) FROM messages WHERE type = 1 AND read = 0 AND isAt2 = 1 AND sender = ?", new String[]{key}) > 0 ? "1" : "0");
            // Update first and insert only when no row matched, so a key never gets a second row
            // from here.
            if (db.update("conversations", cv, "_username = ?", new String[]{key}) == 0) {
                db.insert("conversations", null, cv);
            }
        } finally {
            last.close();
        }
    }

    /**
     * A message belongs to a key when it came from it with type 1, or went to it with one of the
     * listed types; other types are in no conversation.
     */
    private static final String PARTICIPANT = "((sender = ? AND type = 1) OR (receiver = ? AND type IN (6, 5, 7, 8, 2)))";

    private static int count(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Any failure, a null string included, returns the default.
     */
    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** The conversations touched by the messages a where-clause selects. */
    private static List<String> keysOf(SQLiteDatabase db, String where, String[] whereArgs) {
        List<String> keys = new ArrayList<>();
        // Same key rule as initConversations, applied to the rows the caller's where-clause
        // selects. NULL keys and duplicates are dropped, keeping first-seen order.
        Cursor c = db.query("messages", new String[]{"CASE WHEN type = 1 THEN sender ELSE receiver END"},
                where, whereArgs, null, null, null);
        while (c.moveToNext()) {
            String k = c.getString(0);
            if (k != null && !keys.contains(k)) keys.add(k);
        }
        c.close();
        return keys;
    }

    public static void onMessageInserted(Context context, SQLiteDatabase db, ContentValues values) {
        String key = threadKey(values);
        // A message without a key updates no conversation and sends no notification.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        rebuildConversation(db, key);
        notifyChanged(context, 0);
    }

    public static int deleteMessages(Context context, SQLiteDatabase db, String where, String[] whereArgs) {
        // Keys must be read before the delete, while the where-clause still finds the rows. Each
        // is then rebuilt, and one whose last message went is dropped.
        List<String> keys = keysOf(db, where, whereArgs);
        int count = db.delete("messages", where, whereArgs);
        for (String key : keys) rebuildConversation(db, key);
        notifyChanged(context, 0);
        return count;
    }

    public static int deleteMessageById(Context context, SQLiteDatabase db, int id) {
        // Going through deleteMessages keeps the conversation row in step for a single deletion
        // too.
        return deleteMessages(context, db, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the conversations the where-clause selects, with all their messages. */
    public static int deleteThreads(Context context, SQLiteDatabase db, String where, String[] whereArgs) {
        List<String> keys = new ArrayList<>();
        // Keys are collected and the cursor closed before deleting. The result sums deleted
        // messages, not conversations, and each thread sends its own notification.
        Cursor c = db.query("conversations", new String[]{"_username"}, where, whereArgs, null, null, null);
        while (c.moveToNext()) keys.add(c.getString(0));
        c.close();
        int count = 0;
        for (String key : keys) count += deleteThread(context, db, key);
        return count;
    }

    public static int deleteThread(Context context, SQLiteDatabase db, String username) {
        // Messages go first, then the row itself; a conversation with no messages still loses its
        // row but adds 0 to the count.
        int count = db.delete("messages", PARTICIPANT, new String[]{username, username});
        db.delete("conversations", "_username = ?", new String[]{username});
        notifyChanged(context, 0);
        return count;
    }

    public static int updateMessages(Context context, SQLiteDatabase db, ContentValues values, String where, String[] whereArgs) {
        // Keys first: the update may change what the where-clause selects (e.g. "read = 0").
        List<String> keys = keysOf(db, where, whereArgs);
        int count = db.update("messages", values, where, whereArgs);
        // When nothing changed there is no rebuild and no notification.
        if (count > 0) {
            for (String key : keys) rebuildConversation(db, key);
            notifyChanged(context, 0);
        }
        return count;
    }

    public static int updateMessage(Context context, SQLiteDatabase db, ContentValues values, String where, String[] whereArgs) {
        return updateMessages(context, db, values, where, whereArgs);
    }

    public static void updateReceiptUnread(Context context, SQLiteDatabase db, String where, String[] whereArgs) {
        // Changes no messages: it only rebuilds the selected keys and notifies, even when none
        // matched.
        for (String key : keysOf(db, where, whereArgs)) rebuildConversation(db, key);
        notifyChanged(context, 0);
    }

    public static Cursor queryThreads(Context context, SQLiteDatabase db, String[] projection, String selection,
                                      String[] selectionArgs, String sortOrder, Uri uri) {
        // The caller's selection and sort order are appended as raw SQL, so they may name the c, t
        // and n aliases. projection is not applied, and the cursor carries every column of
        // THREADS_SQL.
        String sql = THREADS_SQL + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
                + (TextUtils.isEmpty(sortOrder) ? THREADS_ORDER : " ORDER BY " + sortOrder);
        Cursor c = db.rawQuery(sql, selectionArgs);
        // A notifyChange on uri marks this cursor's content as changed for its observers.
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    public static Cursor queryConversations(Context context, SQLiteDatabase db, String[] projection, String selection,
                                            String[] selectionArgs, String sortOrder, Uri uri) {
        Cursor c = db.query("conversations", projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    public static Cursor queryThreadUnread(Context context, SQLiteDatabase db, Uri uri) {
        Cursor c = db.rawQuery(THREADS_SQL + " WHERE c.unread_count > 0" + THREADS_ORDER, null);
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    public static Cursor queryThreadUnreadNotNotify(Context context, SQLiteDatabase db, Uri uri) {
        // Unread conversations that are muted: a match in message_notify_filter makes n.username
        // non-null.
        Cursor c = db.rawQuery(THREADS_SQL + " WHERE c.unread_count > 0 AND n.username IS NOT NULL" + THREADS_ORDER, null);
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    public static Cursor queryThreadCount(Context context, SQLiteDatabase db, String contact, Uri uri) {
        Cursor c = db.rawQuery("SELECT COUNT(*) AS count FROM messages WHERE " + PARTICIPANT, new String[]{contact, contact});
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    /** Total unread count of the conversations that are not muted. */
    public static Cursor queryUnreadCount(Context context, SQLiteDatabase db, Uri uri) {
        // Muted conversations are left out; IFNULL turns the sum over no rows into 0 instead of
        // NULL.
        Cursor c = db.rawQuery("SELECT IFNULL(SUM(unread_count), 0) AS unread_count FROM conversations "
                + "WHERE _username NOT IN (SELECT username FROM message_notify_filter)", null);
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    public static Cursor queryUnreadCountWithSelection(Context context, SQLiteDatabase db, Uri uri, String[] projection,
                                                       String selection, String[] selectionArgs) {
        // Unlike queryUnreadCount, no mute filter is added here; the caller's selection is the
        // only filter.
        Cursor c = db.rawQuery("SELECT IFNULL(SUM(unread_count), 0) AS unread_count FROM conversations WHERE " + selection,
                selectionArgs);
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    public static Cursor queryXMsgIdCount(Context context, SQLiteDatabase db, String xMsgId) {
        // No notification URI is set; the caller closes the cursor.
        return db.rawQuery("SELECT COUNT(*) AS count FROM messages WHERE x_msgid = ?", new String[]{xMsgId});
    }

    /** Stores the pin state of a session locally (the server side is posted by the caller). */
    public static void updateTopStatus(Context context, String username, boolean isTop) {
        if (context == null) return;
        MessageTopFilter.getInstance().setTop(context, username, isTop);
        AppLog.d2(TAG, "updateTopStatus " + username + " " + isTop);
    }

    /** Pinned sessions of the pickers' top section, latest pin first. */
    public static List<String> getTopUsernames(Context context) {
        ArrayList<String> result = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MessageTopFilter.CONTENT_URI, new String[]{MessageTopFilter.COLUMN_USERNAME},
                null, null, MessageTopFilter.COLUMN_TOP_TIME + " DESC");
        // A null cursor gives an empty list.
        if (c == null) return result;
        try {
            while (c.moveToNext()) result.add(c.getString(0));
        } finally {
            c.close();
        }
        return result;
    }

    /** Latest conversations for the pickers, newest first: all of them. */
    public static ArrayList<String> queryRecentChats(Context context, int limit) {
        return queryRecent(context, limit, 0);
    }

    /** Latest conversations that are not groups (people and accounts). */
    public static ArrayList<String> queryRecentContacts(Context context, int limit) {
        return queryRecent(context, limit, 1);
    }

    /** Latest conversations with people only. */
    public static ArrayList<String> queryRecentUsers(Context context, int limit) {
        return queryRecent(context, limit, 2);
    }

    /**
     * A kind of 0 keeps every name, 1 drops groups and 2 keeps people only. limit counts kept
     * names, so with limit 2, kind 1 and rows g1 (a group), alice, bob, the result is alice and
     * bob.
     */
    private static ArrayList<String> queryRecent(Context context, int limit, int kind) {
        ArrayList<String> result = new ArrayList<>();
        // Order is by last message time only; pins play no part here.
        Cursor c = context.getContentResolver().query(SipMessage.CONVERSATION_URI, new String[]{"_username"}, null, null, "timestamp DESC");
        if (c == null) return result;
        try {
            while (c.moveToNext() && result.size() < limit) {
                String name = c.getString(0);
                if (TextUtils.isEmpty(name) || (kind == 1 && EduContacts.isGroup(name)) || (kind == 2 && !EduContacts.isPerson(name))) {
                    continue;
                }
                result.add(name);
            }
        } finally {
            c.close();
        }
        return result;
    }
}
