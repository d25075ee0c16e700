/*
 * Stores EduContacts objects in the SQLite table edu_contacts through Room and reads them back,
 * offering inserts, whole-row updates, soft deletes through the is_deleted flag, hard deletes,
 * single-column updates and many read queries. Writes reuse shared statements built once in the
 * constructor, and each write runs in its own database transaction. Reads bind their arguments to
 * a pooled RoomSQLiteQuery and then do one of three things: map rows to objects, read a single
 * column, or hand the raw Cursor to the caller. Most reads skip rows whose is_deleted is non-zero,
 * so flagging a row hides it from them, while getContactById and the single-column getters still
 * return it. The only state is the database handle and the adapters and statements built from it.
 */
package app.contacts.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements EduContactsDao against the RoomDatabase passed to the constructor. Every method works
 * directly on the edu_contacts table and keeps no cache, so each call sees the table's current
 * contents.
 */
public final class EduContactsDaoImpl implements EduContactsDao {
  /**
   * Every adapter, shared statement and query in this class runs on this database, and each
   * write's transaction is begun and ended on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole EduContacts row with INSERT OR REPLACE. insertContact is its only user.
   */
  private final EntityInsertionAdapter<EduContacts> __insertionAdapterOfEduContacts;

  /**
   * Overwrites every column of the row matched by the entity's username and groupTag.
   * updateContact is its only user.
   */
  private final EntityDeletionOrUpdateAdapter<EduContacts> __updateAdapterOfEduContacts;

