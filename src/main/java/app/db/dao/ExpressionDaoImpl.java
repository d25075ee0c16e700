/*
 * Stores and reads Expression records in the Expression table of a Room database. The constructor
 * builds three reusable write helpers once: an insert adapter, an update adapter and a shared
 * DELETE statement. Each holds its SQL and a bind routine that maps Expression fields to the ten
 * columns in a fixed order. Each write method runs inside a transaction that is committed only if
 * no exception escapes, so a batch is kept or rolled back as a whole. Each read method binds its
 * arguments into a pooled query, walks the cursor and copies every column into a new Expression.
 * It then closes the cursor and returns the query to the pool.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.Expression;

import java.util.ArrayList;
import java.util.List;

public final class ExpressionDaoImpl implements ExpressionDao {
  /**
   * Database that every adapter and query in this class runs against; transactions are begun and
   * ended on it directly.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert batch; its bind order must match the column list in its
   * INSERT text.
   */
  private final EntityInsertionAdapter<Expression> __insertionAdapterOfExpression;

  /**
   * Reused for every update batch; it matches rows by _id, which its bind routine supplies as the
   * last parameter.
   */
  private final EntityDeletionOrUpdateAdapter<Expression> __updateAdapterOfExpression;

  /**
   * One compiled DELETE shared across calls; each call must acquire it and release it when done so
   * it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserDownloaded;

  public ExpressionDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfExpression = new EntityInsertionAdapter<Expression>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so for an INTEGER PRIMARY KEY column SQLite
        // picks the key itself; any other _id is stored as given. OR ABORT makes a duplicate key
        // or other constraint failure throw instead of replacing the row.
        return "INSERT OR ABORT INTO `Expression` (`_id`,`baseUrl`,`coverUrl`,`current_username`,`url`,`pkdesc`,`pkname`,`tag`,`downloaded`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Expression value) {
        // Parameter positions 1 to 10 follow the column list above: 1 is _id, 2 is baseUrl, and so
        // on through 10 for timestamp.
        stmt.bindLong(1, value._id);
        // Null strings are bound as SQL NULL, so bindString is only ever given non-null values.
        if (value.baseUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.baseUrl);
        }
        if (value.coverUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.coverUrl);
        }
        if (value.current_username == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.current_username);
        }
        if (value.url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.url);
        }
        if (value.pkDesc == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.pkDesc);
        }
        if (value.pkName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pkName);
        }
        if (value.tag == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.tag);
        }
        final int _tmp;
        // The boolean is stored as an integer, true as 1 and false as 0, matching how the read
        // methods decode it.
        _tmp = value.downloaded ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.timestamp);
      }
    };
    this.__updateAdapterOfExpression = new EntityDeletionOrUpdateAdapter<Expression>(database) {
      @Override
      public String createQuery() {
        // The WHERE clause takes the entity's own _id, so rows are found by key and every other
        // column is overwritten. An entity whose _id matches no row changes nothing and raises no
        // error.
        return "UPDATE OR ABORT `Expression` SET `_id` = ?,`baseUrl` = ?,`coverUrl` = ?,`current_username` = ?,`url` = ?,`pkdesc` = ?,`pkname` = ?,`tag` = ?,`downloaded` = ?,`timestamp` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Expression value) {
        stmt.bindLong(1, value._id);
        if (value.baseUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.baseUrl);
        }
        if (value.coverUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.coverUrl);
        }
        if (value.current_username == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.current_username);
        }
        if (value.url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.url);
        }
        if (value.pkDesc == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.pkDesc);
        }
        if (value.pkName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pkName);
        }
        if (value.tag == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.tag);
        }
        final int _tmp;
        _tmp = value.downloaded ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.timestamp);
        // Parameter 11 repeats _id for the WHERE clause; SET `_id` = ? gets the same value, so the
        // key itself never changes.
        stmt.bindLong(11, value._id);
      }
    };
    this.__preparedStmtOfDeleteByUserDownloaded = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // A NULL user never satisfies current_username = ?, so passing null deletes nothing.
        final String _query = "DELETE FROM Expression WHERE current_username = ? AND downloaded = ?";
        return _query;
      }
    };
  }

  /**
   * Applies each given entity as an UPDATE inside one transaction; the affected-row count from
   * handleMultiple is not returned to the caller.
   */
  @Override
  public void updateExpressions(Expression... expression) {
    // Room's check that this blocking call is not made within a suspending transaction; it throws
    // otherwise.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfExpression.handleMultiple(expression);
      // Success is marked only after every row went through. An exception from any entity skips
      // this line, and endTransaction then rolls back the whole batch.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, so the transaction is always closed, whether committed or rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertExpressions(Expression... expression) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the entities in array order. With OR ABORT, a key clash on the third of five
      // entities throws, and the two already inserted are rolled back with it.
      __insertionAdapterOfExpression.insert(expression);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUserDownloaded(String user, boolean downloaded) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement for this call; it is handed back in the finally block after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserDownloaded.acquire();
    int _argIndex = 1;
    if (user == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, user);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = downloaded ? 1 : 0;
    // downloaded true binds 1 and false binds 0, matching the stored encoding.
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      // The deleted-row count from executeUpdateDelete is discarded, so callers learn nothing
      // about how many rows went.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the statement for reuse even if the delete threw.
      __preparedStmtOfDeleteByUserDownloaded.release(_stmt);
    }
  }

  @Override
  public Expression findByTag(String tag) {
    // LIMIT 1 with no ORDER BY: if several rows share the tag, SQLite decides which one comes
    // back. A null tag matches no row, so the result is then null.
    final String _sql = "SELECT * FROM Expression WHERE tag = ? LIMIT 1";
    // Borrows a pooled query object sized for one argument; it is released in the finally block
    // and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per call; a missing column throws before any
      // row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfCurrentUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "current_username");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPkDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "pkdesc");
      final int _cursorIndexOfPkName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkname");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final Expression _result;
      // moveToFirst is false on an empty result, which yields null rather than an exception.
      if(_cursor.moveToFirst()) {
        _result = new Expression();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _result.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _result.current_username = _cursor.getString(_cursorIndexOfCurrentUsername);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.pkDesc = _cursor.getString(_cursorIndexOfPkDesc);
        _result.pkName = _cursor.getString(_cursorIndexOfPkName);
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        // Any non-zero integer reads as true, so 1 gives true and 0 gives false.
        _result.downloaded = _tmp != 0;
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool on every path, including when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Expression findByTagUser(String tag, String user) {
    // Both tag and user must match; a null for either matches nothing, and the result is then
    // null.
    final String _sql = "SELECT * FROM Expression WHERE tag = ? AND current_username = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfCurrentUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "current_username");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPkDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "pkdesc");
      final int _cursorIndexOfPkName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkname");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final Expression _result;
      if(_cursor.moveToFirst()) {
        _result = new Expression();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _result.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _result.current_username = _cursor.getString(_cursorIndexOfCurrentUsername);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.pkDesc = _cursor.getString(_cursorIndexOfPkDesc);
        _result.pkName = _cursor.getString(_cursorIndexOfPkName);
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _result.downloaded = _tmp != 0;
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Expression findByTagUserDownloaded(String tag, String user, boolean downloaded) {
    // Three-way match on tag, user and the downloaded flag. For example, downloaded false binds 0,
    // so only rows stored with 0 qualify.
    final String _sql = "SELECT * FROM Expression WHERE tag = ? AND current_username = ? AND downloaded = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    _argIndex = 3;
    final int _tmp;
    _tmp = downloaded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfCurrentUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "current_username");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPkDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "pkdesc");
      final int _cursorIndexOfPkName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkname");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final Expression _result;
      if(_cursor.moveToFirst()) {
        _result = new Expression();
        _result._id = _cursor.getLong(_cursorIndexOfId);
        _result.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _result.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _result.current_username = _cursor.getString(_cursorIndexOfCurrentUsername);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.pkDesc = _cursor.getString(_cursorIndexOfPkDesc);
        _result.pkName = _cursor.getString(_cursorIndexOfPkName);
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDownloaded);
        _result.downloaded = _tmp_1 != 0;
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Expression> findByUser(String user) {
    // There is no ORDER BY, so the list order is whatever SQLite returns. An unmatched or null
    // user gives an empty list, never null.
    final String _sql = "SELECT * FROM Expression WHERE current_username = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfCurrentUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "current_username");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPkDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "pkdesc");
      final int _cursorIndexOfPkName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkname");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is presized to the row count, so it does not need to grow while being filled.
      final List<Expression> _result = new ArrayList<Expression>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Expression _item;
        _item = new Expression();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.current_username = _cursor.getString(_cursorIndexOfCurrentUsername);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.pkDesc = _cursor.getString(_cursorIndexOfPkDesc);
        _item.pkName = _cursor.getString(_cursorIndexOfPkName);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _item.downloaded = _tmp != 0;
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Expression> findDownloadedByUser(boolean downloaded, String user) {
    // Newest first: rows are sorted by timestamp descending, so timestamps 300, 100 and 200 come
    // back as 300, 200, 100.
    final String _sql = "SELECT * FROM Expression WHERE downloaded = ? AND current_username = ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Arguments come in the order downloaded then user, the reverse of the parameter order in
    // deleteByUserDownloaded.
    int _argIndex = 1;
    final int _tmp;
    _tmp = downloaded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfCurrentUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "current_username");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPkDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "pkdesc");
      final int _cursorIndexOfPkName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkname");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<Expression> _result = new ArrayList<Expression>(_cursor.getCount());
      // moveToNext starts before the first row, so each row, including the first, is visited
      // exactly once.
      while(_cursor.moveToNext()) {
        final Expression _item;
        _item = new Expression();
        _item._id = _cursor.getLong(_cursorIndexOfId);
        _item.baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.current_username = _cursor.getString(_cursorIndexOfCurrentUsername);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.pkDesc = _cursor.getString(_cursorIndexOfPkDesc);
        _item.pkName = _cursor.getString(_cursorIndexOfPkName);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDownloaded);
        _item.downloaded = _tmp_1 != 0;
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
