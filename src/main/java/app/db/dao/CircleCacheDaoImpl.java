/*
 * Stores and reads queued circle actions with plain SQL: insert writes all seven columns, the
 * deletes remove rows by id or by circle id plus type, and getAll maps each row back to a
 * CircleCache.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.daldaren.component.commonlib.db.room.entity.CircleCache;

import java.util.ArrayList;
import java.util.List;

public final class CircleCacheDaoImpl implements CircleCacheDao {
  private final RoomDatabase __db;

  public CircleCacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void insert(CircleCache value) {
    // INSERT OR REPLACE keeps one row per id, so an existing id is overwritten; good is stored as
    // 1 or 0.
    __db.getOpenHelper().getWritableDatabase().execSQL(
        "INSERT OR REPLACE INTO `CircleCache` (`id`,`workType`,`circle_id`,`comment_id`,`type`,`content`,`good`) VALUES (?,?,?,?,?,?,?)",
        new Object[]{value.id, value.workType, value.circle_id, value.comment_id, value.type, value.content, value.good ? 1 : 0});
  }

  @Override
  public void deleteById(String id) {
    __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `CircleCache` WHERE `id` = ?", new Object[]{id});
  }

  @Override
  public void deleteByCircleIdAndType(String circleId, int type) {
    // Removes every row matching both circle_id and type, whether that is several rows or none.
    __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `CircleCache` WHERE `circle_id` = ? AND `type` = ?",
        new Object[]{circleId, type});
  }

  @Override
  public List<CircleCache> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `id`,`workType`,`circle_id`,`comment_id`,`type`,`content`,`good` FROM `CircleCache`", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<CircleCache> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Indices follow the SELECT order: column 2 is circle_id and 4 is type, which the
        // constructor takes; the rest are set afterwards, and good is true for any non-zero value.
        final CircleCache _item = new CircleCache(_cursor.getString(2), _cursor.getInt(4));
        _item.id = _cursor.getString(0);
        _item.workType = _cursor.getInt(1);
        _item.comment_id = _cursor.getString(3);
        _item.content = _cursor.getString(5);
        _item.good = _cursor.getInt(6) != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when reading throws, so the query object always goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