  /**
   * Each shared statement holds one compiled SQL statement. acquire hands it out and release
   * returns it for reuse, and every write method below pairs the two around its transaction in
   * try/finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkOtherDeleted;

  private final SharedSQLiteStatement __preparedStmtOfMarkOtherGroupDeleted;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContactById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContactsByGroup;

  /**
   * Sets is_deleted to a caller-chosen value, unlike the statements beside it, which only ever
   * write 1. It is the only statement here that can set the flag back to 0 and make a row visible
   * again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeleteState;

  private final SharedSQLiteStatement __preparedStmtOfMarkGroupsDeleted;

  private final SharedSQLiteStatement __preparedStmtOfMarkContactDeleted;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupMembers;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCnName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupIdentityAndMute;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupMute;

  /**
   * Builds the adapters and statements but runs no SQL. Each createQuery only supplies the text
   * that Room compiles when the statement is first used.
   */
  public EduContactsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEduContacts = new EntityInsertionAdapter<EduContacts>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row collides with a primary key or unique constraint,
        // SQLite deletes the old row and inserts this one instead of failing. The 24 placeholders
        // follow the column list left to right, and bind below must use the same positions.
        return "INSERT OR REPLACE INTO `edu_contacts` (`_id`,`id`,`cnName`,`headUrl`,`is_sync`,`read_only`,`is_auth`,`type`,`group_memberCount`,`members`,`decs`,`depts_gson`,`admin`,`updateTime`,`is_deleted`,`group_type`,`group_sort_key`,`group_tag`,`sort_key`,`content`,`workStatus_gson`,`createType`,`group_identity`,`group_mute`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EduContacts value) {
        // _id is written from get_id as it stands, so the value the entity carries is the value
        // stored.
        stmt.bindLong(1, value.get_id());
        // Each nullable String below binds SQL NULL when it is null and the text otherwise, so
        // null fields are stored as NULL and never as an empty or literal string.
        if (value.username == null) {
          stmt.bindNull(2);
        } else {
          // The id column holds the entity's username field, and cnName (next) holds
          // getDisplayName. The read methods map them back the same way.
          stmt.bindString(2, value.username);
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getHeadUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHeadUrl());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The readers turn any non-zero value back into true.
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isReadOnly() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // is_auth is stored from getAutherized as a plain integer, without the 1/0 conversion used
        // for the booleans.
        stmt.bindLong(7, value.getAutherized());
        stmt.bindLong(8, value.getType());
        stmt.bindLong(9, value.getGroup_memberCount());
        if (value.getMembers() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMembers());
        }
        if (value.getDecs() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDecs());
        }
        if (value.getDepts_gson() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDepts_gson());
        }
        if (value.getAdmin() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAdmin());
        }
        // updateTime comes from the Long nameLastUpdateTime. A null stays NULL instead of becoming
        // 0, and the readers check isNull to restore it.
        if (value.getNameLastUpdateTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getNameLastUpdateTime());
        }
        final int _tmp_2;
        // is_deleted is the soft-delete flag. Inserting with getDeleted true stores 1, which makes
        // the row invisible to every query that filters on is_deleted = 0.
        _tmp_2 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        if (value.getGroupType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGroupType());
        }
        if (value.getGroup_sort_key() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGroup_sort_key());
        }
        // groupTag is read from the public field, not a getter, as is username above. The update
        // adapter uses the same two fields as its row key.
        if (value.groupTag == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.groupTag);
        }
        if (value.getSort_key() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSort_key());
        }
        if (value.getContent() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContent());
        }
        if (value.getWorkStatus_gson() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWorkStatus_gson());
        }
        // createType and group_identity are primitive ints, so they are always bound and never
        // NULL.
        stmt.bindLong(22, value.getCreateType());
        stmt.bindLong(23, value.getGroup_identity());
        // The group_mute column is filled from getMuteStr.
        if (value.getMuteStr() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getMuteStr());
        }
      }
    };
    this.__updateAdapterOfEduContacts = new EntityDeletionOrUpdateAdapter<EduContacts>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause finds the row by the pair (id, group_tag), not by _id, and the SET
        // writes all 24 columns, including _id. If username or groupTag is null, the comparison
        // with NULL is never true in SQL, so no row changes. OR ABORT makes a constraint violation
        // fail this statement and undo its changes.
        return "UPDATE OR ABORT `edu_contacts` SET `_id` = ?,`id` = ?,`cnName` = ?,`headUrl` = ?,`is_sync` = ?,`read_only` = ?,`is_auth` = ?,`type` = ?,`group_memberCount` = ?,`members` = ?,`decs` = ?,`depts_gson` = ?,`admin` = ?,`updateTime` = ?,`is_deleted` = ?,`group_type` = ?,`group_sort_key` = ?,`group_tag` = ?,`sort_key` = ?,`content` = ?,`workStatus_gson` = ?,`createType` = ?,`group_identity` = ?,`group_mute` = ? WHERE `id` = ? AND `group_tag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EduContacts value) {
        // Positions 1 to 24 are bound exactly as in the insertion adapter. A column added to one
        // adapter must be added to the other at the same position.
        stmt.bindLong(1, value.get_id());
        if (value.username == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.username);
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getHeadUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHeadUrl());
        }
        final int _tmp;
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isReadOnly() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindLong(7, value.getAutherized());
        stmt.bindLong(8, value.getType());
        stmt.bindLong(9, value.getGroup_memberCount());
        if (value.getMembers() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMembers());
        }
        if (value.getDecs() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDecs());
        }
        if (value.getDepts_gson() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDepts_gson());
        }
        if (value.getAdmin() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAdmin());
        }
        if (value.getNameLastUpdateTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getNameLastUpdateTime());
        }
        final int _tmp_2;
        _tmp_2 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        if (value.getGroupType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGroupType());
        }
        if (value.getGroup_sort_key() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGroup_sort_key());
        }
        if (value.groupTag == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.groupTag);
        }
        if (value.getSort_key() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSort_key());
        }
        if (value.getContent() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContent());
        }
        if (value.getWorkStatus_gson() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWorkStatus_gson());
        }
        stmt.bindLong(22, value.getCreateType());
        stmt.bindLong(23, value.getGroup_identity());
        if (value.getMuteStr() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getMuteStr());
        }
        // Positions 25 and 26 feed the WHERE clause. They are taken from the same fields as
        // positions 2 and 18, so the key columns are rewritten with their own values and an update
        // can never move a row to another id or group_tag.
        if (value.username == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.username);
        }
        if (value.groupTag == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.groupTag);
        }
      }
    };
    this.__preparedStmtOfMarkOtherDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Flags every row of one type except the row whose _id is given. For example, with _id 7
        // and type 1, all type-1 rows except row 7 get is_deleted = 1; row 7 keeps whatever flag
        // it had.
        final String _query = "UPDATE edu_contacts set is_deleted = 1 WHERE _id != ? AND type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkOtherGroupDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same as the statement above, with an added group_type condition, so rows of that type in
        // other group_types are left alone.
        final String _query = "UPDATE edu_contacts set is_deleted = 1 WHERE _id != ? AND type = ? AND group_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteContactById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows outright rather than flagging them. Rows already flagged are removed too,
        // since the WHERE clause does not look at is_deleted.
        final String _query = "DELETE FROM edu_contacts WHERE id = ? AND type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteContactsByGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with the given type and group_type, again regardless of is_deleted.
        final String _query = "DELETE FROM edu_contacts WHERE type = ? AND group_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeleteState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by id alone, across all types and group_tags, so every row sharing the id gets
        // the new flag value.
        final String _query = "UPDATE edu_contacts set is_deleted =? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkGroupsDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Flags every row with the given type and group_type, with no exception, unlike the
        // markOtherGroupDeleted statement, which spares one _id.
        final String _query = "UPDATE edu_contacts set is_deleted = 1 WHERE type = ? AND group_type = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfMarkContactDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by id alone, so a contact stored under several group_tags is flagged in every
        // row.
        final String _query = "UPDATE edu_contacts set is_deleted = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This and the next three statements change single columns matched by id alone, so every
        // row sharing that id changes while the other columns stay as they were.
        final String _query = "UPDATE edu_contacts set members = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCnName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE edu_contacts set cnName = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupIdentityAndMute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE edu_contacts set group_identity = ?, group_mute = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupMute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE edu_contacts set group_mute = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite rowid of the inserted row. When OR REPLACE removed a conflicting row, the
   * id returned is that of the new row.
   */
  @Override
  public long insertContact(final EduContacts eduContacts) {
    // Room throws here when the call comes from inside a suspending transaction, where a blocking
    // call like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this insert throws, setTransactionSuccessful is never reached, so endTransaction rolls
      // the transaction back and the exception reaches the caller.
      final long _result = __insertionAdapterOfEduContacts.insertAndReturnId(eduContacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs on every path and commits only when setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed. It is 0 when no row matches the entity's (username,
   * groupTag) pair, so callers can fall back to insertContact in that case.
   */
  @Override
  public int updateContact(final EduContacts eduContacts) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the entity, runs the UPDATE and returns its count of changed rows, which is
      // added to the running total.
      _total +=__updateAdapterOfEduContacts.handle(eduContacts);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * id goes to position 1 (_id != ?) and type to position 2, matching the order of the SQL.
   */
  @Override
  public void markOtherDeleted(final int id, final int type) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and returned in finally after
    // endTransaction, so it goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkOtherDeleted.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkOtherDeleted.release(_stmt);
    }
  }

  /**
   * The parameter order (type, id, group_type) differs from the binding order: id fills position 1
   * and type position 2, as the SQL requires. A null group_type binds NULL, which matches no row,
   * so nothing is flagged.
   */
  @Override
  public void markOtherGroupDeleted(final int type, final int id, final String group_type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkOtherGroupDeleted.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 3;
    if (group_type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_type);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkOtherGroupDeleted.release(_stmt);
    }
  }

  /**
   * A null id binds NULL, and since id = NULL is never true, no row is deleted.
   */
  @Override
  public void deleteContactById(final String id, final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContactById.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContactById.release(_stmt);
    }
  }

  /**
   * Removes every row of one type and group_type in one statement inside one transaction, so
   * either all matching rows go or, on failure, none do.
   */
  @Override
  public void deleteContactsByGroup(final int type, final String group_type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContactsByGroup.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    if (group_type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, group_type);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContactsByGroup.release(_stmt);
    }
  }

  /**
   * is_deleted is bound first because the SET value comes before the WHERE in the SQL. Passing 0
   * restores rows. Any non-zero value hides rows from the is_deleted = 0 filters and maps back to
   * deleted = true.
   */
  @Override
  public void updateDeleteState(final String id, final int is_deleted) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeleteState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, is_deleted);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDeleteState.release(_stmt);
    }
  }

  /**
   * Flags whole groups at once. Unlike deleteContactsByGroup, the rows stay in the table and
   * updateDeleteState can restore them.
   */
  @Override
  public void markGroupsDeleted(final int type, final String groupType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkGroupsDeleted.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupType);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkGroupsDeleted.release(_stmt);
    }
  }

  /**
   * Returns the number of rows whose id matched, counting rows that were already flagged. For
   * example, an id stored under two group_tags gives 2, and a result of 0 means no row has that
   * id.
   */
  @Override
  public int markContactDeleted(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkContactDeleted.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The count is read inside the transaction, but it is returned only after the finally block
      // has committed and released the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkContactDeleted.release(_stmt);
    }
  }

  /**
   * The members string is bound first and groupId second, following the SET-then-WHERE order of
   * the SQL. The stored members value is replaced whole, not merged.
   */
  @Override
  public void updateGroupMembers(final String groupId, final String mGroupMembers) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupMembers.acquire();
    int _argIndex = 1;
    if (mGroupMembers == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mGroupMembers);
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
      __preparedStmtOfUpdateGroupMembers.release(_stmt);
    }
  }

  /**
   * Only cnName changes. updateTime is left as it is, so a caller tracking name changes by time
   * must write it separately through updateContact.
   */
  @Override
  public void updateCnName(final String id, final String cnName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCnName.acquire();
    int _argIndex = 1;
    if (cnName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cnName);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCnName.release(_stmt);
    }
  }

  /**
   * Both columns are set in one statement, so they change together or, if the statement fails,
   * neither changes. The int is bound first, then muteStr, then groupId.
   */
  @Override
  public void updateGroupIdentityAndMute(final String groupId, final int indentity,
      final String muteStr) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupIdentityAndMute.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, indentity);
    _argIndex = 2;
    if (muteStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, muteStr);
    }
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
      __preparedStmtOfUpdateGroupIdentityAndMute.release(_stmt);
    }
  }

  /**
   * Changes only group_mute, leaving group_identity as it is, unlike updateGroupIdentityAndMute.
   */
  @Override
  public void updateGroupMute(final String groupId, final String muteStr) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupMute.acquire();
    int _argIndex = 1;
    if (muteStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, muteStr);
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
      __preparedStmtOfUpdateGroupMute.release(_stmt);
    }
  }

  /**
   * Returns the non-deleted rows whose type equals either argument, as full objects sorted by
   * sort_key; in ascending order SQLite puts NULL sort_keys first. For example, arguments 2 and 1
   * return every visible row of type 1 or 2. The list is empty, not null, when nothing matches.
   */
  @Override
  public List<EduContacts> getContactsByTypes(final int groupType, final int type) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND (type = ? OR type = ?) ORDER BY sort_key";
    // The query object is taken from Room's pool, sized for two arguments, and handed back by
    // release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. false asks for no copy of the cursor's rows and null
    // passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // when a column is missing, so the table schema and this mapping must stay in step.
      final int _cursorIndexOfId_ = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCnName = CursorUtil.getColumnIndexOrThrow(_cursor, "cnName");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "read_only");
      final int _cursorIndexOfAutherized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auth");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfGroupMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_memberCount");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfDecs = CursorUtil.getColumnIndexOrThrow(_cursor, "decs");
      final int _cursorIndexOfDeptsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "depts_gson");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfNameLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfGroupSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sort_key");
      final int _cursorIndexOfGroupTag = CursorUtil.getColumnIndexOrThrow(_cursor, "group_tag");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_key");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfWorkStatusGson = CursorUtil.getColumnIndexOrThrow(_cursor, "workStatus_gson");
      final int _cursorIndexOfCreateType = CursorUtil.getColumnIndexOrThrow(_cursor, "createType");
      final int _cursorIndexOfGroupIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "group_identity");
      final int _cursorIndexOfGroupMute = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mute");
      // The list is sized from the cursor's row count so that adding rows never has to grow it.
      final List<EduContacts> _result = new ArrayList<EduContacts>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EduContacts _item;
        _item = new EduContacts();
        final int _tmp;
        // _id is read back as an int even though the adapters bind it with bindLong.
        _tmp = _cursor.getInt(_cursorIndexOfId_);
        _item.set_id(_tmp);
        final String _tmpUsername;
        // The id column goes back into the username field, mirroring the adapters.
        _tmpUsername = _cursor.getString(_cursorIndexOfId);
        _item.username = _tmpUsername;
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfCnName);
        _item.setDisplayName(_tmpDisplayName);
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.setHeadUrl(_tmpHeadUrl);
        final boolean _tmpIsSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSync);
        // Any non-zero stored value counts as true, not only 1.
        _tmpIsSync = _tmp_1 != 0;
        _item.setSync(_tmpIsSync);
        final boolean _tmpReadOnly;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_2 != 0;
        _item.setReadOnly(_tmpReadOnly);
        final int _tmpAutherized;
        _tmpAutherized = _cursor.getInt(_cursorIndexOfAutherized);
        _item.setAutherized(_tmpAutherized);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpGroup_memberCount;
        _tmpGroup_memberCount = _cursor.getInt(_cursorIndexOfGroupMemberCount);
        _item.setGroup_memberCount(_tmpGroup_memberCount);
        final String _tmpMembers;
        _tmpMembers = _cursor.getString(_cursorIndexOfMembers);
        _item.setMembers(_tmpMembers);
        final String _tmpDecs;
        _tmpDecs = _cursor.getString(_cursorIndexOfDecs);
        _item.setDecs(_tmpDecs);
        final String _tmpDepts_gson;
        _tmpDepts_gson = _cursor.getString(_cursorIndexOfDeptsGson);
        _item.setDepts_gson(_tmpDepts_gson);
        final String _tmpAdmin;
        _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        _item.setAdmin(_tmpAdmin);
        final Long _tmpNameLastUpdateTime;
        // The isNull check keeps a NULL updateTime as null. getLong alone would turn it into 0.
        if (_cursor.isNull(_cursorIndexOfNameLastUpdateTime)) {
          _tmpNameLastUpdateTime = null;
        } else {
          _tmpNameLastUpdateTime = _cursor.getLong(_cursorIndexOfNameLastUpdateTime);
        }
        _item.setNameLastUpdateTime(_tmpNameLastUpdateTime);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpDeleted);
        final String _tmpGroupType;
        _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        _item.setGroupType(_tmpGroupType);
        final String _tmpGroup_sort_key;
        _tmpGroup_sort_key = _cursor.getString(_cursorIndexOfGroupSortKey);
        _item.setGroup_sort_key(_tmpGroup_sort_key);
        final String _tmpGroupTag;
        _tmpGroupTag = _cursor.getString(_cursorIndexOfGroupTag);
        // groupTag is set on the field directly, the same field the update adapter uses as part of
        // its key.
        _item.groupTag = _tmpGroupTag;
        final String _tmpSort_key;
        _tmpSort_key = _cursor.getString(_cursorIndexOfSortKey);
        _item.setSort_key(_tmpSort_key);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpWorkStatus_gson;
        _tmpWorkStatus_gson = _cursor.getString(_cursorIndexOfWorkStatusGson);
        _item.setWorkStatus_gson(_tmpWorkStatus_gson);
        final int _tmpCreateType;
        _tmpCreateType = _cursor.getInt(_cursorIndexOfCreateType);
        _item.setCreateType(_tmpCreateType);
        final int _tmpGroup_identity;
        _tmpGroup_identity = _cursor.getInt(_cursorIndexOfGroupIdentity);
        _item.setGroup_identity(_tmpGroup_identity);
        final String _tmpMuteStr;
        _tmpMuteStr = _cursor.getString(_cursorIndexOfGroupMute);
        _item.setMuteStr(_tmpMuteStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block closes the cursor and releases the query even when mapping throws. The
      // list returned holds plain objects and does not depend on the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose id matches, or null when there is none. The query does not filter
   * on is_deleted, so a flagged row is still returned. There is no ORDER BY, so when several rows
   * share the id, which one comes first is not fixed. A null id never matches and gives null.
   */
  @Override
  public EduContacts getContactById(final String id) {
    final String _sql = "SELECT * FROM edu_contacts WHERE id = ?";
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
      final int _cursorIndexOfId_ = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCnName = CursorUtil.getColumnIndexOrThrow(_cursor, "cnName");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "read_only");
      final int _cursorIndexOfAutherized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auth");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfGroupMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_memberCount");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfDecs = CursorUtil.getColumnIndexOrThrow(_cursor, "decs");
      final int _cursorIndexOfDeptsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "depts_gson");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfNameLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfGroupSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sort_key");
      final int _cursorIndexOfGroupTag = CursorUtil.getColumnIndexOrThrow(_cursor, "group_tag");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_key");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfWorkStatusGson = CursorUtil.getColumnIndexOrThrow(_cursor, "workStatus_gson");
      final int _cursorIndexOfCreateType = CursorUtil.getColumnIndexOrThrow(_cursor, "createType");
      final int _cursorIndexOfGroupIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "group_identity");
      final int _cursorIndexOfGroupMute = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mute");
      final EduContacts _result;
      // moveToFirst is false on an empty result, which leads to the null return. Only the first
      // row is mapped and any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new EduContacts();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId_);
        _result.set_id(_tmp);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfId);
        _result.username = _tmpUsername;
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfCnName);
        _result.setDisplayName(_tmpDisplayName);
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _result.setHeadUrl(_tmpHeadUrl);
        final boolean _tmpIsSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_1 != 0;
        _result.setSync(_tmpIsSync);
        final boolean _tmpReadOnly;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_2 != 0;
        _result.setReadOnly(_tmpReadOnly);
        final int _tmpAutherized;
        _tmpAutherized = _cursor.getInt(_cursorIndexOfAutherized);
        _result.setAutherized(_tmpAutherized);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpGroup_memberCount;
        _tmpGroup_memberCount = _cursor.getInt(_cursorIndexOfGroupMemberCount);
        _result.setGroup_memberCount(_tmpGroup_memberCount);
        final String _tmpMembers;
        _tmpMembers = _cursor.getString(_cursorIndexOfMembers);
        _result.setMembers(_tmpMembers);
        final String _tmpDecs;
        _tmpDecs = _cursor.getString(_cursorIndexOfDecs);
        _result.setDecs(_tmpDecs);
        final String _tmpDepts_gson;
        _tmpDepts_gson = _cursor.getString(_cursorIndexOfDeptsGson);
        _result.setDepts_gson(_tmpDepts_gson);
        final String _tmpAdmin;
        _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        _result.setAdmin(_tmpAdmin);
        final Long _tmpNameLastUpdateTime;
        if (_cursor.isNull(_cursorIndexOfNameLastUpdateTime)) {
          _tmpNameLastUpdateTime = null;
        } else {
          _tmpNameLastUpdateTime = _cursor.getLong(_cursorIndexOfNameLastUpdateTime);
        }
        _result.setNameLastUpdateTime(_tmpNameLastUpdateTime);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        _result.setDeleted(_tmpDeleted);
        final String _tmpGroupType;
        _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        _result.setGroupType(_tmpGroupType);
        final String _tmpGroup_sort_key;
        _tmpGroup_sort_key = _cursor.getString(_cursorIndexOfGroupSortKey);
        _result.setGroup_sort_key(_tmpGroup_sort_key);
        final String _tmpGroupTag;
        _tmpGroupTag = _cursor.getString(_cursorIndexOfGroupTag);
        _result.groupTag = _tmpGroupTag;
        final String _tmpSort_key;
        _tmpSort_key = _cursor.getString(_cursorIndexOfSortKey);
        _result.setSort_key(_tmpSort_key);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpWorkStatus_gson;
        _tmpWorkStatus_gson = _cursor.getString(_cursorIndexOfWorkStatusGson);
        _result.setWorkStatus_gson(_tmpWorkStatus_gson);
        final int _tmpCreateType;
        _tmpCreateType = _cursor.getInt(_cursorIndexOfCreateType);
        _result.setCreateType(_tmpCreateType);
        final int _tmpGroup_identity;
        _tmpGroup_identity = _cursor.getInt(_cursorIndexOfGroupIdentity);
        _result.setGroup_identity(_tmpGroup_identity);
        final String _tmpMuteStr;
        _tmpMuteStr = _cursor.getString(_cursorIndexOfGroupMute);
        _result.setMuteStr(_tmpMuteStr);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping and null rules as getContactById, but only a row whose group_tag equals the fixed
   * value -4 written into the SQL matches.
   */
  @Override
  public EduContacts getGroupContact(final String id) {
    final String _sql = "SELECT * FROM edu_contacts WHERE id = ? AND group_tag = -4";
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
      final int _cursorIndexOfId_ = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCnName = CursorUtil.getColumnIndexOrThrow(_cursor, "cnName");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "read_only");
      final int _cursorIndexOfAutherized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auth");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfGroupMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_memberCount");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfDecs = CursorUtil.getColumnIndexOrThrow(_cursor, "decs");
      final int _cursorIndexOfDeptsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "depts_gson");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfNameLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfGroupSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sort_key");
      final int _cursorIndexOfGroupTag = CursorUtil.getColumnIndexOrThrow(_cursor, "group_tag");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_key");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfWorkStatusGson = CursorUtil.getColumnIndexOrThrow(_cursor, "workStatus_gson");
      final int _cursorIndexOfCreateType = CursorUtil.getColumnIndexOrThrow(_cursor, "createType");
      final int _cursorIndexOfGroupIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "group_identity");
      final int _cursorIndexOfGroupMute = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mute");
      final EduContacts _result;
      if(_cursor.moveToFirst()) {
        _result = new EduContacts();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId_);
        _result.set_id(_tmp);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfId);
        _result.username = _tmpUsername;
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfCnName);
        _result.setDisplayName(_tmpDisplayName);
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _result.setHeadUrl(_tmpHeadUrl);
        final boolean _tmpIsSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_1 != 0;
        _result.setSync(_tmpIsSync);
        final boolean _tmpReadOnly;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_2 != 0;
        _result.setReadOnly(_tmpReadOnly);
        final int _tmpAutherized;
        _tmpAutherized = _cursor.getInt(_cursorIndexOfAutherized);
        _result.setAutherized(_tmpAutherized);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpGroup_memberCount;
        _tmpGroup_memberCount = _cursor.getInt(_cursorIndexOfGroupMemberCount);
        _result.setGroup_memberCount(_tmpGroup_memberCount);
        final String _tmpMembers;
        _tmpMembers = _cursor.getString(_cursorIndexOfMembers);
        _result.setMembers(_tmpMembers);
        final String _tmpDecs;
        _tmpDecs = _cursor.getString(_cursorIndexOfDecs);
        _result.setDecs(_tmpDecs);
        final String _tmpDepts_gson;
        _tmpDepts_gson = _cursor.getString(_cursorIndexOfDeptsGson);
        _result.setDepts_gson(_tmpDepts_gson);
        final String _tmpAdmin;
        _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        _result.setAdmin(_tmpAdmin);
        final Long _tmpNameLastUpdateTime;
        if (_cursor.isNull(_cursorIndexOfNameLastUpdateTime)) {
          _tmpNameLastUpdateTime = null;
        } else {
          _tmpNameLastUpdateTime = _cursor.getLong(_cursorIndexOfNameLastUpdateTime);
        }
        _result.setNameLastUpdateTime(_tmpNameLastUpdateTime);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        _result.setDeleted(_tmpDeleted);
        final String _tmpGroupType;
        _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        _result.setGroupType(_tmpGroupType);
        final String _tmpGroup_sort_key;
        _tmpGroup_sort_key = _cursor.getString(_cursorIndexOfGroupSortKey);
        _result.setGroup_sort_key(_tmpGroup_sort_key);
        final String _tmpGroupTag;
        _tmpGroupTag = _cursor.getString(_cursorIndexOfGroupTag);
        _result.groupTag = _tmpGroupTag;
        final String _tmpSort_key;
        _tmpSort_key = _cursor.getString(_cursorIndexOfSortKey);
        _result.setSort_key(_tmpSort_key);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpWorkStatus_gson;
        _tmpWorkStatus_gson = _cursor.getString(_cursorIndexOfWorkStatusGson);
        _result.setWorkStatus_gson(_tmpWorkStatus_gson);
        final int _tmpCreateType;
        _tmpCreateType = _cursor.getInt(_cursorIndexOfCreateType);
        _result.setCreateType(_tmpCreateType);
        final int _tmpGroup_identity;
        _tmpGroup_identity = _cursor.getInt(_cursorIndexOfGroupIdentity);
        _result.setGroup_identity(_tmpGroup_identity);
        final String _tmpMuteStr;
        _tmpMuteStr = _cursor.getString(_cursorIndexOfGroupMute);
        _result.setMuteStr(_tmpMuteStr);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the open Cursor over every column of the rows with this id, deleted or not. The caller
   * must close it, and unlike getContactById it can reach every row sharing the id.
   */
  @Override
  public Cursor queryContactById(final String id) {
    final String _sql = "SELECT * FROM edu_contacts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Returns the members column of the first row with this id. The result is null both when no row
   * exists and when the stored value is NULL, so the two cases cannot be told apart.
   */
  @Override
  public String getGroupMembers(final String id) {
    final String _sql = "SELECT members FROM edu_contacts WHERE id = ?";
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
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads group_mute the same way as getGroupMembers. A null result means either no row or no
   * stored value.
   */
  @Override
  public String getGroupMute(final String groupId) {
    final String _sql = "SELECT group_mute FROM edu_contacts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns cnName from the first row with this id, deleted or not, or null.
   */
  @Override
  public String getContactName(final String id) {
    final String _sql = "SELECT cnName FROM edu_contacts WHERE id = ?";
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
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the admin column from the first row with this id, or null when there is no row or no
   * value.
   */
  @Override
  public String getContactAdmin(final String id) {
    final String _sql = "SELECT admin FROM edu_contacts WHERE id = ?";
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
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the cnName of every visible row of the type whose group_type differs from the
   * argument. Rows whose group_type is NULL are left out because != against NULL is never true,
   * and a null argument makes the result empty.
   */
  @Override
  public List<String> getContactNamesExcludingGroup(final int type, final String group_type) {
    final String _sql = "SELECT cnName FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND group_type != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (group_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns ids under the same filter as getContactNamesExcludingGroup, so the two lists line up
   * only if neither query's row order changes between the calls; neither query has an ORDER BY.
   */
  @Override
  public List<String> getContactIdsExcludingGroup(final int type, final String group_type) {
    final String _sql = "SELECT id FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND group_type != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (group_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The arguments are bound once, here, and the same query object is reused every time the
   * LiveData recomputes, which happens whenever Room reports a change to edu_contacts.
   */
  @Override
  public LiveData<List<String>> observeContactIds(final int type, final String groupType) {
    final String _sql = "SELECT id FROM edu_contacts WHERE type = ? AND group_type = ? AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    // The table array names the tables whose changes trigger a rerun of the callable, and false
    // means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"edu_contacts"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // Each run opens a fresh cursor and closes it, but keeps the statement so the next run can
        // use it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable object is finalized, because the
      // LiveData may rerun the query at any time until then.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the id back when a non-deleted row with it exists, and null otherwise, so a non-null
   * result works as an existence check.
   */
  @Override
  public String getExistingContactId(final String id) {
    final String _sql = "SELECT id FROM edu_contacts WHERE id = ? AND is_deleted = 0";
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
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like getExistingContactId, but the row must also have the given type and group_type. A null
   * groupType never matches, so the result is null.
   */
  @Override
  public String getContactIdByTypes(final String id, final int type, final String groupType) {
    final String _sql = "SELECT id FROM edu_contacts WHERE id = ? AND type = ? AND group_type = ? AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Cursor form of getGroupContact: every row with this id and group_tag -4, deleted or not. The
   * caller must close the cursor.
   */
  @Override
  public Cursor queryMassContactById(final String id) {
    final String _sql = "SELECT * FROM edu_contacts WHERE id = ? AND group_tag = -4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Returns full objects under the same filter as getContactNamesExcludingGroup, mapped exactly as
   * in getContactsByTypes. The list is empty when nothing matches.
   */
  @Override
  public List<EduContacts> getNonGroupContacts(final int type, final String group_type) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND group_type != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (group_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId_ = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCnName = CursorUtil.getColumnIndexOrThrow(_cursor, "cnName");
      final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sync");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "read_only");
      final int _cursorIndexOfAutherized = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auth");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfGroupMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "group_memberCount");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfDecs = CursorUtil.getColumnIndexOrThrow(_cursor, "decs");
      final int _cursorIndexOfDeptsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "depts_gson");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfNameLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
      final int _cursorIndexOfGroupSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "group_sort_key");
      final int _cursorIndexOfGroupTag = CursorUtil.getColumnIndexOrThrow(_cursor, "group_tag");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_key");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfWorkStatusGson = CursorUtil.getColumnIndexOrThrow(_cursor, "workStatus_gson");
      final int _cursorIndexOfCreateType = CursorUtil.getColumnIndexOrThrow(_cursor, "createType");
      final int _cursorIndexOfGroupIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "group_identity");
      final int _cursorIndexOfGroupMute = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mute");
      final List<EduContacts> _result = new ArrayList<EduContacts>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EduContacts _item;
        _item = new EduContacts();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId_);
        _item.set_id(_tmp);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfId);
        _item.username = _tmpUsername;
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfCnName);
        _item.setDisplayName(_tmpDisplayName);
        final String _tmpHeadUrl;
        _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
        _item.setHeadUrl(_tmpHeadUrl);
        final boolean _tmpIsSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_1 != 0;
        _item.setSync(_tmpIsSync);
        final boolean _tmpReadOnly;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_2 != 0;
        _item.setReadOnly(_tmpReadOnly);
        final int _tmpAutherized;
        _tmpAutherized = _cursor.getInt(_cursorIndexOfAutherized);
        _item.setAutherized(_tmpAutherized);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpGroup_memberCount;
        _tmpGroup_memberCount = _cursor.getInt(_cursorIndexOfGroupMemberCount);
        _item.setGroup_memberCount(_tmpGroup_memberCount);
        final String _tmpMembers;
        _tmpMembers = _cursor.getString(_cursorIndexOfMembers);
        _item.setMembers(_tmpMembers);
        final String _tmpDecs;
        _tmpDecs = _cursor.getString(_cursorIndexOfDecs);
        _item.setDecs(_tmpDecs);
        final String _tmpDepts_gson;
        _tmpDepts_gson = _cursor.getString(_cursorIndexOfDeptsGson);
        _item.setDepts_gson(_tmpDepts_gson);
        final String _tmpAdmin;
        _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        _item.setAdmin(_tmpAdmin);
        final Long _tmpNameLastUpdateTime;
        if (_cursor.isNull(_cursorIndexOfNameLastUpdateTime)) {
          _tmpNameLastUpdateTime = null;
        } else {
          _tmpNameLastUpdateTime = _cursor.getLong(_cursorIndexOfNameLastUpdateTime);
        }
        _item.setNameLastUpdateTime(_tmpNameLastUpdateTime);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpDeleted);
        final String _tmpGroupType;
        _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
        _item.setGroupType(_tmpGroupType);
        final String _tmpGroup_sort_key;
        _tmpGroup_sort_key = _cursor.getString(_cursorIndexOfGroupSortKey);
        _item.setGroup_sort_key(_tmpGroup_sort_key);
        final String _tmpGroupTag;
        _tmpGroupTag = _cursor.getString(_cursorIndexOfGroupTag);
        _item.groupTag = _tmpGroupTag;
        final String _tmpSort_key;
        _tmpSort_key = _cursor.getString(_cursorIndexOfSortKey);
        _item.setSort_key(_tmpSort_key);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpWorkStatus_gson;
        _tmpWorkStatus_gson = _cursor.getString(_cursorIndexOfWorkStatusGson);
        _item.setWorkStatus_gson(_tmpWorkStatus_gson);
        final int _tmpCreateType;
        _tmpCreateType = _cursor.getInt(_cursorIndexOfCreateType);
        _item.setCreateType(_tmpCreateType);
        final int _tmpGroup_identity;
        _tmpGroup_identity = _cursor.getInt(_cursorIndexOfGroupIdentity);
        _item.setGroup_identity(_tmpGroup_identity);
        final String _tmpMuteStr;
        _tmpMuteStr = _cursor.getString(_cursorIndexOfGroupMute);
        _item.setMuteStr(_tmpMuteStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every visible row sorted by group_sort_key ascending, then group_tag descending, then
   * sort_key ascending. For example, two rows with group_sort_key A and group_tags x and y come
   * out y then x. The caller must close the cursor.
   */
  @Override
  public Cursor loadAllContacts() {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 ORDER by group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * A flagged row is kept only when its id equals userName, so the matching user's own entry stays
   * listed after being flagged. GROUP BY id collapses rows sharing an id into one, and the other
   * columns come from one row of the group that SQLite does not fix. userName is bound first
   * because its placeholder comes first in the SQL.
   */
  @Override
  public Cursor queryVisibleContacts(final int type, final String groupType, final String userName) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_type, sort_key, depts_gson, is_auth, updateTime FROM edu_contacts WHERE (is_deleted = 0 or (is_deleted = 1 AND id = ?)) AND type = ? AND group_type = ? GROUP BY id ORDER BY sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Same columns and grouping as queryVisibleContacts, but flagged rows are always excluded.
   */
  @Override
  public Cursor loadVisibleContacts(final int type, final String groupType) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_type, sort_key, depts_gson, is_auth, updateTime FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND group_type = ? GROUP BY id ORDER BY sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * The patterns are bound as given, so the caller supplies any % or _ wildcards. Only the cnName
   * test declares '/' as its escape character, so '/%' there matches a literal percent sign, while
   * in the id and sort_key patterns '/' has no special meaning. For example, filterName '%li%'
   * matches any cnName containing li.
   */
  @Override
  public Cursor filterVisibleContacts(final int type, final String groupType, final String filterId,
      final String filterName, final String filterSort) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_type, sort_key, depts_gson, is_auth, updateTime FROM edu_contacts WHERE is_deleted = 0 AND (type = ? AND group_type = ?) AND (id LIKE ? OR cnName LIKE ? escape '/' OR sort_key like ?) GROUP BY id ORDER BY sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    _argIndex = 3;
    if (filterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterId);
    }
    _argIndex = 4;
    if (filterName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterName);
    }
    _argIndex = 5;
    if (filterSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Combines the filters of filterVisibleContacts with the flagged-row exception of
   * queryVisibleContacts. The six placeholders are bound in SQL order: userName, type, groupType,
   * then the three patterns.
   */
  @Override
  public Cursor filterVisibleGroupContacts(final int type, final String groupType,
      final String filterId, final String filterName, final String filterSort, final String userName) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_type, sort_key, depts_gson, is_auth, updateTime FROM edu_contacts WHERE (is_deleted = 0 or (is_deleted = 1 AND id = ?)) AND (type = ? AND group_type = ?) AND (id LIKE ? OR cnName LIKE ? escape '/' OR sort_key like ?) GROUP BY id ORDER BY sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    _argIndex = 4;
    if (filterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterId);
    }
    _argIndex = 5;
    if (filterName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterName);
    }
    _argIndex = 6;
    if (filterSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * group_type is bound first, ahead of type, because that is the order of the SQL. Without a
   * GROUP BY, a contact with several matching rows appears once per row, and the row order follows
   * the same three keys as loadAllContacts.
   */
  @Override
  public Cursor filterGroupsByName(final String group_type, final int type, final String contentName,
      final String contentSort) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_type, sort_key, updateTime FROM edu_contacts WHERE is_deleted = 0 AND group_type = ? AND type = ?  AND (cnName like ? escape '/' OR sort_key like ?) ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (group_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (contentName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentName);
    }
    _argIndex = 4;
    if (contentSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * group_type is bound here as an integer, while the other methods in this class bind it as a
   * String. It is followed by type and then three patterns, of which only the cnName pattern uses
   * the '/' escape.
   */
  @Override
  public Cursor searchGroupByFilter(final int group_type, final int type, final String contentId,
      final String contentName, final String contentSort) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_type, depts_gson, is_auth, sort_key, updateTime FROM edu_contacts WHERE is_deleted = 0 AND group_type = ? AND type = ? AND ( id like ? OR cnName like ? escape '/' OR sort_key like ? ) GROUP BY id ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    _argIndex = 4;
    if (contentName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentName);
    }
    _argIndex = 5;
    if (contentSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Same search as searchGroupByFilter, but with group_type as a String and rows ordered by
   * sort_key alone.
   */
  @Override
  public Cursor searchContactsInGroup(final String group_type, final int type, final String contentId,
      final String contentName, final String contentSort) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_type, sort_key, depts_gson, is_auth, updateTime FROM edu_contacts WHERE is_deleted = 0 AND group_type = ? AND type = ? AND ( id like ? OR cnName like ? escape '/' OR sort_key like ? ) GROUP BY id ORDER BY sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (group_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    _argIndex = 4;
    if (contentName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentName);
    }
    _argIndex = 5;
    if (contentSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Accepts rows in either of two group_types and stops after limit rows in sort_key order. For
   * example, limit 20 returns at most 20 rows; in SQLite a negative limit means no limit. The
   * bindings follow SQL order, not parameter order: type first, then both group types, then id,
   * then cnName.
   */
  @Override
  public Cursor searchContactsWithLimit(final String id, final String cnName, final int type,
      final String groupType, final String groupType2, final int limit) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_tag FROM edu_contacts WHERE type = ? AND is_deleted = 0 AND (group_type = ? OR group_type = ?) AND (id LIKE ? OR cnName like ? escape '/') AND is_deleted = 0 ORDER BY sort_key limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    _argIndex = 3;
    if (groupType2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType2);
    }
    _argIndex = 4;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 5;
    if (cnName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cnName);
    }
    _argIndex = 6;
    _statement.bindLong(_argIndex, limit);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Same columns and pattern rules as searchContactsWithLimit, but with one group_type and no row
   * limit.
   */
  @Override
  public Cursor searchPickContacts(final String id, final String cnName, final int type,
      final String groupType) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_tag FROM edu_contacts WHERE type = ? AND group_type = ? AND is_deleted = 0 AND (id LIKE ? OR cnName like ? escape '/') ORDER BY sort_key";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    _argIndex = 3;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 4;
    if (cnName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cnName);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Matches on cnName alone, with the '/' escape. The rows are ordered by group_tag and cut to
   * limit, which is bound last.
   */
  @Override
  public Cursor searchPickContactsByLimit(final String filter, final int type, final int limit) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_tag FROM edu_contacts WHERE type = ?  AND is_deleted = 0 AND cnName like ? escape '/' ORDER BY group_tag limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Same as searchPickContactsByLimit without the limit, returning every visible row of the type
   * whose cnName matches.
   */
  @Override
  public Cursor searchContactsOrdered(final String filter, final int type) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_tag FROM edu_contacts WHERE type = ? AND is_deleted = 0 AND cnName like ? escape '/' ORDER BY group_tag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Adds a group_type condition to searchContactsOrdered. A null groupType matches nothing, so the
   * cursor is empty.
   */
  @Override
  public Cursor searchContactsByGroup(final String filter, final int type, final String groupType) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_tag FROM edu_contacts WHERE type = ? AND group_type = ? AND is_deleted = 0 AND cnName like ? escape '/' ORDER BY group_tag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Same filter as searchContactsByGroup, with the rows cut to limit in group_tag order.
   */
  @Override
  public Cursor searchContactsByGroupLimit(final String filter, final int type, final String groupType,
      final int limit) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_tag FROM edu_contacts WHERE type = ? AND group_type = ? AND is_deleted = 0 AND cnName like ? escape '/' ORDER BY group_tag limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Returns four columns of every row with this id, deleted or not, without grouping. The caller
   * must close the cursor.
   */
  @Override
  public Cursor loadContactBasicById(final String id) {
    final String _sql = "SELECT id, cnName, headUrl, type FROM edu_contacts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Cursor form of getContactsByTypes: the same SQL and binding, but the caller reads the rows and
   * must close the cursor.
   */
  @Override
  public Cursor queryContactsByTypes(final int groupType, final int type) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND (type = ? OR type = ?) ORDER BY sort_key";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Narrows queryContactsByTypes by a cnName pattern, which uses the '/' escape, or a sort_key
   * pattern, which does not.
   */
  @Override
  public Cursor filterContactsByTypes(final int groupType, final int type, final String filterName,
      final String filterSort) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND (type = ? OR type = ?) AND (cnName LIKE ? escape '/' OR sort_key like ?) ORDER BY sort_key";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (filterName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterName);
    }
    _argIndex = 4;
    if (filterSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Searches one type by a cnName or sort_key pattern across all group_types, returning nine
   * columns in the three-key order used by loadAllContacts.
   */
  @Override
  public Cursor loadContactsByName(final int type, final String contentName, final String contentSort) {
    final String _sql = "SELECT _id, id, cnName, headUrl, type, group_type, sort_key, is_auth, updateTime FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND (cnName like ? escape '/' OR sort_key like ?) ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (contentName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentName);
    }
    _argIndex = 3;
    if (contentSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Orders by group_sort_key descending, the reverse of most queries here, and then by group_tag
   * descending. Rows from either group_type are returned.
   */
  @Override
  public Cursor loadContactsByGroupTypes(final int type, final String groupType,
      final String groupType2) {
    final String _sql = "SELECT _id, id, cnName, headUrl, group_tag, sort_key FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND (group_type = ? OR group_type = ?) ORDER BY group_sort_key desc, group_tag desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    _argIndex = 3;
    if (groupType2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType2);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * admin LIKE uses userName as a pattern with no escape character, so the caller adds any
   * wildcards. SQLite's LIKE ignores case for ASCII letters. Rows whose admin is NULL satisfy
   * neither LIKE nor NOT LIKE, so they appear in neither this query nor loadNonAdminContacts.
   */
  @Override
  public Cursor loadAdminContacts(final int type, final String userName) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND admin LIKE ? ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Adds the name and sort_key patterns to loadAdminContacts. The bindings go type, userName, then
   * the two patterns, and the columns include createType.
   */
  @Override
  public Cursor filterAdminContacts(final int type, final String contentName, final String contentSort,
      final String userName) {
    final String _sql = "SELECT _id, createType, id, cnName, headUrl, type, group_type, sort_key, is_auth, updateTime FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND admin LIKE ? AND (cnName like ? escape '/' OR sort_key like ?) ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 3;
    if (contentName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentName);
    }
    _argIndex = 4;
    if (contentSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Complement of filterAdminContacts over non-NULL admin values: a row whose admin matches the
   * userName pattern is left out. NULL admin rows are left out as well.
   */
  @Override
  public Cursor filterNonAdminContacts(final int type, final String contentName,
      final String contentSort, final String userName) {
    final String _sql = "SELECT _id, createType, id, cnName, headUrl, type, group_type, sort_key, is_auth, updateTime FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND admin NOT LIKE ? AND (cnName like ? escape '/' OR sort_key like ?) ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 3;
    if (contentName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentName);
    }
    _argIndex = 4;
    if (contentSort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentSort);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Returns every column of the visible rows of the type whose admin does not match the userName
   * pattern, in the same order as loadAdminContacts.
   */
  @Override
  public Cursor loadNonAdminContacts(final int type, final String userName) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND type = ? AND admin NOT LIKE ? ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Returns one row per id, where count is the number of matching rows sharing that id and
   * sort_key is exposed as groupName. For example, an id stored once under each of the two given
   * group_types gives count 2. The other columns come from one row of the group.
   */
  @Override
  public Cursor countGroupsByType(final int type, final String groupType, final String groupType2) {
    final String _sql = "SELECT _id, id, cnName, headUrl, sort_key AS groupName, COUNT(id) AS count FROM edu_contacts WHERE is_deleted = 0 AND (group_type = ? OR group_type = ?) AND type = ? GROUP BY id ORDER by sort_key";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType);
    }
    _argIndex = 2;
    if (groupType2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupType2);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Returns one row per group_tag, with the tag as groupName and count as the number of visible
   * matching rows carrying it. _id and id come from one row of each group, with no fixed choice of
   * which.
   */
  @Override
  public Cursor countGroupTags(final String group_type, final String group_type2, final int type) {
    final String _sql = "SELECT _id, id, group_tag AS groupName, COUNT(id) AS count FROM edu_contacts WHERE is_deleted = 0 AND (group_type = ? OR group_type = ?) AND type = ? GROUP BY group_tag ORDER by group_sort_key DESC, group_tag DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (group_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_type);
    }
    _argIndex = 2;
    if (group_type2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_type2);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * group_tag is bound as a String. Because every row returned shares the same tag, the group_tag
   * DESC term does not change the order.
   */
  @Override
  public Cursor loadGroupsByTag(final String group_tag) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND group_tag = ? ORDER BY group_sort_key ASC, group_tag DESC, sort_key ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (group_tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_tag);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Returns all visible rows of one type, across every group_type, in the three-key order.
   */
  @Override
  public Cursor loadContactsByType(final int type) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND type = ? ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Same as loadContactsByType with a group_type condition. group_type is bound first because it
   * comes first in the SQL.
   */
  @Override
  public Cursor loadGroupContacts(final String group_type, final int type) {
    final String _sql = "SELECT * FROM edu_contacts WHERE is_deleted = 0 AND group_type = ? AND type = ? ORDER BY group_sort_key asc, group_tag desc, sort_key asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (group_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Returns the member count from the first row with this id, deleted or not. A missing row gives
   * 0, the same as a stored 0, so callers cannot use 0 to tell whether the group exists.
   */
  @Override
  public int getGroupMemberCount(final String id) {
    final String _sql = "SELECT group_memberCount FROM edu_contacts WHERE id = ?";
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
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
