/*
 * Implements SipSoltaViaDao on Room for the message_collect table. Writes use adapters and shared
 * statements built once in the constructor, each run inside its own transaction. All reads map
 * rows through readRows. loadAllSoltaVia runs its query once and releases the statement. The
 * LiveData and Flow readers wrap a statement in rerunnable so the same query can run again after
 * every write to the table.
 */
package app.contacts.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO over the message_collect table (collected SIP messages); the synchronous methods run on
 * the caller's thread, the LiveData and Flow reads re-run whenever the table is written.
 */
@SuppressWarnings("unchecked")
public final class SipSoltaViaDaoImpl implements SipSoltaViaDao {
    /**
     * Name handed to the invalidation tracker and createFlow; it must match the table in the SQL
     * below, or observers would never refresh.
     */
    private static final String TABLE = "message_collect";
    /**
     * Newest collected first.
     */
    private static final String SELECT_ALL = "SELECT * FROM message_collect ORDER by collect_time DESC";
    /**
     * Its single placeholder is bound by statement, which recognises this exact string.
     */
    private static final String SELECT_ONE = "SELECT * FROM message_collect WHERE id = ?";

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SipSoltaVia> __insertionAdapterOfSipSoltaVia;

    private final EntityDeletionOrUpdateAdapter<SipSoltaVia> __deletionAdapterOfSipSoltaVia;

