/*
 * Persists MeetingInfo rows in the meeting_info table of a Room database: an upsert that writes
 * all thirteen columns, six single-statement updates keyed by referGroudId, and a lookup by
 * referGroudId that maps the first matching row back to a MeetingInfo. Each write method checks
 * that no suspending transaction is active and runs in its own transaction, so a failing statement
 * is rolled back. The update methods then release their pooled statement for reuse. Those methods
 * take groupId first but bind it last, because the WHERE placeholder comes last in each SQL
 * string.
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

import com.daldaren.component.commonlib.db.room.entity.MeetingInfo;

/**
 * @Description: 会议信息数据表
 */
@SuppressWarnings("unchecked")
public final class MeetingInfoDaoImpl implements MeetingInfoDao {
  /**
   * Database that every statement below is compiled against and whose transactions each write
   * method opens and ends.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole MeetingInfo with INSERT OR REPLACE, so a row that conflicts on a unique key is
   * deleted and replaced instead of making the insert fail.
   */
  private final EntityInsertionAdapter<MeetingInfo> __insertionAdapterOfMeetingInfo;

  /**
   * Each SharedSQLiteStatement field holds one reusable UPDATE; a method acquires it, binds fresh
   * arguments and releases it, so calls share the compiled statement rather than recompiling it
   * each time.
   */
  private final SharedSQLiteStatement __updateMemberStrStatement;

  private final SharedSQLiteStatement __updateStatusStatement;

  private final SharedSQLiteStatement __updateTopicStatement;

  private final SharedSQLiteStatement __updateMinutesStatement;

  private final SharedSQLiteStatement __updateTopicStatusStatement;

  private final SharedSQLiteStatement __updateHasMinutesStatement;

