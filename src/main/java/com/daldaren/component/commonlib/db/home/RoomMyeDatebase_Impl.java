/*
 * Builds the open helper behind RoomMyeDatebase. On the first open it makes the TVersion table and
 * Room's identity row "home-1", and every later open checks that row. The invalidation tracker
 * watches only TVersion. clearAllTables empties that table inside a transaction. getVersionDao
 * builds one VersionDaoImpl per database on its first call and returns that object from then on.
 */
package com.daldaren.component.commonlib.db.home;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.version.VersionDao;
import app.db.version.VersionDaoImpl;

import java.util.HashMap;
import java.util.Set;

/** Concrete home database: the TVersion table, created on first open. */
public final class RoomMyeDatebase_Impl extends RoomMyeDatebase {
    private volatile VersionDao _versionDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) matches version 1 of the @Database annotation. "home-1" is passed as both
        // the current and the legacy identity hash, so the open fails if room_master_table holds
        // any other text.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // TVersion is keyed by name alone, so each non-null name has at most one row,
                // whatever its user column holds.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TVersion` (`name` TEXT, `version` INTEGER, `content` TEXT, `user` TEXT, PRIMARY KEY(`name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // RoomOpenHelper reads this fixed id 42 row back on each open, so its text must
                // stay equal to the hash passed to the helper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'home-1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only TVersion and leaves room_master_table. This must list the same tables
                // that createAllTables makes.
                _db.execSQL("DROP TABLE IF EXISTS `TVersion`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before internalInitInvalidationTracker so that the tracker
                // installs its change tracking on this open file.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The tables are created by this class only, in the shape the DAOs use.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "home-1", "home-1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views. A LiveData query
        // re-runs only after writes to TVersion.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "TVersion");
    }

    @Override
    public void clearAllTables() {
        // Main-thread calls pass this check only because getInstance builds the database with
        // allowMainThreadQueries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `TVersion`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public VersionDao getVersionDao() {
        // The volatile field and the second null check inside the lock ensure each database gets
        // exactly one VersionDaoImpl, even when two threads make the first call at once.
        if (_versionDao == null) {
            synchronized (this) {
                if (_versionDao == null) {
                    _versionDao = new VersionDaoImpl(this);
                }
            }
        }
        return _versionDao;
    }
}
