/*
 * Declares the Room account database that holds the SipProfile and UserInfo tables at schema
 * version 3, and hands out one shared instance of it. getInstance builds the database lazily from
 * the application context. It registers migrations 1 to 2 and 2 to 3, so older files are upgraded
 * one step at a time instead of being rebuilt.
 */
package com.daldaren.component.commonlib.db.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.db.dao.SipProfileDao;
import app.db.dao.UserInfoDao;
import com.daldaren.component.commonlib.db.room.entity.UserInfo;

/**
 * room数据库
 */
@Database(entities = {SipProfile.class, UserInfo.class},
        version = 3, exportSchema = false)
public abstract class RoomAccountDateBase extends RoomDatabase {

    private static RoomAccountDateBase instance;
    private static final String DATABASE_NAME = "com.daldaren.account.db";

    // Mind the return types: getUserInfoDao yields a SipProfileDao and getSipProfileDao yields a
    // UserInfoDao.
    public abstract SipProfileDao getUserInfoDao();

    public abstract UserInfoDao getSipProfileDao();

    private static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The column types and NOT NULL flags must match what the schema check in
            // RoomAccountDateBase_Impl expects for UserInfo; otherwise a migrated file fails
            // validation when it is opened.
            database.execSQL("CREATE TABLE UserInfo (id TEXT NOT NULL PRIMARY KEY, value TEXT NOT NULL)");
        }
    };

    private static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Adds token as nullable TEXT, which matches the not-null false that the schema check
            // expects, so every existing version 2 row gets a null token.
            database.execSQL("ALTER TABLE SipProfile ADD COLUMN token TEXT");
        }
    };

    private static RoomAccountDateBase buildDatabase(Context context) {
        // No destructive fallback is set, so a file with no migration path makes Room throw
        // instead of dropping data; a version 1 file runs both migrations in order.
        return Room.databaseBuilder(context.getApplicationContext(),
                RoomAccountDateBase.class, DATABASE_NAME)
                .allowMainThreadQueries() //允许主线程查询，因为默认不能再主线程执行查询操作
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .build();
    }

    // Double-checked locking creates the database once; after that, calls ignore their context
    // argument.
    public static RoomAccountDateBase getInstance(Context context) {
        if (instance == null) {
            synchronized (RoomAccountDateBase.class) {
                if (instance == null) {
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