  /**
   * Only builds the adapter and statement holders; no SQL runs here, since each holder compiles
   * its query when it is first acquired.
   */
  public MeetingInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeetingInfo = new EntityInsertionAdapter<MeetingInfo>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders follow the column list order, and bind must fill indexes 1 to
        // 13 in that same order; adding a column means changing both the list and the indexes.
        return "INSERT OR REPLACE INTO `meeting_info` (`title`,`content`,`minutesWriter`,`startTime`,`endTime`,`referGroudId`,`minutes`,`status`,`topic`,`count`,`hasMinutes`,`memberStr`,`owner`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeetingInfo value) {
        // Each String field is bound as SQL NULL when null, because bindString rejects a null
        // value.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getMinutesWriter() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMinutesWriter());
        }
        // Start and end times, and count further on, are primitives, so they are bound directly
        // with no null branch.
        stmt.bindLong(4, value.getStartTime());
        stmt.bindLong(5, value.getEndTime());
        if (value.getReferGroudId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReferGroudId());
        }
        if (value.getMinutes() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMinutes());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTopic());
        }
        stmt.bindLong(10, value.getCount());
        final int _tmp;
        // SQLite has no boolean type, so hasMinutes is stored as 1 for true and 0 for false;
        // getMeetingInfo reverses this by treating any nonzero value as true.
        _tmp = value.isHasMinutes() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getMemberStr() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMemberStr());
        }
        if (value.getOwner() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOwner());
        }
      }
    };
    this.__updateMemberStrStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE meeting_info set memberStr = ? WHERE referGroudId = ?";
        return _query;
      }
    };
    this.__updateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE meeting_info set status = ? WHERE referGroudId = ?";
        return _query;
      }
    };
    this.__updateTopicStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE meeting_info set topic = ? WHERE referGroudId = ?";
        return _query;
      }
    };
    this.__updateMinutesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writing minutes also sets hasMinutes to 1 in the same statement, so the flag becomes 1
        // even when minutes is bound as NULL.
        final String _query = "UPDATE meeting_info set minutes = ?, hasMinutes = 1 WHERE referGroudId = ?";
        return _query;
      }
    };
    this.__updateTopicStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is topic, status, then referGroudId; updateMeetingTopicAndStatus binds
        // indexes 1, 2 and 3 to match.
        final String _query = "UPDATE meeting_info set topic = ?, status = ? WHERE referGroudId = ?";
        return _query;
      }
    };
    this.__updateHasMinutesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE meeting_info set hasMinutes = ? WHERE referGroudId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MeetingInfo meetingInfo) {
    // Room's check that this blocking call is not made while a suspending transaction is active;
    // it throws before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row id SQLite assigns to the written row becomes this method's result.
      final long _result = __insertionAdapterOfMeetingInfo.insertAndReturnId(meetingInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back;
      // otherwise it commits.
      __db.endTransaction();
    }
  }

  @Override
  public void updateMeetingMembers(final String groupId, final String member) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement, or a new one if another caller holds it; it
    // must be paired with the release in the finally block.
    final SupportSQLiteStatement _stmt = __updateMemberStrStatement.acquire();
    // Arguments go in placeholder order, member first for the SET value and groupId second for the
    // WHERE clause, the reverse of the parameter list.
    int _argIndex = 1;
    if (member == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, member);
    }
    _argIndex = 2;
    // A null groupId is bound as NULL, and referGroudId = NULL is never true in SQL, so the update
    // then changes no rows.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      // Updates every row with a matching referGroudId, possibly none; the affected row count it
      // returns is dropped, so callers cannot tell whether a meeting existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, also when the update throws, so the shared statement
      // is free for the next call.
      __updateMemberStrStatement.release(_stmt);
    }
  }

  /**
   * Same acquire, bind, transaction and release sequence as updateMeetingMembers, writing status;
   * a null status stores NULL in that column.
   */
  @Override
  public void updateMeetingStatus(final String groupId, final String status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatusStatement.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStatusStatement.release(_stmt);
    }
  }

  /**
   * Changes topic only; updateMeetingTopicAndStatus changes topic and status together in one
   * statement.
   */
  @Override
  public void updateMeetingTopic(final String groupId, final String topic) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateTopicStatement.acquire();
    int _argIndex = 1;
    if (topic == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, topic);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateTopicStatement.release(_stmt);
    }
  }

  /**
   * Stores minutes for every row with the given referGroudId and marks hasMinutes as 1; among the
   * updates, only updateMeetingHasMinutes can set the flag back to 0.
   */
  @Override
  public void saveMeetingMinutes(final String groupId, final String minutes) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateMinutesStatement.acquire();
    int _argIndex = 1;
    if (minutes == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, minutes);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateMinutesStatement.release(_stmt);
    }
  }

  @Override
  public void updateMeetingTopicAndStatus(final String groupId, final String topic,
      final String status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateTopicStatusStatement.acquire();
    int _argIndex = 1;
    if (topic == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, topic);
    }
    _argIndex = 2;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    // groupId goes last, at index 3, because the WHERE placeholder follows both SET placeholders.
    _argIndex = 3;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateTopicStatusStatement.release(_stmt);
    }
  }

  @Override
  public void updateMeetingHasMinutes(final String groupId, final boolean hasMinutes) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateHasMinutesStatement.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true binds as 1 and false as 0, the same encoding the insert uses.
    _tmp = hasMinutes ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateHasMinutesStatement.release(_stmt);
    }
  }

  @Override
  public MeetingInfo getMeetingInfo(final String groupId) {
    // There is no ORDER BY, so when several rows share a referGroudId, the row read is whichever
    // one SQLite returns first.
    final String _sql = "select * from meeting_info where referGroudId = ?";
    // Pooled query object sized for one argument; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds NULL, which matches no row, so the method then returns null.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name before reading, and an exception is thrown if any
      // of these columns is missing, rather than reading a wrong index.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfMinutesWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "minutesWriter");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfReferGroudId = CursorUtil.getColumnIndexOrThrow(_cursor, "referGroudId");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfHasMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMinutes");
      final int _cursorIndexOfMemberStr = CursorUtil.getColumnIndexOrThrow(_cursor, "memberStr");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final MeetingInfo _result;
      // Only the first row is mapped; with no match the result is null, not an empty object.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpMinutesWriter;
        _tmpMinutesWriter = _cursor.getString(_cursorIndexOfMinutesWriter);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final String _tmpReferGroudId;
        _tmpReferGroudId = _cursor.getString(_cursorIndexOfReferGroudId);
        final String _tmpMinutes;
        _tmpMinutes = _cursor.getString(_cursorIndexOfMinutes);
        // The constructor takes the first seven columns; status, topic, count, hasMinutes,
        // memberStr and owner are applied afterwards through setters.
        _result = new MeetingInfo(_tmpTitle,_tmpContent,_tmpMinutesWriter,_tmpStartTime,_tmpEndTime,_tmpReferGroudId,_tmpMinutes);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpTopic;
        _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        _result.setTopic(_tmpTopic);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _result.setCount(_tmpCount);
        final boolean _tmpHasMinutes;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasMinutes);
        // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
        _tmpHasMinutes = _tmp != 0;
        _result.setHasMinutes(_tmpHasMinutes);
        final String _tmpMemberStr;
        _tmpMemberStr = _cursor.getString(_cursorIndexOfMemberStr);
        _result.setMemberStr(_tmpMemberStr);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _result.setOwner(_tmpOwner);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