    /**
     * Compiled once and reused: each use acquires it and must release it in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCollectMsg;

    private final SharedSQLiteStatement __preparedStmtOfDelectSoltaVia;

    public SipSoltaViaDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // onConflict = 1 in the interface is REPLACE: a row with a stored id overwrites it.
        this.__insertionAdapterOfSipSoltaVia = new EntityInsertionAdapter<SipSoltaVia>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes bind indexes 1 to 9 in bind below; adding a column means
                // changing both.
                return "INSERT OR REPLACE INTO `message_collect` (`account`,`id`,`sip_msg_collect_id`,`collect_time`,`group_id`,`name`,`group_name`,`sip_msg_collect_content`,`sip_msg_type`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SipSoltaVia value) {
                bindString(stmt, 1, value.account);
                bindString(stmt, 2, value.id);
                bindString(stmt, 3, value.collectId);
                stmt.bindLong(4, value.collectTime);
                bindString(stmt, 5, value.groupId);
                bindString(stmt, 6, value.name);
                bindString(stmt, 7, value.groupName);
                bindString(stmt, 8, value.collectContent);
                bindString(stmt, 9, value.msgType);
            }
        };
        this.__deletionAdapterOfSipSoltaVia = new EntityDeletionOrUpdateAdapter<SipSoltaVia>(__db) {
            @Override
            public String createQuery() {
                // Matches only on id, so the other fields of a deleted entity are ignored.
                return "DELETE FROM `message_collect` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SipSoltaVia value) {
                bindString(stmt, 1, value.id);
            }
        };
        this.__preparedStmtOfDeleteAllCollectMsg = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM message_collect";
            }
        };
        this.__preparedStmtOfDelectSoltaVia = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM message_collect WHERE id = ?";
            }
        };
    }

    /**
     * SQLite's bindString does not accept null, so null fields are stored as NULL through
     * bindNull.
     */
    private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void deleteAllCollectMsg() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so the shared statement goes
        // back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCollectMsg.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Marking success before endTransaction commits; an exception skips it, and
            // endTransaction then rolls the delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllCollectMsg.release(_stmt);
        }
    }

    @Override
    public void delectSoltaVia(final String id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelectSoltaVia.acquire();
        // A null id binds NULL, and id = NULL matches no row, so nothing is deleted.
        bindString(_stmt, 1, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelectSoltaVia.release(_stmt);
        }
    }

    @Override
    public void delectMsgCollects(final List<? extends SipSoltaVia> msgCollects) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One delete runs per entity, all in one transaction: if any fails, none of the rows
            // is removed.
            __deletionAdapterOfSipSoltaVia.handleMultiple((Iterable<SipSoltaVia>) msgCollects);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends SipSoltaVia> soltaViaList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list commits together; if two entries share an id, the later one is the
            // row left stored.
            __insertionAdapterOfSipSoltaVia.insert((Iterable<SipSoltaVia>) soltaViaList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final SipSoltaVia soltaVia) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSipSoltaVia.insert(soltaVia);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /** Reads every row of the cursor, columns looked up by name. */
    private static List<SipSoltaVia> readRows(Cursor _cursor) {
        final int _account = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
        final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _collectId = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_msg_collect_id");
        final int _collectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collect_time");
        final int _groupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _groupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
        final int _content = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_msg_collect_content");
        final int _msgType = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_msg_type");
        // Sized to the row count. The loop starts from the cursor's position before the first row,
        // so a cursor that was already moved would lose rows.
        final List<SipSoltaVia> _result = new ArrayList<SipSoltaVia>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final SipSoltaVia _item = new SipSoltaVia();
            _item.account = _cursor.getString(_account);
            _item.id = _cursor.getString(_id);
            _item.collectId = _cursor.getString(_collectId);
            _item.collectTime = _cursor.getLong(_collectTime);
            _item.groupId = _cursor.getString(_groupId);
            _item.name = _cursor.getString(_name);
            _item.groupName = _cursor.getString(_groupName);
            _item.collectContent = _cursor.getString(_content);
            _item.msgType = _cursor.getString(_msgType);
            _result.add(_item);
        }
        return _result;
    }

    private static RoomSQLiteQuery statement(String sql, String id) {
        // The query is chosen by comparing strings. Only SELECT_ONE gets one argument with the id
        // bound; SELECT_ALL gets none and the id is ignored. Example: statement(SELECT_ALL, "7")
        // binds nothing.
        final boolean byId = SELECT_ONE.equals(sql);
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, byId ? 1 : 0);
        if (byId) {
            bindString(_statement, 1, id);
        }
        return _statement;
    }

    /** A query that runs again on each table change; the statement is kept for the reruns. */
    private <T> Callable<T> rerunnable(final RoomSQLiteQuery _statement, final boolean single) {
        // The kept statement runs again on every call, and each call opens and closes a fresh
        // cursor.
        return new Callable<T>() {
            @Override
            public T call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    List<SipSoltaVia> rows = readRows(_cursor);
                    // Single reads give the first row or null. For an id with no stored row, the
                    // LiveData or Flow emits null rather than failing.
                    return (T) (single ? (rows.isEmpty() ? null : rows.get(0)) : rows);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is needed for every rerun, so it goes back to Room's pool only
                // when this callable is garbage collected.
                _statement.release();
            }
        };
    }

    @Override
    public List<SipSoltaVia> loadAllSoltaVia() {
        final RoomSQLiteQuery _statement = statement(SELECT_ALL, null);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return readRows(_cursor);
        } finally {
            _cursor.close();
            // Released only after the cursor is closed, because the cursor was read from this
            // statement.
            _statement.release();
        }
    }

    @Override
    public LiveData<List<SipSoltaVia>> loadAllSipSoltaVia() {
        // Room runs the callable while the LiveData is active and again after each write to
        // message_collect; false means the query does not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{TABLE}, false,
                this.<List<SipSoltaVia>>rerunnable(statement(SELECT_ALL, null), false));
    }

    @Override
    public Flow<List<SipSoltaVia>> loadMessageCollect() {
        // The Flow runs the query when collected and again after each write to the table, emitting
        // the full list each time.
        return CoroutinesRoom.createFlow(__db, false, new String[]{TABLE},
                this.<List<SipSoltaVia>>rerunnable(statement(SELECT_ALL, null), false));
    }

    @Override
    public LiveData<SipSoltaVia> loadSingleData(final String id) {
        // Any write to message_collect reruns this, even a write to another id, so observers may
        // receive the same row again.
        return __db.getInvalidationTracker().createLiveData(new String[]{TABLE}, false,
                this.<SipSoltaVia>rerunnable(statement(SELECT_ONE, id), true));
    }

    @Override
    public Flow<SipSoltaVia> loadSingleCollectData(final String id) {
        return CoroutinesRoom.createFlow(__db, false, new String[]{TABLE},
                this.<SipSoltaVia>rerunnable(statement(SELECT_ONE, id), true));
    }
}
