/*
 * Stores SIP profile records in the SipProfile table of a Room database and reads them back.
 * Inserts and updates go through two adapters that bind the same 55 entity fields to positional
 * SQL parameters in one fixed order. The three lookups each rebuild a SipProfile from a row by
 * column name, so the field-to-column mapping is written out twice for writing and three times for
 * reading, and every copy must change together. Bulk changes (delete by id, delete all, set or
 * clear every row's active flag) reuse shared prepared statements that are acquired, bound, run
 * and released on each call. Every write runs in its own transaction that commits only if the
 * statement finishes without throwing, and every read returns null when no row matches.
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

import com.daldaren.component.commonlib.sipapi.SipProfile;

/**
 * Implements the SipProfileDao interface against one RoomDatabase. Both the SQL strings and the
 * column-name lookups assume the SipProfile table has exactly the columns named here; a column
 * absent from the table makes the reads throw when they look up column indexes.
 */
public final class SipProfileDaoImpl implements SipProfileDao {
  /**
   * The database that every statement is compiled against and every transaction is opened on; it
   * is set once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and its binder; insert uses it to write one profile and get back the new
   * row id.
   */
  private final EntityInsertionAdapter<SipProfile> __insertionAdapterOfSipProfile;

  /**
   * Holds the UPDATE that rewrites every column of the row whose id matches the profile's id;
   * update relies on it to report how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<SipProfile> __updateAdapterOfSipProfile;

  /**
   * Shared statement that clears the active flag on every row; deactivateAll is its only user in
   * this class.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeactivateAll;

  /**
   * Shared one-parameter DELETE keyed on id, bound afresh on each deleteById call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Shared UPDATE whose single parameter is the 0 or 1 that setAllActive writes into every row's
   * active column.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetAllActive;

  /**
   * Shared DELETE with no WHERE clause, used by deleteAll to empty the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only stores the database and creates the adapter and statement objects; the library compiles
   * each createQuery text later, when that statement is first acquired, not here.
   */
  public SipProfileDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Pairs the INSERT text in createQuery with the bind method that fills its parameters;
    // insertAndReturnId calls both for one profile.
    this.__insertionAdapterOfSipProfile = new EntityInsertionAdapter<SipProfile>(__db) {
      @Override
      public String createQuery() {
        // The 55 columns listed here line up one-for-one with parameters 1 to 55 in bind, so
        // adding, removing or reordering a column means changing both places together. nullif(?,
        // 0) turns an id of 0 into SQL NULL: binding id 0 sends NULL for the key, while binding id
        // 12 sends 12. OR ABORT makes a constraint violation end the statement with an exception
        // and leaves existing rows untouched instead of replacing them.
        return "INSERT OR ABORT INTO `SipProfile` (`id`,`display_name`,`wizard`,`transport`,`default_uri_scheme`,`active`,`priority`,`acc_id`,`reg_uri`,`publish_enabled`,`reg_timeout`,`ka_interval`,`pidf_tuple_id`,`force_contact`,`allow_contact_rewrite`,`contact_rewrite_method`,`allow_via_rewrite`,`realm`,`username`,`scheme`,`datatype`,`data`,`initial_auth`,`auth_algo`,`use_srtp`,`use_zrtp`,`reg_use_proxy`,`sip_stack`,`vm_nbr`,`reg_delay_before_refresh`,`try_clean_registers`,`use_rfc5626`,`rfc5626_instance_id`,`rfc5626_reg_id`,`vid_in_auto_show`,`vid_out_auto_transmit`,`rtp_port`,`rtp_public_addr`,`rtp_bound_addr`,`rtp_enable_qos`,`rtp_qos_dscp`,`android_group`,`mwi_enabled`,`sip_stun_use`,`media_stun_use`,`ice_cfg_use`,`ice_cfg_enable`,`turn_cfg_use`,`turn_cfg_enable`,`turn_cfg_server`,`turn_cfg_user`,`turn_cfg_password`,`ipv6_media_use`,`wizard_data`,`token`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final SipProfile value) {
        // id is bound as the raw long; the nullif in the SQL, not this code, turns an id of 0 into
        // NULL.
        stmt.bindLong(1, value.id);
        // An unset reference field is stored as SQL NULL instead of being passed through; the same
        // null-check pattern repeats for every String column and for the boxed transport value.
        if (value.display_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.display_name);
        }
        if (value.wizard == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.wizard);
        }
        // transport is the only numeric field checked for null here, because it is a boxed value
        // that can be absent; every other number is bound directly and is never NULL on this path.
        if (value.transport == null) {
          stmt.bindNull(4);
        } else {
          // bindLong widens the Integer; a transport of 2 is stored as 2 and read back through the
          // isNull and getInt pair in the finders.
          stmt.bindLong(4, value.transport);
        }
        if (value.default_uri_scheme == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.default_uri_scheme);
        }
        // SQLite has no boolean type, so each boolean field is stored as 1 for true and 0 for
        // false; the finders turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.active ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Primitive int fields such as priority are bound without null checks because they always
        // hold a value; an unset field is written as Java's default of 0.
        stmt.bindLong(7, value.priority);
        if (value.acc_id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.acc_id);
        }
        if (value.reg_uri == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.reg_uri);
        }
        // Positions 10 to 12 continue the same order as the column list; a value bound at the
        // wrong index lands in a neighbouring column without an error as long as SQLite accepts
        // the type.
        stmt.bindLong(10, value.publish_enabled);
        stmt.bindLong(11, value.reg_timeout);
        stmt.bindLong(12, value.ka_interval);
        if (value.pidf_tuple_id == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.pidf_tuple_id);
        }
        if (value.force_contact == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.force_contact);
        }
        final int _tmp_1;
        _tmp_1 = value.allow_contact_rewrite ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        stmt.bindLong(16, value.contact_rewrite_method);
        final int _tmp_2;
        _tmp_2 = value.allow_via_rewrite ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        if (value.realm == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.realm);
        }
        if (value.username == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.username);
        }
        if (value.scheme == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.scheme);
        }
        // datatype is bound as an integer while data, two slots later, is bound as text; each
        // column gets the bind call that matches its field's type.
        stmt.bindLong(21, value.datatype);
        if (value.data == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.data);
        }
        final int _tmp_3;
        _tmp_3 = value.initial_auth ? 1 : 0;
        stmt.bindLong(23, _tmp_3);
        if (value.auth_algo == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.auth_algo);
        }
        // use_srtp through sip_stack (slots 25 to 28) are plain ints and are written as given,
        // with no range check in this code.
        stmt.bindLong(25, value.use_srtp);
        stmt.bindLong(26, value.use_zrtp);
        stmt.bindLong(27, value.reg_use_proxy);
        stmt.bindLong(28, value.sip_stack);
        if (value.vm_nbr == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.vm_nbr);
        }
        stmt.bindLong(30, value.reg_delay_before_refresh);
        stmt.bindLong(31, value.try_clean_registers);
        final int _tmp_4;
        _tmp_4 = value.use_rfc5626 ? 1 : 0;
        stmt.bindLong(32, _tmp_4);
        if (value.rfc5626_instance_id == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.rfc5626_instance_id);
        }
        if (value.rfc5626_reg_id == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.rfc5626_reg_id);
        }
        stmt.bindLong(35, value.vid_in_auto_show);
        stmt.bindLong(36, value.vid_out_auto_transmit);
        stmt.bindLong(37, value.rtp_port);
        if (value.rtp_public_addr == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.rtp_public_addr);
        }
        if (value.rtp_bound_addr == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.rtp_bound_addr);
        }
        stmt.bindLong(40, value.rtp_enable_qos);
        stmt.bindLong(41, value.rtp_qos_dscp);
        if (value.android_group == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.android_group);
        }
        final int _tmp_5;
        _tmp_5 = value.mwi_enabled ? 1 : 0;
        stmt.bindLong(43, _tmp_5);
        stmt.bindLong(44, value.sip_stun_use);
        stmt.bindLong(45, value.media_stun_use);
        stmt.bindLong(46, value.ice_cfg_use);
        stmt.bindLong(47, value.ice_cfg_enable);
        stmt.bindLong(48, value.turn_cfg_use);
        stmt.bindLong(49, value.turn_cfg_enable);
        if (value.turn_cfg_server == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.turn_cfg_server);
        }
        if (value.turn_cfg_user == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.turn_cfg_user);
        }
        if (value.turn_cfg_password == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.turn_cfg_password);
        }
        stmt.bindLong(53, value.ipv6_media_use);
        if (value.wizard_data == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.wizard_data);
        }
        // token fills the last slot, 55, which matches the final placeholder in the VALUES list;
        // the number of placeholders and the number of bound slots must stay equal.
        if (value.token == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.token);
        }
      }
    };
    // Used here only for updating; handle binds one entity, runs the statement and returns the
    // number of rows it changed.
    this.__updateAdapterOfSipProfile = new EntityDeletionOrUpdateAdapter<SipProfile>(__db) {
      @Override
      public String createQuery() {
        // Sets all 55 columns, including id itself, then picks the row by id in parameter 56.
        // Because id is set to the same value it is matched on, the key never changes through this
        // path. If no row has that id nothing is written and the count is 0; OR ABORT makes a
        // constraint violation throw rather than skip the row.
        return "UPDATE OR ABORT `SipProfile` SET `id` = ?,`display_name` = ?,`wizard` = ?,`transport` = ?,`default_uri_scheme` = ?,`active` = ?,`priority` = ?,`acc_id` = ?,`reg_uri` = ?,`publish_enabled` = ?,`reg_timeout` = ?,`ka_interval` = ?,`pidf_tuple_id` = ?,`force_contact` = ?,`allow_contact_rewrite` = ?,`contact_rewrite_method` = ?,`allow_via_rewrite` = ?,`realm` = ?,`username` = ?,`scheme` = ?,`datatype` = ?,`data` = ?,`initial_auth` = ?,`auth_algo` = ?,`use_srtp` = ?,`use_zrtp` = ?,`reg_use_proxy` = ?,`sip_stack` = ?,`vm_nbr` = ?,`reg_delay_before_refresh` = ?,`try_clean_registers` = ?,`use_rfc5626` = ?,`rfc5626_instance_id` = ?,`rfc5626_reg_id` = ?,`vid_in_auto_show` = ?,`vid_out_auto_transmit` = ?,`rtp_port` = ?,`rtp_public_addr` = ?,`rtp_bound_addr` = ?,`rtp_enable_qos` = ?,`rtp_qos_dscp` = ?,`android_group` = ?,`mwi_enabled` = ?,`sip_stun_use` = ?,`media_stun_use` = ?,`ice_cfg_use` = ?,`ice_cfg_enable` = ?,`turn_cfg_use` = ?,`turn_cfg_enable` = ?,`turn_cfg_server` = ?,`turn_cfg_user` = ?,`turn_cfg_password` = ?,`ipv6_media_use` = ?,`wizard_data` = ?,`token` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final SipProfile value) {
        // Slots 1 to 55 are bound exactly as in the insert adapter's bind, so any change to one
        // binding must be copied to the other.
        stmt.bindLong(1, value.id);
        if (value.display_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.display_name);
        }
        if (value.wizard == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.wizard);
        }
        if (value.transport == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.transport);
        }
        if (value.default_uri_scheme == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.default_uri_scheme);
        }
        final int _tmp;
        _tmp = value.active ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.priority);
        if (value.acc_id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.acc_id);
        }
        if (value.reg_uri == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.reg_uri);
        }
        stmt.bindLong(10, value.publish_enabled);
        stmt.bindLong(11, value.reg_timeout);
        stmt.bindLong(12, value.ka_interval);
        if (value.pidf_tuple_id == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.pidf_tuple_id);
        }
        if (value.force_contact == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.force_contact);
        }
        final int _tmp_1;
        _tmp_1 = value.allow_contact_rewrite ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        stmt.bindLong(16, value.contact_rewrite_method);
        final int _tmp_2;
        _tmp_2 = value.allow_via_rewrite ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        if (value.realm == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.realm);
        }
        if (value.username == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.username);
        }
        if (value.scheme == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.scheme);
        }
        stmt.bindLong(21, value.datatype);
        if (value.data == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.data);
        }
        final int _tmp_3;
        _tmp_3 = value.initial_auth ? 1 : 0;
        stmt.bindLong(23, _tmp_3);
        if (value.auth_algo == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.auth_algo);
        }
        stmt.bindLong(25, value.use_srtp);
        stmt.bindLong(26, value.use_zrtp);
        stmt.bindLong(27, value.reg_use_proxy);
        stmt.bindLong(28, value.sip_stack);
        if (value.vm_nbr == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.vm_nbr);
        }
        stmt.bindLong(30, value.reg_delay_before_refresh);
        stmt.bindLong(31, value.try_clean_registers);
        final int _tmp_4;
        _tmp_4 = value.use_rfc5626 ? 1 : 0;
        stmt.bindLong(32, _tmp_4);
        if (value.rfc5626_instance_id == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.rfc5626_instance_id);
        }
        if (value.rfc5626_reg_id == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.rfc5626_reg_id);
        }
        stmt.bindLong(35, value.vid_in_auto_show);
        stmt.bindLong(36, value.vid_out_auto_transmit);
        stmt.bindLong(37, value.rtp_port);
        if (value.rtp_public_addr == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.rtp_public_addr);
        }
        if (value.rtp_bound_addr == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.rtp_bound_addr);
        }
        stmt.bindLong(40, value.rtp_enable_qos);
        stmt.bindLong(41, value.rtp_qos_dscp);
        if (value.android_group == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.android_group);
        }
        final int _tmp_5;
        _tmp_5 = value.mwi_enabled ? 1 : 0;
        stmt.bindLong(43, _tmp_5);
        stmt.bindLong(44, value.sip_stun_use);
        stmt.bindLong(45, value.media_stun_use);
        stmt.bindLong(46, value.ice_cfg_use);
        stmt.bindLong(47, value.ice_cfg_enable);
        stmt.bindLong(48, value.turn_cfg_use);
        stmt.bindLong(49, value.turn_cfg_enable);
        if (value.turn_cfg_server == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.turn_cfg_server);
        }
        if (value.turn_cfg_user == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.turn_cfg_user);
        }
        if (value.turn_cfg_password == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.turn_cfg_password);
        }
        stmt.bindLong(53, value.ipv6_media_use);
        if (value.wizard_data == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.wizard_data);
        }
        if (value.token == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.token);
        }
        // Slot 56 is the WHERE id and is bound from the same field as slot 1, so a profile with id
        // 5 rewrites only rows whose id is 5.
        stmt.bindLong(56, value.id);
      }
    };
    // Each of these four statements is compiled once and shared; acquire hands out the compiled
    // statement and release returns it, so every method releases it in a finally block after its
    // transaction has ended.
    this.__preparedStmtOfDeactivateAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: rows that are already inactive are rewritten too, and deactivateAll
        // does not return how many rows were touched.
        final String _query = "UPDATE SipProfile SET active = 0 ";
        return _query;
      }
    };
    // Matches on id only; an id that no row has deletes nothing and raises no error.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SipProfile WHERE id = ?";
        return _query;
      }
    };
    // Same shape as the deactivate statement but parameterised, so setAllActive(true) marks every
    // row active and setAllActive(false) has the same effect on the table as deactivateAll.
    this.__preparedStmtOfSetAllActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SipProfile SET active = ?";
        return _query;
      }
    };
    // Removes every row in the table in one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SipProfile";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite row id of the new row as reported by insertAndReturnId; the value is only
   * returned and is not copied back into the passed profile's id field.
   */
  @Override
  public long insert(final SipProfile sipProfile) {
    // Throws if called while one of Room's suspending transactions is open on this thread; every
    // method in this class makes the same check before it touches the database.
    __db.assertNotSuspendingTransaction();
    // Wrapping the single insert in a transaction means it either commits whole or is rolled back;
    // if the caller already has a transaction open, this one nests inside it.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSipProfile.insertAndReturnId(sipProfile);
      // Reached only if the insert did not throw; a constraint failure skips this line, so
      // endTransaction rolls the insert back and the exception reaches the caller.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, so the transaction is closed even when the insert throws.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the rows whose id equals the argument; the caller gets no sign of whether anything was
   * removed, because the count from executeUpdateDelete is dropped.
   */
  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts; it only fills the statement's parameter and
    // does not touch table data.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared slot only after endTransaction, once the delete has
      // been committed or rolled back.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Empties the SipProfile table; on an already empty table it succeeds and changes nothing.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of removed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the first row whose active column equals the flag, or null if none does. The query has
   * LIMIT 1 but no ORDER BY, so when several rows match, which one comes back is left to SQLite;
   * with two active profiles, findActive(true) returns only one of them.
   */
  @Override
  public SipProfile findActive(final boolean active) {
    final String _sql = "SELECT * FROM SipProfile WHERE active = ? LIMIT 1";
    // Takes a pooled query object with room for one argument; it is released in the finally block
    // after the cursor is closed and must not be used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag becomes 1 or 0 to match how the writers store booleans; findActive(true) compares
    // active = 1, so a row holding another nonzero value would not match even though the finders
    // read such a value as true.
    _tmp = active ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor (the false argument) and with no cancellation
    // signal (the null).
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row is read, so the column order
      // of SELECT * does not matter; a column absent from the table makes getColumnIndexOrThrow
      // throw before any field is filled.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfWizard = CursorUtil.getColumnIndexOrThrow(_cursor, "wizard");
      final int _cursorIndexOfTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "transport");
      final int _cursorIndexOfDefaultUriScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "default_uri_scheme");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "acc_id");
      final int _cursorIndexOfRegUri = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_uri");
      final int _cursorIndexOfPublishEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_enabled");
      final int _cursorIndexOfRegTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_timeout");
      final int _cursorIndexOfKaInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "ka_interval");
      final int _cursorIndexOfPidfTupleId = CursorUtil.getColumnIndexOrThrow(_cursor, "pidf_tuple_id");
      final int _cursorIndexOfForceContact = CursorUtil.getColumnIndexOrThrow(_cursor, "force_contact");
      final int _cursorIndexOfAllowContactRewrite = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_contact_rewrite");
      final int _cursorIndexOfContactRewriteMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_rewrite_method");
      final int _cursorIndexOfAllowViaRewrite = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_via_rewrite");
      final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
      final int _cursorIndexOfDatatype = CursorUtil.getColumnIndexOrThrow(_cursor, "datatype");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfInitialAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_auth");
      final int _cursorIndexOfAuthAlgo = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_algo");
      final int _cursorIndexOfUseSrtp = CursorUtil.getColumnIndexOrThrow(_cursor, "use_srtp");
      final int _cursorIndexOfUseZrtp = CursorUtil.getColumnIndexOrThrow(_cursor, "use_zrtp");
      final int _cursorIndexOfRegUseProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_use_proxy");
      final int _cursorIndexOfSipStack = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_stack");
      final int _cursorIndexOfVmNbr = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_nbr");
      final int _cursorIndexOfRegDelayBeforeRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_delay_before_refresh");
      final int _cursorIndexOfTryCleanRegisters = CursorUtil.getColumnIndexOrThrow(_cursor, "try_clean_registers");
      final int _cursorIndexOfUseRfc5626 = CursorUtil.getColumnIndexOrThrow(_cursor, "use_rfc5626");
      final int _cursorIndexOfRfc5626InstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc5626_instance_id");
      final int _cursorIndexOfRfc5626RegId = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc5626_reg_id");
      final int _cursorIndexOfVidInAutoShow = CursorUtil.getColumnIndexOrThrow(_cursor, "vid_in_auto_show");
      final int _cursorIndexOfVidOutAutoTransmit = CursorUtil.getColumnIndexOrThrow(_cursor, "vid_out_auto_transmit");
      final int _cursorIndexOfRtpPort = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_port");
      final int _cursorIndexOfRtpPublicAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_public_addr");
      final int _cursorIndexOfRtpBoundAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_bound_addr");
      final int _cursorIndexOfRtpEnableQos = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_enable_qos");
      final int _cursorIndexOfRtpQosDscp = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_qos_dscp");
      final int _cursorIndexOfAndroidGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "android_group");
      final int _cursorIndexOfMwiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "mwi_enabled");
      final int _cursorIndexOfSipStunUse = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_stun_use");
      final int _cursorIndexOfMediaStunUse = CursorUtil.getColumnIndexOrThrow(_cursor, "media_stun_use");
      final int _cursorIndexOfIceCfgUse = CursorUtil.getColumnIndexOrThrow(_cursor, "ice_cfg_use");
      final int _cursorIndexOfIceCfgEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "ice_cfg_enable");
      final int _cursorIndexOfTurnCfgUse = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_use");
      final int _cursorIndexOfTurnCfgEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_enable");
      final int _cursorIndexOfTurnCfgServer = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_server");
      final int _cursorIndexOfTurnCfgUser = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_user");
      final int _cursorIndexOfTurnCfgPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_password");
      final int _cursorIndexOfIpv6MediaUse = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6_media_use");
      final int _cursorIndexOfWizardData = CursorUtil.getColumnIndexOrThrow(_cursor, "wizard_data");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final SipProfile _result;
      // moveToFirst is false on an empty result, which is the only case in which this method
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new SipProfile();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.display_name = _cursor.getString(_cursorIndexOfDisplayName);
        _result.wizard = _cursor.getString(_cursorIndexOfWizard);
        // transport is the only column checked with isNull before reading, so a stored NULL maps
        // back to a null Integer; the primitive int and boolean fields are read with getInt
        // without such a check.
        if(_cursor.isNull(_cursorIndexOfTransport)) {
          _result.transport = null;
        } else {
          _result.transport = _cursor.getInt(_cursorIndexOfTransport);
        }
        _result.default_uri_scheme = _cursor.getString(_cursorIndexOfDefaultUriScheme);
        final int _tmp_1;
        // Any nonzero stored value reads back as true and 0 reads as false, mirroring the 1 or 0
        // written by the adapters.
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _result.active = _tmp_1 != 0;
        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.acc_id = _cursor.getString(_cursorIndexOfAccId);
        _result.reg_uri = _cursor.getString(_cursorIndexOfRegUri);
        _result.publish_enabled = _cursor.getInt(_cursorIndexOfPublishEnabled);
        _result.reg_timeout = _cursor.getInt(_cursorIndexOfRegTimeout);
        _result.ka_interval = _cursor.getInt(_cursorIndexOfKaInterval);
        _result.pidf_tuple_id = _cursor.getString(_cursorIndexOfPidfTupleId);
        _result.force_contact = _cursor.getString(_cursorIndexOfForceContact);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowContactRewrite);
        _result.allow_contact_rewrite = _tmp_2 != 0;
        _result.contact_rewrite_method = _cursor.getInt(_cursorIndexOfContactRewriteMethod);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowViaRewrite);
        _result.allow_via_rewrite = _tmp_3 != 0;
        _result.realm = _cursor.getString(_cursorIndexOfRealm);
        _result.username = _cursor.getString(_cursorIndexOfUsername);
        _result.scheme = _cursor.getString(_cursorIndexOfScheme);
        _result.datatype = _cursor.getInt(_cursorIndexOfDatatype);
        _result.data = _cursor.getString(_cursorIndexOfData);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfInitialAuth);
        _result.initial_auth = _tmp_4 != 0;
        _result.auth_algo = _cursor.getString(_cursorIndexOfAuthAlgo);
        _result.use_srtp = _cursor.getInt(_cursorIndexOfUseSrtp);
        _result.use_zrtp = _cursor.getInt(_cursorIndexOfUseZrtp);
        _result.reg_use_proxy = _cursor.getInt(_cursorIndexOfRegUseProxy);
        _result.sip_stack = _cursor.getInt(_cursorIndexOfSipStack);
        _result.vm_nbr = _cursor.getString(_cursorIndexOfVmNbr);
        _result.reg_delay_before_refresh = _cursor.getInt(_cursorIndexOfRegDelayBeforeRefresh);
        _result.try_clean_registers = _cursor.getInt(_cursorIndexOfTryCleanRegisters);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfUseRfc5626);
        _result.use_rfc5626 = _tmp_5 != 0;
        _result.rfc5626_instance_id = _cursor.getString(_cursorIndexOfRfc5626InstanceId);
        _result.rfc5626_reg_id = _cursor.getString(_cursorIndexOfRfc5626RegId);
        _result.vid_in_auto_show = _cursor.getInt(_cursorIndexOfVidInAutoShow);
        _result.vid_out_auto_transmit = _cursor.getInt(_cursorIndexOfVidOutAutoTransmit);
        _result.rtp_port = _cursor.getInt(_cursorIndexOfRtpPort);
        _result.rtp_public_addr = _cursor.getString(_cursorIndexOfRtpPublicAddr);
        _result.rtp_bound_addr = _cursor.getString(_cursorIndexOfRtpBoundAddr);
        _result.rtp_enable_qos = _cursor.getInt(_cursorIndexOfRtpEnableQos);
        _result.rtp_qos_dscp = _cursor.getInt(_cursorIndexOfRtpQosDscp);
        _result.android_group = _cursor.getString(_cursorIndexOfAndroidGroup);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfMwiEnabled);
        _result.mwi_enabled = _tmp_6 != 0;
        _result.sip_stun_use = _cursor.getInt(_cursorIndexOfSipStunUse);
        _result.media_stun_use = _cursor.getInt(_cursorIndexOfMediaStunUse);
        _result.ice_cfg_use = _cursor.getInt(_cursorIndexOfIceCfgUse);
        _result.ice_cfg_enable = _cursor.getInt(_cursorIndexOfIceCfgEnable);
        _result.turn_cfg_use = _cursor.getInt(_cursorIndexOfTurnCfgUse);
        _result.turn_cfg_enable = _cursor.getInt(_cursorIndexOfTurnCfgEnable);
        _result.turn_cfg_server = _cursor.getString(_cursorIndexOfTurnCfgServer);
        _result.turn_cfg_user = _cursor.getString(_cursorIndexOfTurnCfgUser);
        _result.turn_cfg_password = _cursor.getString(_cursorIndexOfTurnCfgPassword);
        _result.ipv6_media_use = _cursor.getInt(_cursorIndexOfIpv6MediaUse);
        _result.wizard_data = _cursor.getString(_cursorIndexOfWizardData);
        _result.token = _cursor.getString(_cursorIndexOfToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws; the cursor is closed first, then the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one profile by id and returns null when no row has it; the LIMIT 1 only matters if id
   * values repeat in the table.
   */
  @Override
  public SipProfile findById(final long id) {
    final String _sql = "SELECT * FROM SipProfile WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long with no conversion, unlike findActive, which turns its boolean
    // into 1 or 0 first.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based lookup and field-by-field copy as findActive; any column added to the
      // entity must be read in this method, findActive and findFirst alike.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfWizard = CursorUtil.getColumnIndexOrThrow(_cursor, "wizard");
      final int _cursorIndexOfTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "transport");
      final int _cursorIndexOfDefaultUriScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "default_uri_scheme");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "acc_id");
      final int _cursorIndexOfRegUri = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_uri");
      final int _cursorIndexOfPublishEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_enabled");
      final int _cursorIndexOfRegTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_timeout");
      final int _cursorIndexOfKaInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "ka_interval");
      final int _cursorIndexOfPidfTupleId = CursorUtil.getColumnIndexOrThrow(_cursor, "pidf_tuple_id");
      final int _cursorIndexOfForceContact = CursorUtil.getColumnIndexOrThrow(_cursor, "force_contact");
      final int _cursorIndexOfAllowContactRewrite = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_contact_rewrite");
      final int _cursorIndexOfContactRewriteMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_rewrite_method");
      final int _cursorIndexOfAllowViaRewrite = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_via_rewrite");
      final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
      final int _cursorIndexOfDatatype = CursorUtil.getColumnIndexOrThrow(_cursor, "datatype");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfInitialAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_auth");
      final int _cursorIndexOfAuthAlgo = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_algo");
      final int _cursorIndexOfUseSrtp = CursorUtil.getColumnIndexOrThrow(_cursor, "use_srtp");
      final int _cursorIndexOfUseZrtp = CursorUtil.getColumnIndexOrThrow(_cursor, "use_zrtp");
      final int _cursorIndexOfRegUseProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_use_proxy");
      final int _cursorIndexOfSipStack = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_stack");
      final int _cursorIndexOfVmNbr = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_nbr");
      final int _cursorIndexOfRegDelayBeforeRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_delay_before_refresh");
      final int _cursorIndexOfTryCleanRegisters = CursorUtil.getColumnIndexOrThrow(_cursor, "try_clean_registers");
      final int _cursorIndexOfUseRfc5626 = CursorUtil.getColumnIndexOrThrow(_cursor, "use_rfc5626");
      final int _cursorIndexOfRfc5626InstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc5626_instance_id");
      final int _cursorIndexOfRfc5626RegId = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc5626_reg_id");
      final int _cursorIndexOfVidInAutoShow = CursorUtil.getColumnIndexOrThrow(_cursor, "vid_in_auto_show");
      final int _cursorIndexOfVidOutAutoTransmit = CursorUtil.getColumnIndexOrThrow(_cursor, "vid_out_auto_transmit");
      final int _cursorIndexOfRtpPort = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_port");
      final int _cursorIndexOfRtpPublicAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_public_addr");
      final int _cursorIndexOfRtpBoundAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_bound_addr");
      final int _cursorIndexOfRtpEnableQos = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_enable_qos");
      final int _cursorIndexOfRtpQosDscp = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_qos_dscp");
      final int _cursorIndexOfAndroidGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "android_group");
      final int _cursorIndexOfMwiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "mwi_enabled");
      final int _cursorIndexOfSipStunUse = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_stun_use");
      final int _cursorIndexOfMediaStunUse = CursorUtil.getColumnIndexOrThrow(_cursor, "media_stun_use");
      final int _cursorIndexOfIceCfgUse = CursorUtil.getColumnIndexOrThrow(_cursor, "ice_cfg_use");
      final int _cursorIndexOfIceCfgEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "ice_cfg_enable");
      final int _cursorIndexOfTurnCfgUse = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_use");
      final int _cursorIndexOfTurnCfgEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_enable");
      final int _cursorIndexOfTurnCfgServer = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_server");
      final int _cursorIndexOfTurnCfgUser = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_user");
      final int _cursorIndexOfTurnCfgPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_password");
      final int _cursorIndexOfIpv6MediaUse = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6_media_use");
      final int _cursorIndexOfWizardData = CursorUtil.getColumnIndexOrThrow(_cursor, "wizard_data");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final SipProfile _result;
      if(_cursor.moveToFirst()) {
        _result = new SipProfile();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.display_name = _cursor.getString(_cursorIndexOfDisplayName);
        _result.wizard = _cursor.getString(_cursorIndexOfWizard);
        // A NULL transport comes back as null, so callers must handle an absent transport value;
        // the other fields need no such step here.
        if(_cursor.isNull(_cursorIndexOfTransport)) {
          _result.transport = null;
        } else {
          _result.transport = _cursor.getInt(_cursorIndexOfTransport);
        }
        _result.default_uri_scheme = _cursor.getString(_cursorIndexOfDefaultUriScheme);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _result.active = _tmp != 0;
        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.acc_id = _cursor.getString(_cursorIndexOfAccId);
        _result.reg_uri = _cursor.getString(_cursorIndexOfRegUri);
        _result.publish_enabled = _cursor.getInt(_cursorIndexOfPublishEnabled);
        _result.reg_timeout = _cursor.getInt(_cursorIndexOfRegTimeout);
        _result.ka_interval = _cursor.getInt(_cursorIndexOfKaInterval);
        _result.pidf_tuple_id = _cursor.getString(_cursorIndexOfPidfTupleId);
        _result.force_contact = _cursor.getString(_cursorIndexOfForceContact);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowContactRewrite);
        _result.allow_contact_rewrite = _tmp_1 != 0;
        _result.contact_rewrite_method = _cursor.getInt(_cursorIndexOfContactRewriteMethod);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowViaRewrite);
        _result.allow_via_rewrite = _tmp_2 != 0;
        _result.realm = _cursor.getString(_cursorIndexOfRealm);
        _result.username = _cursor.getString(_cursorIndexOfUsername);
        _result.scheme = _cursor.getString(_cursorIndexOfScheme);
        _result.datatype = _cursor.getInt(_cursorIndexOfDatatype);
        _result.data = _cursor.getString(_cursorIndexOfData);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfInitialAuth);
        _result.initial_auth = _tmp_3 != 0;
        _result.auth_algo = _cursor.getString(_cursorIndexOfAuthAlgo);
        _result.use_srtp = _cursor.getInt(_cursorIndexOfUseSrtp);
        _result.use_zrtp = _cursor.getInt(_cursorIndexOfUseZrtp);
        _result.reg_use_proxy = _cursor.getInt(_cursorIndexOfRegUseProxy);
        _result.sip_stack = _cursor.getInt(_cursorIndexOfSipStack);
        _result.vm_nbr = _cursor.getString(_cursorIndexOfVmNbr);
        _result.reg_delay_before_refresh = _cursor.getInt(_cursorIndexOfRegDelayBeforeRefresh);
        _result.try_clean_registers = _cursor.getInt(_cursorIndexOfTryCleanRegisters);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUseRfc5626);
        _result.use_rfc5626 = _tmp_4 != 0;
        _result.rfc5626_instance_id = _cursor.getString(_cursorIndexOfRfc5626InstanceId);
        _result.rfc5626_reg_id = _cursor.getString(_cursorIndexOfRfc5626RegId);
        _result.vid_in_auto_show = _cursor.getInt(_cursorIndexOfVidInAutoShow);
        _result.vid_out_auto_transmit = _cursor.getInt(_cursorIndexOfVidOutAutoTransmit);
        _result.rtp_port = _cursor.getInt(_cursorIndexOfRtpPort);
        _result.rtp_public_addr = _cursor.getString(_cursorIndexOfRtpPublicAddr);
        _result.rtp_bound_addr = _cursor.getString(_cursorIndexOfRtpBoundAddr);
        _result.rtp_enable_qos = _cursor.getInt(_cursorIndexOfRtpEnableQos);
        _result.rtp_qos_dscp = _cursor.getInt(_cursorIndexOfRtpQosDscp);
        _result.android_group = _cursor.getString(_cursorIndexOfAndroidGroup);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMwiEnabled);
        _result.mwi_enabled = _tmp_5 != 0;
        _result.sip_stun_use = _cursor.getInt(_cursorIndexOfSipStunUse);
        _result.media_stun_use = _cursor.getInt(_cursorIndexOfMediaStunUse);
        _result.ice_cfg_use = _cursor.getInt(_cursorIndexOfIceCfgUse);
        _result.ice_cfg_enable = _cursor.getInt(_cursorIndexOfIceCfgEnable);
        _result.turn_cfg_use = _cursor.getInt(_cursorIndexOfTurnCfgUse);
        _result.turn_cfg_enable = _cursor.getInt(_cursorIndexOfTurnCfgEnable);
        _result.turn_cfg_server = _cursor.getString(_cursorIndexOfTurnCfgServer);
        _result.turn_cfg_user = _cursor.getString(_cursorIndexOfTurnCfgUser);
        _result.turn_cfg_password = _cursor.getString(_cursorIndexOfTurnCfgPassword);
        _result.ipv6_media_use = _cursor.getInt(_cursorIndexOfIpv6MediaUse);
        _result.wizard_data = _cursor.getString(_cursorIndexOfWizardData);
        _result.token = _cursor.getString(_cursorIndexOfToken);
      } else {
        // No row with that id: null is returned rather than an empty profile.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns how many rows the update changed, that is, how many rows had the profile's id; 0 means
   * nothing was written and no exception is raised, so callers that need the row to exist must
   * check the result.
   */
  @Override
  public int update(final SipProfile sipProfile) {
    __db.assertNotSuspendingTransaction();
    // The total starts at 0 and is raised by the single handle call, which adds 0 when no row
    // matched.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfSipProfile.handle(sipProfile);
      // Commit is marked only after handle returns, so a constraint failure rolls the update back
      // and no count is returned.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets the active column of every row to the given flag and returns how many rows were written;
   * on an empty table the result is 0.
   */
  @Override
  public int setAllActive(final boolean active) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllActive.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true is stored as 1 and false as 0, the same encoding the adapters use, so findActive sees
    // the change.
    _tmp = active ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      // executeUpdateDelete counts every row the UPDATE touched, including rows that already held
      // the value; with three profiles the result is 3 whichever flag is passed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAllActive.release(_stmt);
    }
  }

  /**
   * Returns one row with no filter and no ORDER BY, so which row is chosen is left to SQLite;
   * returns null only when the table is empty.
   */
  @Override
  public SipProfile findFirst() {
    final String _sql = "SELECT * FROM SipProfile LIMIT 1";
    // The 0 gives the pooled query no argument slots, matching the SQL, which has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfWizard = CursorUtil.getColumnIndexOrThrow(_cursor, "wizard");
      final int _cursorIndexOfTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "transport");
      final int _cursorIndexOfDefaultUriScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "default_uri_scheme");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "acc_id");
      final int _cursorIndexOfRegUri = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_uri");
      final int _cursorIndexOfPublishEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_enabled");
      final int _cursorIndexOfRegTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_timeout");
      final int _cursorIndexOfKaInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "ka_interval");
      final int _cursorIndexOfPidfTupleId = CursorUtil.getColumnIndexOrThrow(_cursor, "pidf_tuple_id");
      final int _cursorIndexOfForceContact = CursorUtil.getColumnIndexOrThrow(_cursor, "force_contact");
      final int _cursorIndexOfAllowContactRewrite = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_contact_rewrite");
      final int _cursorIndexOfContactRewriteMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_rewrite_method");
      final int _cursorIndexOfAllowViaRewrite = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_via_rewrite");
      final int _cursorIndexOfRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "realm");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
      final int _cursorIndexOfDatatype = CursorUtil.getColumnIndexOrThrow(_cursor, "datatype");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfInitialAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_auth");
      final int _cursorIndexOfAuthAlgo = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_algo");
      final int _cursorIndexOfUseSrtp = CursorUtil.getColumnIndexOrThrow(_cursor, "use_srtp");
      final int _cursorIndexOfUseZrtp = CursorUtil.getColumnIndexOrThrow(_cursor, "use_zrtp");
      final int _cursorIndexOfRegUseProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_use_proxy");
      final int _cursorIndexOfSipStack = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_stack");
      final int _cursorIndexOfVmNbr = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_nbr");
      final int _cursorIndexOfRegDelayBeforeRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_delay_before_refresh");
      final int _cursorIndexOfTryCleanRegisters = CursorUtil.getColumnIndexOrThrow(_cursor, "try_clean_registers");
      final int _cursorIndexOfUseRfc5626 = CursorUtil.getColumnIndexOrThrow(_cursor, "use_rfc5626");
      final int _cursorIndexOfRfc5626InstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc5626_instance_id");
      final int _cursorIndexOfRfc5626RegId = CursorUtil.getColumnIndexOrThrow(_cursor, "rfc5626_reg_id");
      final int _cursorIndexOfVidInAutoShow = CursorUtil.getColumnIndexOrThrow(_cursor, "vid_in_auto_show");
      final int _cursorIndexOfVidOutAutoTransmit = CursorUtil.getColumnIndexOrThrow(_cursor, "vid_out_auto_transmit");
      final int _cursorIndexOfRtpPort = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_port");
      final int _cursorIndexOfRtpPublicAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_public_addr");
      final int _cursorIndexOfRtpBoundAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_bound_addr");
      final int _cursorIndexOfRtpEnableQos = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_enable_qos");
      final int _cursorIndexOfRtpQosDscp = CursorUtil.getColumnIndexOrThrow(_cursor, "rtp_qos_dscp");
      final int _cursorIndexOfAndroidGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "android_group");
      final int _cursorIndexOfMwiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "mwi_enabled");
      final int _cursorIndexOfSipStunUse = CursorUtil.getColumnIndexOrThrow(_cursor, "sip_stun_use");
      final int _cursorIndexOfMediaStunUse = CursorUtil.getColumnIndexOrThrow(_cursor, "media_stun_use");
      final int _cursorIndexOfIceCfgUse = CursorUtil.getColumnIndexOrThrow(_cursor, "ice_cfg_use");
      final int _cursorIndexOfIceCfgEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "ice_cfg_enable");
      final int _cursorIndexOfTurnCfgUse = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_use");
      final int _cursorIndexOfTurnCfgEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_enable");
      final int _cursorIndexOfTurnCfgServer = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_server");
      final int _cursorIndexOfTurnCfgUser = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_user");
      final int _cursorIndexOfTurnCfgPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_cfg_password");
      final int _cursorIndexOfIpv6MediaUse = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6_media_use");
      final int _cursorIndexOfWizardData = CursorUtil.getColumnIndexOrThrow(_cursor, "wizard_data");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final SipProfile _result;
      // On an empty table moveToFirst fails and the method returns null; otherwise the single row
      // is copied into a new SipProfile exactly as in the other two finders.
      if(_cursor.moveToFirst()) {
        _result = new SipProfile();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.display_name = _cursor.getString(_cursorIndexOfDisplayName);
        _result.wizard = _cursor.getString(_cursorIndexOfWizard);
        if(_cursor.isNull(_cursorIndexOfTransport)) {
          _result.transport = null;
        } else {
          _result.transport = _cursor.getInt(_cursorIndexOfTransport);
        }
        _result.default_uri_scheme = _cursor.getString(_cursorIndexOfDefaultUriScheme);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _result.active = _tmp != 0;
        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.acc_id = _cursor.getString(_cursorIndexOfAccId);
        _result.reg_uri = _cursor.getString(_cursorIndexOfRegUri);
        _result.publish_enabled = _cursor.getInt(_cursorIndexOfPublishEnabled);
        _result.reg_timeout = _cursor.getInt(_cursorIndexOfRegTimeout);
        _result.ka_interval = _cursor.getInt(_cursorIndexOfKaInterval);
        _result.pidf_tuple_id = _cursor.getString(_cursorIndexOfPidfTupleId);
        _result.force_contact = _cursor.getString(_cursorIndexOfForceContact);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowContactRewrite);
        _result.allow_contact_rewrite = _tmp_1 != 0;
        _result.contact_rewrite_method = _cursor.getInt(_cursorIndexOfContactRewriteMethod);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowViaRewrite);
        _result.allow_via_rewrite = _tmp_2 != 0;
        _result.realm = _cursor.getString(_cursorIndexOfRealm);
        _result.username = _cursor.getString(_cursorIndexOfUsername);
        _result.scheme = _cursor.getString(_cursorIndexOfScheme);
        _result.datatype = _cursor.getInt(_cursorIndexOfDatatype);
        _result.data = _cursor.getString(_cursorIndexOfData);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfInitialAuth);
        _result.initial_auth = _tmp_3 != 0;
        _result.auth_algo = _cursor.getString(_cursorIndexOfAuthAlgo);
        _result.use_srtp = _cursor.getInt(_cursorIndexOfUseSrtp);
        _result.use_zrtp = _cursor.getInt(_cursorIndexOfUseZrtp);
        _result.reg_use_proxy = _cursor.getInt(_cursorIndexOfRegUseProxy);
        _result.sip_stack = _cursor.getInt(_cursorIndexOfSipStack);
        _result.vm_nbr = _cursor.getString(_cursorIndexOfVmNbr);
        _result.reg_delay_before_refresh = _cursor.getInt(_cursorIndexOfRegDelayBeforeRefresh);
        _result.try_clean_registers = _cursor.getInt(_cursorIndexOfTryCleanRegisters);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUseRfc5626);
        _result.use_rfc5626 = _tmp_4 != 0;
        _result.rfc5626_instance_id = _cursor.getString(_cursorIndexOfRfc5626InstanceId);
        _result.rfc5626_reg_id = _cursor.getString(_cursorIndexOfRfc5626RegId);
        _result.vid_in_auto_show = _cursor.getInt(_cursorIndexOfVidInAutoShow);
        _result.vid_out_auto_transmit = _cursor.getInt(_cursorIndexOfVidOutAutoTransmit);
        _result.rtp_port = _cursor.getInt(_cursorIndexOfRtpPort);
        _result.rtp_public_addr = _cursor.getString(_cursorIndexOfRtpPublicAddr);
        _result.rtp_bound_addr = _cursor.getString(_cursorIndexOfRtpBoundAddr);
        _result.rtp_enable_qos = _cursor.getInt(_cursorIndexOfRtpEnableQos);
        _result.rtp_qos_dscp = _cursor.getInt(_cursorIndexOfRtpQosDscp);
        _result.android_group = _cursor.getString(_cursorIndexOfAndroidGroup);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMwiEnabled);
        _result.mwi_enabled = _tmp_5 != 0;
        _result.sip_stun_use = _cursor.getInt(_cursorIndexOfSipStunUse);
        _result.media_stun_use = _cursor.getInt(_cursorIndexOfMediaStunUse);
        _result.ice_cfg_use = _cursor.getInt(_cursorIndexOfIceCfgUse);
        _result.ice_cfg_enable = _cursor.getInt(_cursorIndexOfIceCfgEnable);
        _result.turn_cfg_use = _cursor.getInt(_cursorIndexOfTurnCfgUse);
        _result.turn_cfg_enable = _cursor.getInt(_cursorIndexOfTurnCfgEnable);
        _result.turn_cfg_server = _cursor.getString(_cursorIndexOfTurnCfgServer);
        _result.turn_cfg_user = _cursor.getString(_cursorIndexOfTurnCfgUser);
        _result.turn_cfg_password = _cursor.getString(_cursorIndexOfTurnCfgPassword);
        _result.ipv6_media_use = _cursor.getInt(_cursorIndexOfIpv6MediaUse);
        _result.wizard_data = _cursor.getString(_cursorIndexOfWizardData);
        _result.token = _cursor.getString(_cursorIndexOfToken);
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
   * Clears the active flag on every row and, unlike setAllActive(false), returns nothing;
   * afterwards findActive(true) returns null until some row is made active again.
   */
  @Override
  public void deactivateAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeactivateAll.acquire();
    __db.beginTransaction();
    try {
      // The number of updated rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, following the same order as every other shared
      // statement in this class.
      __preparedStmtOfDeactivateAll.release(_stmt);
    }
  }
}
