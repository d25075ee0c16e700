/*
 * Implements TransferProgressDao over a RoomDatabase. The constructor prepares an insertion
 * adapter, an update adapter that finds rows by _id, and three shared statements. Each write
 * method asserts that no suspending transaction is active, runs in its own transaction and ends it
 * in a finally block, so a failure rolls back. Tag-based methods bind the tag as a string or as
 * SQL NULL, and a NULL tag matches no row. query maps at most the first matching row, turning
 * stored 0/1 integers back into the done and upload booleans.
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

import com.daldaren.component.commonlib.db.room.entity.TransferProgress;

public final class TransferProgressDaoImpl implements TransferProgressDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransferProgress> __insertionAdapterOfTransferProgress;

  /**
   * Updates find rows by _id, not by tag, so the object must carry the row id it was read with.
   */
  private final EntityDeletionOrUpdateAdapter<TransferProgress> __updateAdapterOfTransferProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TransferProgressDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes a constraint violation throw. Because insert wraps the whole batch in one
    // transaction, every row of that call is then rolled back.
    this.__insertionAdapterOfTransferProgress = new EntityInsertionAdapter<TransferProgress>(__db) {
      @Override
      public String createQuery() {
        // An _id of 0 is turned into NULL so that SQLite assigns a new row id.
        return "INSERT OR ABORT INTO `TransferProgress` (`_id`,`url`,`tag`,`localPath`,`done`,`doneBytes`,`totalBytes`,`rate`,`upload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      // Binding order must match the column list: 1 _id, 2 url, 3 tag, 4 localPath, 5 done, 6
      // doneBytes, 7 totalBytes, 8 rate, 9 upload. Booleans become 1 or 0 (done=true binds 1), and
      // null strings bind SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, TransferProgress value) {
        stmt.bindLong(1, value._id);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.tag == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tag);
        }
        if (value.localPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.localPath);
        }
        final int _tmp;
        _tmp = value.done ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.doneBytes);
        stmt.bindLong(7, value.totalBytes);
        stmt.bindLong(8, value.rate);
        final int _tmp_1;
        _tmp_1 = value.upload ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    this.__updateAdapterOfTransferProgress = new EntityDeletionOrUpdateAdapter<TransferProgress>(__db) {
      @Override
      public String createQuery() {
        // The row is located by its current _id and every column, _id included, is rewritten; an
        // object whose _id matches no row changes nothing.
        return "UPDATE OR ABORT `TransferProgress` SET `_id` = ?,`url` = ?,`tag` = ?,`localPath` = ?,`done` = ?,`doneBytes` = ?,`totalBytes` = ?,`rate` = ?,`upload` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransferProgress value) {
        stmt.bindLong(1, value._id);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.tag == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tag);
        }
        if (value.localPath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.localPath);
        }
        final int _tmp;
        _tmp = value.done ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.doneBytes);
        stmt.bindLong(7, value.totalBytes);
        stmt.bindLong(8, value.rate);
        final int _tmp_1;
        _tmp_1 = value.upload ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Placeholder 10 feeds the WHERE clause, so _id is bound twice: once as the new value and
        // once to select the row.
        stmt.bindLong(10, value._id);
      }
    };
    // This statement touches only doneBytes, rate and done; url, localPath, totalBytes and upload
    // keep their stored values.
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TransferProgress SET doneBytes = ?, rate = ?, done = ? WHERE tag = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TransferProgress WHERE tag = ?";
        return _query;
      }
    };
    // Clearing the table takes no arguments, so deleteAll executes this statement without binding.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TransferProgress";
        return _query;
      }
    };
  }

  @Override
  public void deleteByTag(final String tag) {
    __db.assertNotSuspendingTransaction();
    // The shared compiled statement is acquired for this call and released in the finally block
    // after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTag.acquire();
    int _argIndex = 1;
    // A null tag binds NULL; since tag = NULL is never true, nothing is deleted.
    if (tag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tag);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTag.release(_stmt);
    }
  }

  @Override
  public void update(final TransferProgress... progress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated in array order inside this one transaction: either all are written
      // or, on an exception, none are. An empty array writes nothing.
      __updateAdapterOfTransferProgress.handleMultiple(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProgress(final long doneBytes, final long rate, final boolean done,
      final String tag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    // Values bind in SQL order: doneBytes, rate, done as 1/0, then tag. For example, (2048, 512,
    // false, "a") sets doneBytes=2048, rate=512 and done=0 on rows tagged "a".
    _stmt.bindLong(_argIndex, doneBytes);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, rate);
    _argIndex = 3;
    final int _tmp;
    _tmp = done ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    if (tag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tag);
    }
    __db.beginTransaction();
    try {
      // Every row with the tag is updated, not just one, and the count of changed rows is
      // discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  @Override
  public void insert(final TransferProgress... progress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go in through one transaction, so an aborted row also undoes the rows
      // inserted before it in the same call.
      __insertionAdapterOfTransferProgress.insert(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public TransferProgress query(final String tag) {
    // LIMIT 1 has no ORDER BY, so when several rows share a tag, SQLite decides which one comes
    // back.
    final String _sql = "SELECT * FROM TransferProgress WHERE tag = ? LIMIT 1";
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
      // Column indexes are resolved by name, so a missing column throws instead of reading the
      // wrong field.
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
      final int _cursorIndexOfDoneBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "doneBytes");
      final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBytes");
      final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final TransferProgress _result;
      // Only the first row is mapped; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new TransferProgress();
        _result._id = _cursor.getLong(_cursorIndexOf_id);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        final int _tmp;
        // Stored booleans are read as ints, and any non-zero value counts as true, matching the
        // 1/0 the adapters write.
        _tmp = _cursor.getInt(_cursorIndexOfDone);
        _result.done = _tmp != 0;
        _result.doneBytes = _cursor.getLong(_cursorIndexOfDoneBytes);
        _result.totalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
        _result.rate = _cursor.getLong(_cursorIndexOfRate);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUpload);
        _result.upload = _tmp_1 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
