/*
 * Keeps urgent messages through direct SQL: insert and the deletes write through the writable
 * database, while count and queryAll run pooled RoomSQLiteQuery statements whose cursors are
 * closed and released in finally blocks.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.daldaren.component.commonlib.api.message.UrgentMessageBean;

import java.util.ArrayList;
import java.util.List;

public final class UrgentMessageDaoImpl implements UrgentMessageDao {
  private final RoomDatabase __db;

  public UrgentMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * The bean's from field fills the conversation_id column, and queryAll reads that column back
   * into from.
   */
  @Override
  public void insert(UrgentMessageBean bean) {
    // The same message id pushed twice keeps one row.
    __db.getOpenHelper().getWritableDatabase().execSQL(
        "INSERT OR REPLACE INTO `urgent_message` (`id`,`conversation_id`,`type`,`body`,`fromUser`) VALUES (?,?,?,?,?)",
        new Object[]{bean.id, bean.from, bean.type, bean.body, bean.getFromUser()});
  }

  @Override
  public void deleteById(String id) {
    __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `urgent_message` WHERE `id` = ?", new Object[]{id});
  }

  @Override
  public void deleteAll() {
    __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `urgent_message`");
  }

  @Override
  public int count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `urgent_message`", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // COUNT(*) yields exactly one row even for an empty table, so the 0 fallback covers only a
      // cursor that cannot move.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UrgentMessageBean> queryAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `id`,`conversation_id`,`type`,`body`,`fromUser` FROM `urgent_message`", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<UrgentMessageBean> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Each row builds a fresh bean; columns are read by their place in the SELECT list, and
        // fromUser goes through its setter while the other fields are assigned directly. An empty
        // table gives an empty list.
        final UrgentMessageBean _item = new UrgentMessageBean();
        _item.id = _cursor.getString(0);
        _item.from = _cursor.getString(1);
        _item.type = _cursor.getString(2);
        _item.body = _cursor.getString(3);
        _item.setFromUser(_cursor.getString(4));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
