/*
 * Stores and reads chat-robot conversation rows in the ChatRobotConversation table through Room's
 * RoomDatabase. The constructor builds one insertion adapter and three reusable delete statements
 * on the shared database handle. Each write method binds its argument, runs inside its own
 * begin/commit/end transaction, and hands its statement back in a finally block. Reads bind the
 * robot id into a pooled query, read the cursor by column name and build ChatRobotConversation
 * objects, either once (full list, newest row) or repeatedly as a Flow that re-queries when the
 * table changes.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.ChatRobotConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class ChatRobotConversationDaoImpl implements ChatRobotConversationDao {

    /**
     * The database handle that every adapter, statement and query in this class is created
     * against; each write opens its transaction on it.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insert; it supplies the INSERT OR REPLACE
     * text and fills its four placeholders through bind.
     */
    private final EntityInsertionAdapter<ChatRobotConversation> __insertionAdapterOfChatRobotConversation;

    /**
     * Reusable compiled statements, one per delete shape. Each is taken with acquire and must be
     * given back with release after use, which the delete methods do in their finally blocks.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteConversation;

    private final SharedSQLiteStatement __preparedStmtOfDeleteSingleConversation;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllConversation;

    public ChatRobotConversationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatRobotConversation = new EntityInsertionAdapter<ChatRobotConversation>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a new row that conflicts with an existing key or unique
                // constraint replaces the old row instead of failing the insert.
                return "INSERT OR REPLACE INTO `ChatRobotConversation` (`sessionId`,`chatRobotId`,`message`,`createTime`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRobotConversation value) {
                // Placeholder positions follow the column list in createQuery: 1 sessionId, 2
                // chatRobotId, 3 message, 4 createTime. A null string is bound as SQL NULL, so a
                // conversation with no message stores NULL in column 3.
                if (value.getSessionId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSessionId());
                }
                // chatRobotId is read as a field, not through a getter, and the read methods write
                // it back the same way.
                if (value.chatRobotId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.chatRobotId);
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessage());
                }
                // createTime is a primitive long, so it has no null branch and is always bound as
                // a number.
                stmt.bindLong(4, value.getCreateTime());
            }
        };
        this.__preparedStmtOfDeleteConversation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ChatRobotConversation WHERE chatRobotId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSingleConversation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ChatRobotConversation WHERE sessionId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllConversation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ChatRobotConversation";
                return _query;
            }
        };
    }

    /**
     * Runs the insert inside a transaction. If the adapter throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the write back.
     */
    @Override
    public void insert(final ChatRobotConversation conversations) {
        // Room throws here when this blocking call is made from inside a suspending (coroutine)
        // transaction on this database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfChatRobotConversation.insert(conversations);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every row of one robot. A null id is bound as NULL, and since "chatRobotId = NULL"
     * is never true in SQL, that call deletes nothing.
     */
    @Override
    public void deleteConversation(final String chatRobotId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversation.acquire();
        int _argIndex = 1;
        if (chatRobotId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chatRobotId);
        }
        // The argument is bound before the transaction opens. The finally block ends the
        // transaction first and then releases the statement, so the next caller can reuse it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteConversation.release(_stmt);
        }
    }

    /**
     * Same flow as deleteConversation but keyed by sessionId, so only rows with that session id
     * go; a null id matches no rows.
     */
    @Override
    public void deleteSingleConversation(final String sessionId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSingleConversation.acquire();
        int _argIndex = 1;
        if (sessionId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sessionId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSingleConversation.release(_stmt);
        }
    }

    /**
     * Deletes every row in the table. There is nothing to bind, but the statement is still
     * acquired and released like the keyed deletes.
     */
    @Override
    public void deleteAllConversation() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConversation.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllConversation.release(_stmt);
        }
    }


    /**
     * Blocking read of one robot's rows, oldest first. For example, rows with createTime 10, 30,
     * 20 come back in the order 10, 20, 30. A null or unknown id gives an empty list, not null.
     */
    @Override
    public List<ChatRobotConversation> getChatRobotConversationList(final String chatRobotId) {
        final String _sql = "SELECT * FROM ChatRobotConversation WHERE chatRobotId =? ORDER BY createTime";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (chatRobotId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chatRobotId);
        }
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal is attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name because the query uses SELECT *. A missing column
            // throws here instead of a wrong field being read.
            final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            final int _cursorIndexOfChatRobotId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatRobotId");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            // getCount sizes the list up front so adding every row never grows it.
            final List<ChatRobotConversation> _result = new ArrayList<ChatRobotConversation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChatRobotConversation _item;
                final String _tmpSessionId;
                _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                // sessionId goes through the constructor. The other three columns are set
                // afterwards: chatRobotId as a field and the rest through setters.
                _item = new ChatRobotConversation(_tmpSessionId);
                final String _tmpChatRobotId;
                _tmpChatRobotId = _cursor.getString(_cursorIndexOfChatRobotId);
                _item.chatRobotId = _tmpChatRobotId;
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                _item.setMessage(_tmpMessage);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a Flow of one robot's rows, newest first. The query is bound once here and rerun
     * each time the flow needs a new list.
     */
    @Override
    public Flow<List<ChatRobotConversation>> getChatRobotConversations(final String chatRobotId) {
        final String _sql = "SELECT * FROM ChatRobotConversation WHERE chatRobotId =? ORDER BY createTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (chatRobotId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chatRobotId);
        }
        // createFlow watches the ChatRobotConversation table and calls the Callable again whenever
        // Room sees that table change. Collectors therefore get a fresh list after any insert or
        // delete on it. false marks the query as not run in a transaction.
        return CoroutinesRoom.createFlow(__db, false, new String[] { "ChatRobotConversation" }, new Callable<List<ChatRobotConversation>>() {
            @Override
            public List<ChatRobotConversation> call() throws Exception {
                // Each run opens and closes its own cursor but keeps the same bound statement, so
                // the statement is not released here.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                    final int _cursorIndexOfChatRobotId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatRobotId");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final List<ChatRobotConversation> _result = new ArrayList<ChatRobotConversation>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChatRobotConversation _item;
                        final String _tmpSessionId;
                        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                        _item = new ChatRobotConversation(_tmpSessionId);
                        final String _tmpChatRobotId;
                        _tmpChatRobotId = _cursor.getString(_cursorIndexOfChatRobotId);
                        _item.chatRobotId = _tmpChatRobotId;
                        final String _tmpMessage;
                        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                        _item.setMessage(_tmpMessage);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound query goes back to the pool only when this Callable is finalized, because
            // the flow may rerun it any number of times before then.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }


    /**
     * Returns the newest row for the robot, or null when it has none. With createTime values 10,
     * 30 and 20, DESC order plus LIMIT 1 returns the row with 30.
     */
    @Override
    public ChatRobotConversation getLatestConversation(final String chatRobotId) {
        final String _sql = "SELECT * FROM ChatRobotConversation WHERE chatRobotId =? ORDER BY createTime DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (chatRobotId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chatRobotId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            final int _cursorIndexOfChatRobotId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatRobotId");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ChatRobotConversation _result;
            // moveToFirst is false on an empty result, which selects the null branch below.
            if (_cursor.moveToFirst()) {
                final String _tmpSessionId;
                _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                _result = new ChatRobotConversation(_tmpSessionId);
                final String _tmpChatRobotId;
                _tmpChatRobotId = _cursor.getString(_cursorIndexOfChatRobotId);
                _result.chatRobotId = _tmpChatRobotId;
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                _result.setMessage(_tmpMessage);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing the pooled query after closing the cursor lets later calls reuse it.
            _statement.release();
        }
    }
}
