/*
 * Stores and reads chat messages in the aimeeting_message table through Room. The constructor
 * builds one insertion adapter and two reusable delete statements against the given database. The
 * write methods borrow these, run them inside a transaction and hand the statements back. The
 * three read methods build a pooled query on each call, read one column or whole rows from the
 * cursor, and close it before returning. Every method first checks that it is not running inside a
 * suspending transaction.
 */
package app.contacts.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.api.meeting.AIMeetingMessageBean;

import java.util.ArrayList;
import java.util.List;

public final class AIMeetingMessageDaoImpl implements AIMeetingMessageDao {
   private final RoomDatabase __db;
   /**
    * Writes a bean with INSERT OR REPLACE, so a row that clashes on its key is overwritten instead
    * of raising a conflict.
    */
   private final EntityInsertionAdapter<AIMeetingMessageBean> __insertionAdapterOfAIMeetingMessageBean;
   /**
    * Compiled once and reused. Each delete call acquires it, binds its arguments, executes it and
    * releases it.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByRoom;
   private final SharedSQLiteStatement __preparedStmtOfDeleteByRoomAndAction;

   public AIMeetingMessageDaoImpl(RoomDatabase __db) {
      super();
      this.__db = __db;
      this.__insertionAdapterOfAIMeetingMessageBean = new EntityInsertionAdapter<AIMeetingMessageBean>(__db) {
         @Override
         public String createQuery() {
            // nullif turns an id of 0 into NULL, so a bean whose id is still 0 is written without
            // an explicit id instead of replacing a row keyed 0. Any other id replaces the
            // matching row.
            return "INSERT OR REPLACE INTO `aimeeting_message` (`id`,`roomId`,`userId`,`nickname`,`message`,`sendDate`,`message_action`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, AIMeetingMessageBean value) {
            stmt.bindLong(1, value.getId());
            stmt.bindLong(2, value.getRoomId());
            // Nullable text fields are bound with bindNull when absent. The same pattern repeats
            // for nickname and message.
            if (value.getUserId() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getUserId());
            }

            if (value.getNickname() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getNickname());
            }

            if (value.message == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.message);
            }

            stmt.bindLong(6, value.getSendDate());
            stmt.bindLong(7, value.getAction());
         }
      };
      this.__preparedStmtOfDeleteByRoom = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM aimeeting_message WHERE roomId = ?";
         }
      };
      this.__preparedStmtOfDeleteByRoomAndAction = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM aimeeting_message WHERE roomId = ? AND message_action =?";
         }
      };
   }

   @Override
   public void insert(final AIMeetingMessageBean bean) {
      // Rejects calls made from inside a suspending transaction before a blocking one is opened.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      try {
         this.__insertionAdapterOfAIMeetingMessageBean.insert(bean);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void deleteByRoom(int roomId) {
      this.__db.assertNotSuspendingTransaction();
      // Borrows the shared compiled statement. It is released in finally so the next call can
      // acquire it again, even when the delete throws.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByRoom.acquire();
      _stmt.bindLong(1, roomId);
      this.__db.beginTransaction();

      try {
         // Removes every message of the room, whatever its action. Deleting zero rows is not an
         // error.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByRoom.release(_stmt);
      }
   }

   @Override
   public void deleteByRoomAndAction(final int roomId, final int topicAction) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByRoomAndAction.acquire();
      _stmt.bindLong(1, roomId);
      // Example: deleteByRoomAndAction(5, 2) removes only rows with roomId 5 and message_action 2;
      // other actions in room 5 stay.
      _stmt.bindLong(2, topicAction);
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByRoomAndAction.release(_stmt);
      }
   }

   @Override
   public String getLatestMessage(String id, int msg_action) {
      // Filters by userId rather than roomId and keeps only the newest row by sendDate. The 2 is
      // the number of bind slots.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT message FROM aimeeting_message WHERE userId = ? AND message_action =? ORDER BY sendDate desc limit 1", 2);
      int _argIndex = 1;
      // A null id binds NULL, and userId = NULL matches no row in SQL, so the method then returns
      // null.
      if (id == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, id);
      }

      _argIndex = 2;
      _statement.bindLong(_argIndex, msg_action);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      String _result;
      try {
         // An empty result gives null. A matching row whose message is NULL also gives null.
         if (_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
         } else {
            _result = null;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public int getLatestActionId(int roomIdN, int actionValue, int actionValue2) {
      // Picks the room's newest message that carries either action and returns which of the two it
      // has. Example: rows (action 3, sendDate 100) and (action 4, sendDate 200) give 4.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT message_action FROM aimeeting_message WHERE roomId = ? AND (message_action =? OR  message_action =?) ORDER BY sendDate desc limit 1", 3);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, roomIdN);
      _argIndex = 2;
      _statement.bindLong(_argIndex, actionValue);
      _argIndex = 3;
      _statement.bindLong(_argIndex, actionValue2);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int _result;
      try {
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         } else {
            // When no row matches, the result is 0, the same value a stored action of 0 would
            // produce.
            _result = 0;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public List<AIMeetingMessageBean> getMessagesExcludingAction(int roomIdN, int actionValue) {
      // Returns every column of the room's messages except those with one action. There is no
      // ORDER BY, so row order is not fixed.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM aimeeting_message WHERE roomId = ? AND message_action != ?", 2);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, roomIdN);
      _argIndex = 2;
      _statement.bindLong(_argIndex, actionValue);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<AIMeetingMessageBean> _result;
      try {
         // Column positions are looked up by name once, before the loop. The lookup throws if a
         // column is absent from the result.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
         int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
         int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         int _cursorIndexOfSendDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDate");
         int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
         // The list is sized from the row count. An empty result returns an empty list, never
         // null.
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            AIMeetingMessageBean _item = new AIMeetingMessageBean();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setRoomId(_cursor.getInt(_cursorIndexOfRoomId));
            _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
            _item.setNickname(_cursor.getString(_cursorIndexOfNickname));
            // getString returns null for NULL cells, so missing text stays null after reading.
            _item.message = _cursor.getString(_cursorIndexOfMessage);
            _item.setSendDate(_cursor.getLong(_cursorIndexOfSendDate));
            _item.setAction(_cursor.getInt(_cursorIndexOfAction));
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }
}
