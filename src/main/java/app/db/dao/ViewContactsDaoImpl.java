package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.daldaren.component.commonlib.db.room.entity.ViewContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts view: every user profile, then the contacts rows (persons, groups, masses) that
 * have no profile. A profile is written on each fetch from the server, so it wins over the row.
 */
public final class ViewContactsDaoImpl implements ViewContactsDao {
  private static final String COLUMNS = "id, cnName, headUrl, updateTime, workStatus_gson, group_identity, createType";

  private static final String VIEW_SQL = "SELECT " + COLUMNS + " FROM user_profile UNION ALL SELECT " + COLUMNS
      + " FROM edu_contacts WHERE id NOT IN (SELECT id FROM user_profile)";

  private final RoomDatabase __db;

  public ViewContactsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<ViewContacts> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(VIEW_SQL, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<ViewContacts> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ViewContacts _item = new ViewContacts();
        _item.id = _cursor.getString(0);
        _item.cnName = _cursor.getString(1);
        _item.headUrl = _cursor.getString(2);
        _item.updateTime = _cursor.getLong(3);
        _item.workStatus_gson = _cursor.getString(4);
        _item.group_identity = _cursor.getInt(5);
        _item.createType = _cursor.getInt(6);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor query(final String id) {
    // The caller reads the first row and closes the cursor.
    final String _sql = "SELECT * FROM (" + VIEW_SQL + ") WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return __db.query(_statement);
  }
}
