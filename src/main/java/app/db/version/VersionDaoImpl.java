/*
 * Implements VersionDao over a RoomDatabase. The constructor prepares an insertion adapter, an
 * update adapter that finds rows by name, and a shared delete statement. Each write asserts that
 * no suspending transaction is active and runs in its own transaction, which is rolled back unless
 * setTransactionSuccessful is reached. The two lookups differ only in their WHERE clause: each
 * maps the first row's name, version, content and user into a new TVersion, or returns null when
 * nothing matches. A null name or user is bound as SQL NULL, which an equality test never matches.
 */
package app.db.version;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.home.entity.TVersion;

public final class VersionDaoImpl implements VersionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TVersion> __insertionAdapterOfTVersion;

  private final EntityDeletionOrUpdateAdapter<TVersion> __updateAdapterOfTVersion;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  public VersionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTVersion = new EntityInsertionAdapter<TVersion>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT means a row that breaks a table constraint makes the insert throw
        // instead of overwriting the stored row.
        return "INSERT OR ABORT INTO `TVersion` (`name`,`version`,`content`,`user`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TVersion value) {
        // Columns bind in order name, version, content, user; version goes in as a long and null
        // strings as SQL NULL.
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        stmt.bindLong(2, value.version);
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.user == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.user);
        }
      }
    };
    this.__updateAdapterOfTVersion = new EntityDeletionOrUpdateAdapter<TVersion>(__db) {
      @Override
      public String createQuery() {
        // The row is found by name and name is rewritten with the same value, so update cannot
        // rename a row. A TVersion whose name matches no row changes nothing.
        return "UPDATE OR ABORT `TVersion` SET `name` = ?,`version` = ?,`content` = ?,`user` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TVersion value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        stmt.bindLong(2, value.version);
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.user == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.user);
        }
        // Placeholder 5 is the WHERE name; with a null name it binds NULL and no row is updated.
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
      }
    };
    // The delete is compiled once and shared across deleteByName calls through acquire and
    // release.
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TVersion WHERE name = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteByName(final String name) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired here and released in the finally block, after the transaction
    // ends, even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByName.release(_stmt);
    }
  }

  @Override
  public TVersion findByNameAndUser(final String name, final String time) {
    final String _sql = "SELECT * FROM TVersion WHERE name = ? AND user = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Bind order follows the SQL: name at 1, then the time argument at 2.
    _argIndex = 2;
    if (time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, time);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name, so a missing column throws.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final TVersion _result;
      // Only the first row is mapped; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new TVersion();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.user = _cursor.getString(_cursorIndexOfUser);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final TVersion ver) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle updates the one row matched by name inside this transaction; the count it returns
      // is discarded.
      __updateAdapterOfTVersion.handle(ver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TVersion version) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert aborts, endTransaction rolls back because setTransactionSuccessful was never
      // reached.
      __insertionAdapterOfTVersion.insert(version);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TVersion query(final String name) {
    // If more than one row has this name, SQLite decides which one LIMIT 1 returns, since there is
    // no ORDER BY.
    final String _sql = "SELECT * FROM TVersion WHERE name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
      final TVersion _result;
      if(_cursor.moveToFirst()) {
        _result = new TVersion();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.user = _cursor.getString(_cursorIndexOfUser);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
