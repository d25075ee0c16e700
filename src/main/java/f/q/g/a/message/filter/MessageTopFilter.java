/*
 * Keeps the set of pinned (top) message sessions in a content-provider table reached through
 * CONTENT_URI, one row per session id holding a top flag, a pin time and the active profile
 * username. Instance methods pin, unpin and test one session, scoping their queries to
 * SipProfile.getActiveProfileUsername(). The static methods work on the whole table. updateTopList
 * reconciles local rows with a given list by inserting new names and deleting absent ones, and
 * syncTopAttributes reads every row back and posts each one as a top session attribute through
 * MessageNotifyFilter.
 */
package f.q.g.a.message.filter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.api.message.SessionAttributeBean;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息置顶实现
 */

public class MessageTopFilter {
    private static final String TAG = "MessageTopFilter";
    /**
     * Value stored in the always-top column for pinned rows; isTop compares the column against it.
     */
    private static final int TOP_FLAG = 1;
    private static final int NOT_TOP = 0;
    public static final String TABLE_NAME = "message_top_filter";
    public static final Uri CONTENT_URI = Uri.parse("content://" + SipManager.AUTHORITY_DB
            + "/" + TABLE_NAME);
    public static final Uri CONTENT_URI_DIR = Uri.parse("content://" + SipManager.AUTHORITY_DB
            + "/" + TABLE_NAME + "/");

    /**
     * These column names are used verbatim in selection strings and ContentValues, so they must
     * match the provider's table schema.
     */
    public static final String COLUMN_USERNAME = "username2";
    public static final String COLUMN_ALWAYS_TOP = "alaways_top2";
    public static final String COLUMN_TOP_TIME = "top_time2";
    public static final String COLUMN_CURRENT_USERNAME = "current_username2";

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, and JVM class
     * initialisation yields a single instance even when the first calls are concurrent.
     */
    public static class SingletonHolder {
        private static final MessageTopFilter INSTANCE = new MessageTopFilter();

        private SingletonHolder() {
        }

        public static MessageTopFilter getInstance() {
            return INSTANCE;
        }
    }

    public static final MessageTopFilter getInstance() {
        return SingletonHolder.getInstance();
    }

    private MessageTopFilter() {
    }

