/*
 * Stores MessageCache rows in Room's MessageCache table, where the entity's to property maps to
 * the receiver column and only currentusername is set after construction. Inserts use INSERT OR
 * ABORT, so a conflicting row fails the whole call. Deletion works either through the entity
 * adapter, matching id alone, or through a shared statement that also requires receiver and
 * currentusername to match. Both finders bind their arguments into a pooled query. They then read
 * columns by name and map rows to MessageCache, returning a list that may be empty or a single
 * object that may be null.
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

import com.daldaren.component.commonlib.db.room.entity.MessageCache;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MessageCacheDaoImpl implements MessageCacheDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT makes a row that conflicts on a unique key throw instead of replacing the
   * stored one.
   */
  private final EntityInsertionAdapter<MessageCache> __insertionAdapterOfMessageCache;

  /**
   * Deletes by id alone, ignoring receiver and currentusername.
   */
  private final EntityDeletionOrUpdateAdapter<MessageCache> __deletionAdapterOfMessageCache;

  /**
   * Deletes only when id, receiver and currentusername all match, so a row under another user with
   * the same id stays.
   */
  private final SharedSQLiteStatement __deleteStatement;

  public MessageCacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageCache = new EntityInsertionAdapter<MessageCache>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `MessageCache` (`id`,`currentusername`,`receiver`,`body`,`mimetype`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageCache value) {
        // id is a primitive long and is always bound; the other four columns bind NULL when their
        // value is null.
        stmt.bindLong(1, value.getId());
        if (value.getCurrentusername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrentusername());
        }
        // The entity's to value is written into the receiver column.
        if (value.getTo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTo());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        if (value.getMimetype() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMimetype());
        }
      }
    };
    this.__deletionAdapterOfMessageCache = new EntityDeletionOrUpdateAdapter<MessageCache>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MessageCache` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageCache value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MessageCache WHERE id = ? AND receiver = ? AND currentusername = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MessageCache... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities in the array are written inside one transaction, so if any row aborts on a
      // conflict, the exception skips setTransactionSuccessful and the earlier rows of the batch
      // are rolled back too.
      __insertionAdapterOfMessageCache.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MessageCache cache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds each entity's id and runs the DELETE; a cache with no stored row deletes
      // nothing and does not fail.
      __deletionAdapterOfMessageCache.handle(cache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByIdAndReceiver(final long hashCode, final String to,
      final String currentusername) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    int _argIndex = 1;
    // hashCode binds to the id placeholder, then to and currentusername follow in WHERE-clause
    // order.
    _stmt.bindLong(_argIndex, hashCode);
    _argIndex = 2;
    if (to == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, to);
    }
    _argIndex = 3;
    // A null receiver or currentusername binds NULL, which never equals a stored value, so nothing
    // is deleted.
    if (currentusername == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, currentusername);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  public List<MessageCache> findByCurrentUsername(final String currentusername) {
    final String _sql = "SELECT * FROM MessageCache WHERE currentusername = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null user binds NULL and matches no row, giving an empty list.
    if (currentusername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentusername);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrentusername = CursorUtil.getColumnIndexOrThrow(_cursor, "currentusername");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
      // The list is presized to the cursor's row count; with no matches it is returned empty,
      // never null.
      final List<MessageCache> _result = new ArrayList<MessageCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageCache _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTo;
        _tmpTo = _cursor.getString(_cursorIndexOfTo);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimetype);
        // The constructor takes id, receiver, body and mimetype; currentusername is set afterwards
        // through its setter.
        _item = new MessageCache(_tmpId,_tmpTo,_tmpBody,_tmpMimeType);
        final String _tmpCurrentusername;
        _tmpCurrentusername = _cursor.getString(_cursorIndexOfCurrentusername);
        _item.setCurrentusername(_tmpCurrentusername);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MessageCache findByBodyReceiverUsername(final String body, final String to,
      final String currentusername) {
    final String _sql = "SELECT * FROM MessageCache WHERE body = ? AND receiver = ? AND currentusername = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Any null argument binds NULL and matches nothing, so the method then returns null.
    if (body == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, body);
    }
    _argIndex = 2;
    if (to == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, to);
    }
    _argIndex = 3;
    if (currentusername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentusername);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrentusername = CursorUtil.getColumnIndexOrThrow(_cursor, "currentusername");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
      final MessageCache _result;
      // Only the first matching row is returned; other rows with the same body, receiver and user
      // are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTo;
        _tmpTo = _cursor.getString(_cursorIndexOfTo);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimetype);
        _result = new MessageCache(_tmpId,_tmpTo,_tmpBody,_tmpMimeType);
        final String _tmpCurrentusername;
        _tmpCurrentusername = _cursor.getString(_cursorIndexOfCurrentusername);
        _result.setCurrentusername(_tmpCurrentusername);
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
