/*
 * Reads and writes online_member rows through Room, each holding an id and an onlineMembers
 * string. insert replaces any conflicting row and returns its row id. The update binds
 * onlineMembers and id into a shared, reused statement inside its own transaction, and the lookup
 * maps at most one row back to an OnlineMember or returns null.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.OnlineMember;

@SuppressWarnings("unchecked")
public final class OnlineMemberDaoImpl implements OnlineMemberDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OnlineMember> __insertionAdapterOfOnlineMember;

  private final SharedSQLiteStatement __updateStatement;

  public OnlineMemberDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOnlineMember = new EntityInsertionAdapter<OnlineMember>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes a row that conflicts on a unique key and writes this one in
        // its place.
        return "INSERT OR REPLACE INTO `online_member` (`id`,`onlineMembers`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnlineMember value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getOnlineMembers() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOnlineMembers());
        }
      }
    };
    this.__updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE online_member set onlineMembers = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final OnlineMember onlineMember) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigns to the written row; if the insert throws, endTransaction
      // rolls back instead of committing.
      final long _result = __insertionAdapterOfOnlineMember.insertAndReturnId(onlineMember);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMeetingOnlineMember(final String id, final String onlineMembers) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatement.acquire();
    int _argIndex = 1;
    // onlineMembers fills the SET placeholder first and id the WHERE placeholder second, the
    // reverse of the parameter order.
    if (onlineMembers == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, onlineMembers);
    }
    _argIndex = 2;
    // A null id binds NULL, which matches no row, so the update changes nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The affected row count is dropped, so an id with no stored row passes silently; the
      // statement is released after the transaction ends, even on failure.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStatement.release(_stmt);
    }
  }

  @Override
  public OnlineMember getOnlineMember(final String id) {
    final String _sql = "select * from online_member where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOnlineMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineMembers");
      final OnlineMember _result;
      // Only the first matching row is mapped; with no row the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        // The constructor takes only id; onlineMembers, which may be NULL in the table, is applied
        // through its setter.
        _result = new OnlineMember(_tmpId);
        final String _tmpOnlineMembers;
        _tmpOnlineMembers = _cursor.getString(_cursorIndexOfOnlineMembers);
        _result.setOnlineMembers(_tmpOnlineMembers);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