    /**
     * 查询 topCursor
     */
    private Cursor queryTopCursor(Context context, String username) {
        // Returns null when the context or username is null or when the query throws. Otherwise it
        // returns a cursor over this session's rows under the active profile, and the caller must
        // close it.
        Cursor topCursor = null;
        if (context != null && username != null) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                topCursor = contentResolver.query(CONTENT_URI, null,
                        MessageTopFilter.COLUMN_USERNAME + " = ? AND " +
                                MessageTopFilter.COLUMN_CURRENT_USERNAME + " = ? ",
                        new String[]{username, SipProfile.getActiveProfileUsername()},
                        null);
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "Something went wrong while getMsgTopCursor...", e);
            }
        }
        return topCursor;
    }

    /**
     * Reads every row regardless of profile, oldest pin first, and posts each session id as a
     * non-cancelled top attribute, so sessions are posted in pin order.
     */
    public static void syncTopAttributes(final Context context) {
        // The emitted 1 only triggers the callback, and onReceived ignores it.
        AsyncTaskMgr.just(1)
                .subscribeOnMain()
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                    @Override
                    public void onReceived(Integer data) {
                        Cursor topCursor = context.getContentResolver().query(MessageTopFilter.CONTENT_URI, null,
                                null, null, COLUMN_TOP_TIME + " asc");
                        if (topCursor != null) {
                            while (topCursor.moveToNext()) {
                                String sessionId = topCursor.getString(topCursor.getColumnIndex(COLUMN_USERNAME));
                                AppLog.d2(TAG, "syncTopAttribute:" + sessionId);
                                SessionAttributeBean sessionAttributeBean = new SessionAttributeBean();
                                sessionAttributeBean.setSessionId(sessionId);
                                sessionAttributeBean.setCancel(false);
                                sessionAttributeBean.setType(SessionAttributeBean.Companion.getTopType());
                                MessageNotifyFilter.postSessionAttribute(context, sessionAttributeBean, null);
                            }

                            topCursor.close();
                        } else {
                            AppLog.d2(TAG, "syncTopAttribute no data");
                        }
                    }
                });

    }

    /**
     * Reconciles the table with remoteList, which must be mutable because matched names are
     * removed from it. A null or empty list deletes every row, for every profile.
     */
    public static void updateTopList(Context context, List<String> remoteList) {
        if (remoteList == null || remoteList.size() <= 0) {
            context.getContentResolver().delete(CONTENT_URI, null, null);
        } else {
            List<String> needDelete = new ArrayList<>();
            List<String> localList = new ArrayList<>();

            // 获取本地的数据
            Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
            // Splits the local names: names also in remoteList are already stored and are dropped
            // from the insert set, and names not in it are collected for deletion.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
                    // 本地已存在，无需重复插入
                    if (remoteList.contains(name)) {
                        needDelete.add(name);
                    } else {
                        // 需要删除的
                        localList.add(name);
                    }
                }
                cursor.close();
            }
            // Example: remote [a, b, c] and local rows [b, d] give needDelete [b] and localList
            // [d]. remote then becomes [a, c], so a and c are inserted and d is deleted.
            remoteList.removeAll(needDelete);
            if (remoteList.size() > 0) {
                ContentValues[] cvArray = new ContentValues[remoteList.size()];
                // The array is filled from the end, so the first name gets a pin time equal to or
                // later than the last name's.
                for (int i = remoteList.size() - 1; i >= 0; i--) {
                    cvArray[i] = new ContentValues();
                    cvArray[i].put(COLUMN_ALWAYS_TOP, TOP_FLAG);
                    cvArray[i].put(COLUMN_TOP_TIME, System.currentTimeMillis());
                    cvArray[i].put(COLUMN_USERNAME, remoteList.get(i));
                    cvArray[i].put(COLUMN_CURRENT_USERNAME, SipProfile.getActiveProfileUsername());
                }
                context.getContentResolver().bulkInsert(CONTENT_URI, cvArray);
            }

            if (localList.size() > 0) {
                // Builds one placeholder per name and binds the names as arguments; for example,
                // three names give username2 in (?,?,?).
                StringBuilder builder = new StringBuilder(COLUMN_USERNAME + " in (");
                for (int i = 0; i < localList.size(); i++) {
                    if (i != localList.size() - 1) {
                        builder.append("?,");
                    } else {
                        builder.append("?)");
                    }
                }
                String[] stringArray = new String[localList.size()];
                localList.toArray(stringArray);
                // This delete matches on username only, not on the active profile.
                context.getContentResolver().delete(CONTENT_URI, builder.toString(), stringArray);
            }
        }
    }

    /**
     * 判断是否消息置顶
     *
     * @param username 待判定用户名
     * @return 是否是置顶
     */
    public boolean isTop(Context ctx, String username) {
        boolean ret = false;
        Cursor cursor = queryTopCursor(ctx, username);
        if (cursor != null) {
            // Only the first matching row is read. Null inputs, a failed query or no row all give
            // false.
            if (cursor.moveToNext()) {
                ret = (cursor.getInt(cursor.getColumnIndex(MessageTopFilter.COLUMN_ALWAYS_TOP)) == MessageTopFilter.TOP_FLAG);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 设置会话置顶状态
     *
     * @param username 会话唯一标识
     * @param isTop    要设置的置顶状态
     */
    public void setTop(Context context, String username, boolean isTop) {
        // A null context or username is ignored without any action.
        if (context == null || username == null) {
            return;
        }
        try {
            // Pinning inserts a new row stamped with the current time and does not check for an
            // existing row. Unpinning deletes this session's rows under the active profile only.
            if (isTop) {
                ContentValues values = new ContentValues();
                values.put(MessageTopFilter.COLUMN_ALWAYS_TOP, MessageTopFilter.TOP_FLAG);
                values.put(MessageTopFilter.COLUMN_TOP_TIME, System.currentTimeMillis());
                values.put(MessageTopFilter.COLUMN_USERNAME, username);
                values.put(MessageTopFilter.COLUMN_CURRENT_USERNAME, SipProfile.getActiveProfileUsername());
                context.getContentResolver().insert(MessageTopFilter.CONTENT_URI, values);
            } else {
                context.getContentResolver().delete(MessageTopFilter.CONTENT_URI,
                        MessageTopFilter.COLUMN_USERNAME + " = ? AND " +
                                MessageTopFilter.COLUMN_CURRENT_USERNAME + " = ? ",
                        new String[]{username, SipProfile.getActiveProfileUsername()});
            }
        } catch (Exception e) {
            // Provider errors are logged and swallowed, so callers get no signal that the call
            // failed.
            AppLog.errorWithTrace(TAG, "Something went wrong while setMsgTop...", e);
        }
    }
}
