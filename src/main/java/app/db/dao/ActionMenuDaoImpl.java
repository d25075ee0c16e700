/*
 * Implements ActionMenuDao over a RoomDatabase. The constructor builds a reusable insertion
 * adapter and a shared delete statement once. Each write runs in its own transaction, which is
 * committed only if setTransactionSuccessful is reached before endTransaction. The read takes a
 * pooled query, maps at most one row into an ActionMenu, and frees both cursor and query in a
 * finally block. Each of the three methods first asserts that the calling thread is not inside a
 * suspending transaction.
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

import com.daldaren.component.commonlib.db.room.entity.ActionMenu;

public final class ActionMenuDaoImpl implements ActionMenuDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActionMenu> __insertionAdapterOfActionMenu;

  private final SharedSQLiteStatement __preparedStmtOfDeleteActionMenu;

  public ActionMenuDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActionMenu = new EntityInsertionAdapter<ActionMenu>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row breaks a uniqueness constraint, the conflicting
        // row is replaced rather than the statement failing.
        return "INSERT OR REPLACE INTO `action_menu` (`id`,`menu`,`last_sync_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionMenu value) {
        // Placeholders are 1-based and follow the column list: 1 id, 2 menu, 3 last_sync_time.
        // Null strings are bound as SQL NULL because bindString rejects null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getMenu() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenu());
        }
        stmt.bindLong(3, value.getLast_sync_time());
      }
    };
    // The delete is compiled once and shared; deleteActionMenu acquires it per call and releases
    // it afterwards so it can be reused.
    this.__preparedStmtOfDeleteActionMenu = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM action_menu WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ActionMenu menu) {
    // Throws if the caller is inside a suspending transaction, since these are blocking calls.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActionMenu.insert(menu);
      // Without this mark, endTransaction rolls the insert back, so an exception from the adapter
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ActionMenu loadActionMenu(final String id) {
    final String _sql = "SELECT * FROM action_menu WHERE id = ?";
    // acquire takes a pooled query sized for one argument; the finally block returns it with
    // release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so the lookup then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name, so the mapping does not depend on column order; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "menu");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_time");
      final ActionMenu _result;
      // Only the first row is read; an empty result returns null, as the interface's Nullable
      // allows.
      if(_cursor.moveToFirst()) {
        _result = new ActionMenu();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setMenu(_cursor.getString(_cursorIndexOfMenu));
        _result.setLast_sync_time(_cursor.getLong(_cursorIndexOfLastSyncTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteActionMenu(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActionMenu.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // Binding happens before the transaction starts. The finally block both ends the transaction
    // and hands the statement back, so a failed delete does not leave it acquired. A null id
    // deletes nothing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteActionMenu.release(_stmt);
    }
  }
}
