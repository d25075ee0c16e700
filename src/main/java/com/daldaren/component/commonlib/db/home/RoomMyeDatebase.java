/*
 * Holds one process-wide Room database of TVersion rows, stored in the file com.daldaren.home.db.
 * getInstance builds it on the first call and returns that same object to every later caller.
 */
package com.daldaren.component.commonlib.db.home;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.daldaren.component.commonlib.db.home.entity.TVersion;

import app.db.version.VersionDao;

/** App-wide Room database of cached config versions (TVersion), shared by every account. */
@Database(entities = {TVersion.class}, version = 1, exportSchema = false)
public abstract class RoomMyeDatebase extends RoomDatabase {
    private static RoomMyeDatebase instance;

    public abstract VersionDao getVersionDao();

    // Synchronized so that two threads making the first call cannot build two databases. The
    // application context is used so the singleton never holds on to an activity.
    public static synchronized RoomMyeDatebase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), RoomMyeDatebase.class,
                    "com.daldaren.home.db").allowMainThreadQueries().build();
        }
        return instance;
    }
}
