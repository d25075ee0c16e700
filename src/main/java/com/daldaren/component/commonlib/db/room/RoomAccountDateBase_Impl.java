/*
 * Supplies the concrete Room machinery behind RoomAccountDateBase. It provides an open helper that
 * creates, migrates, validates and opens the SipProfile and UserInfo tables at version 3, plus an
 * invalidation tracker over those two tables, a transactional clear of both, and lazily created
 * DAO instances. RoomOpenHelper drives the delegate: a new file gets createAllTables then
 * onCreate, while an older file gets onPreMigrate, the registered migrations, onValidateSchema and
 * then onPostMigrate. Every open ends in onOpen, after the identity hash stored in the file has
 * been checked.
 */
package com.daldaren.component.commonlib.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.SipProfileDao;
import app.db.dao.SipProfileDaoImpl;
import app.db.dao.UserInfoDao;
import app.db.dao.UserInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RoomAccountDateBase_Impl extends RoomAccountDateBase {
  /**
   * Holds the SipProfileDao returned by getUserInfoDao; it is volatile so the unlocked first read
   * in the getter sees a fully built object published by another thread.
   */
  private volatile SipProfileDao userInfoDao;

  /**
   * Holds the UserInfoDao returned by getSipProfileDao, using the same volatile, double-checked
   * scheme.
   */
  private volatile UserInfoDao sipProfileDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to the delegate becomes the SQLite version the helper targets, so a file stored
    // at 1 or 2 goes through onUpgrade and the migrations. The first hash passed after the
    // delegate must equal the one createAllTables writes; an open that finds a different stored
    // hash is refused.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates SipProfile directly in its version 3 shape, including token, so a fresh install
        // never runs the migrations; each column here must agree with its entry in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SipProfile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_name` TEXT, `wizard` TEXT, `transport` INTEGER, `default_uri_scheme` TEXT, `active` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `acc_id` TEXT, `reg_uri` TEXT, `publish_enabled` INTEGER NOT NULL, `reg_timeout` INTEGER NOT NULL, `ka_interval` INTEGER NOT NULL, `pidf_tuple_id` TEXT, `force_contact` TEXT, `allow_contact_rewrite` INTEGER NOT NULL, `contact_rewrite_method` INTEGER NOT NULL, `allow_via_rewrite` INTEGER NOT NULL, `realm` TEXT, `username` TEXT, `scheme` TEXT, `datatype` INTEGER NOT NULL, `data` TEXT, `initial_auth` INTEGER NOT NULL, `auth_algo` TEXT, `use_srtp` INTEGER NOT NULL, `use_zrtp` INTEGER NOT NULL, `reg_use_proxy` INTEGER NOT NULL, `sip_stack` INTEGER NOT NULL, `vm_nbr` TEXT, `reg_delay_before_refresh` INTEGER NOT NULL, `try_clean_registers` INTEGER NOT NULL, `use_rfc5626` INTEGER NOT NULL, `rfc5626_instance_id` TEXT, `rfc5626_reg_id` TEXT, `vid_in_auto_show` INTEGER NOT NULL, `vid_out_auto_transmit` INTEGER NOT NULL, `rtp_port` INTEGER NOT NULL, `rtp_public_addr` TEXT, `rtp_bound_addr` TEXT, `rtp_enable_qos` INTEGER NOT NULL, `rtp_qos_dscp` INTEGER NOT NULL, `android_group` TEXT, `mwi_enabled` INTEGER NOT NULL, `sip_stun_use` INTEGER NOT NULL, `media_stun_use` INTEGER NOT NULL, `ice_cfg_use` INTEGER NOT NULL, `ice_cfg_enable` INTEGER NOT NULL, `turn_cfg_use` INTEGER NOT NULL, `turn_cfg_enable` INTEGER NOT NULL, `turn_cfg_server` TEXT, `turn_cfg_user` TEXT, `turn_cfg_password` TEXT, `ipv6_media_use` INTEGER NOT NULL, `wizard_data` TEXT, `token` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`id` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps the schema identity hash in a single row, and INSERT OR REPLACE
        // makes a rerun overwrite that row rather than add a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e4d538144e1ac162ab126890169cf87')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables and leaves room_master_table in place, then tells each
        // registered callback that the data was destroyed.
        _db.execSQL("DROP TABLE IF EXISTS `SipProfile`");
        _db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The tables already exist when this runs, so it only forwards the creation event to
        // callbacks in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database and starts invalidation tracking before any callback runs, so a
        // callback that queries or observes already has a working tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before the migration steps alter any tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 55 equals the column count: the puts below run from id to token, which
        // is 55 entries.
        final HashMap<String, TableInfo.Column> _columnsSipProfile = new HashMap<String, TableInfo.Column>(55);
        // The Column arguments are name, declared type, not-null flag, primary-key position (1 for
        // id, 0 for every other column), default value and origin; TEXT columns declared without
        // NOT NULL, such as display_name, pass false.
        _columnsSipProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("wizard", new TableInfo.Column("wizard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("transport", new TableInfo.Column("transport", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("default_uri_scheme", new TableInfo.Column("default_uri_scheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("acc_id", new TableInfo.Column("acc_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("reg_uri", new TableInfo.Column("reg_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("publish_enabled", new TableInfo.Column("publish_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("reg_timeout", new TableInfo.Column("reg_timeout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("ka_interval", new TableInfo.Column("ka_interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("pidf_tuple_id", new TableInfo.Column("pidf_tuple_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("force_contact", new TableInfo.Column("force_contact", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("allow_contact_rewrite", new TableInfo.Column("allow_contact_rewrite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("contact_rewrite_method", new TableInfo.Column("contact_rewrite_method", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("allow_via_rewrite", new TableInfo.Column("allow_via_rewrite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("realm", new TableInfo.Column("realm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("scheme", new TableInfo.Column("scheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("datatype", new TableInfo.Column("datatype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("initial_auth", new TableInfo.Column("initial_auth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("auth_algo", new TableInfo.Column("auth_algo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("use_srtp", new TableInfo.Column("use_srtp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("use_zrtp", new TableInfo.Column("use_zrtp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("reg_use_proxy", new TableInfo.Column("reg_use_proxy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("sip_stack", new TableInfo.Column("sip_stack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("vm_nbr", new TableInfo.Column("vm_nbr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("reg_delay_before_refresh", new TableInfo.Column("reg_delay_before_refresh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("try_clean_registers", new TableInfo.Column("try_clean_registers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("use_rfc5626", new TableInfo.Column("use_rfc5626", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("rfc5626_instance_id", new TableInfo.Column("rfc5626_instance_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("rfc5626_reg_id", new TableInfo.Column("rfc5626_reg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("vid_in_auto_show", new TableInfo.Column("vid_in_auto_show", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("vid_out_auto_transmit", new TableInfo.Column("vid_out_auto_transmit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("rtp_port", new TableInfo.Column("rtp_port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("rtp_public_addr", new TableInfo.Column("rtp_public_addr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("rtp_bound_addr", new TableInfo.Column("rtp_bound_addr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("rtp_enable_qos", new TableInfo.Column("rtp_enable_qos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("rtp_qos_dscp", new TableInfo.Column("rtp_qos_dscp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("android_group", new TableInfo.Column("android_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("mwi_enabled", new TableInfo.Column("mwi_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("sip_stun_use", new TableInfo.Column("sip_stun_use", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("media_stun_use", new TableInfo.Column("media_stun_use", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("ice_cfg_use", new TableInfo.Column("ice_cfg_use", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("ice_cfg_enable", new TableInfo.Column("ice_cfg_enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("turn_cfg_use", new TableInfo.Column("turn_cfg_use", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("turn_cfg_enable", new TableInfo.Column("turn_cfg_enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("turn_cfg_server", new TableInfo.Column("turn_cfg_server", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("turn_cfg_user", new TableInfo.Column("turn_cfg_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("turn_cfg_password", new TableInfo.Column("turn_cfg_password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("ipv6_media_use", new TableInfo.Column("ipv6_media_use", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSipProfile.put("wizard_data", new TableInfo.Column("wizard_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Must stay nullable because MIGRATION_2_3 adds token as plain TEXT. A migrated file
        // therefore reports not-null false, and a true here would make validation fail for every
        // upgraded file.
        _columnsSipProfile.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so the file's SipProfile must also have none
        // for the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSipProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSipProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSipProfile = new TableInfo("SipProfile", _columnsSipProfile, _foreignKeysSipProfile, _indicesSipProfile);
        // TableInfo.read fetches the file's actual columns, foreign keys and indices; columns are
        // compared by name through the map, so their order in the file does not matter.
        final TableInfo _existingSipProfile = TableInfo.read(_db, "SipProfile");
        if (! _infoSipProfile.equals(_existingSipProfile)) {
          // The message names the entity class and prints the expected and found schemas; this is
          // the text Room reports when it refuses to open the file.
          return new RoomOpenHelper.ValidationResult(false, "SipProfile(com.daldaren.component.commonlib.sipapi.SipProfile).\n"
                  + " Expected:\n" + _infoSipProfile + "\n"
                  + " Found:\n" + _existingSipProfile);
        }
        // Expects two entries, id as the TEXT primary key and value, both NOT NULL, which matches
        // the table MIGRATION_1_2 creates.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsUserInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("UserInfo", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final TableInfo _existingUserInfo = TableInfo.read(_db, "UserInfo");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInfo(com.daldaren.component.commonlib.db.room.entity.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0e4d538144e1ac162ab126890169cf87", "cb770e1862c63b6f1d8f596dbadf191d");
    // Reuses the name from the builder's configuration, so the file opened is the DATABASE_NAME
    // from RoomAccountDateBase, and attaches the Room callback that drives create, migrate and
    // open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper; the file itself opens only on the
    // first request for a readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so the tracker watches only the two entity tables
    // named below, and a write to either one notifies observers of that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SipProfile","UserInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed, which the builder in
    // RoomAccountDateBase enables.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so the tables are emptied together, or neither is if a
      // statement throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SipProfile`");
      _db.execSQL("DELETE FROM `UserInfo`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally commits it when it was marked successful and rolls it
      // back otherwise; the checkpoint and VACUUM run in both cases.
      super.endTransaction();
      // A full WAL checkpoint first moves logged pages into the main file so the VACUUM that
      // follows can shrink it; the cursor from the query is closed straight away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so the VACUUM is skipped while an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SipProfileDao getUserInfoDao() {
    // Once the DAO exists, this path returns it without locking. The first caller builds it under
    // the instance monitor, and the inner null check stops a second waiting thread from building
    // another.
    if (userInfoDao != null) {
      return userInfoDao;
    } else {
      synchronized(this) {
        if(userInfoDao == null) {
          // Built once per database instance and returned on every later call.
          userInfoDao = new SipProfileDaoImpl(this);
        }
        return userInfoDao;
      }
    }
  }

  @Override
  public UserInfoDao getSipProfileDao() {
    if (sipProfileDao != null) {
      return sipProfileDao;
    } else {
      synchronized(this) {
        if(sipProfileDao == null) {
          // Built once per database instance under the same monitor as the other DAO.
          sipProfileDao = new UserInfoDaoImpl(this);
        }
        return sipProfileDao;
      }
    }
  }
}
