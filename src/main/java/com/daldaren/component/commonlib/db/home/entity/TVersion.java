/*
 * Stores named version records in a Room table and offers static helpers that reach the DAO
 * through the RoomMyeDatebase singleton, which is built from the application context. The helpers
 * look rows up by the primary-key name, or by name plus user. Every helper except
 * deleteClockInRecord returns null for a null or empty key without touching the database. upsert
 * reads the row first and then either inserts a new one or updates the existing one with the
 * caller's fields.
 */
package com.daldaren.component.commonlib.db.home.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.db.home.RoomMyeDatebase;

import app.common.base.data.model.DataModel;

@Entity
public class TVersion implements DataModel {
    /**
     * Being the primary key, name allows at most one row per value; upsert relies on this when it
     * chooses between insert and update.
     */
    @NonNull
    @PrimaryKey
    public String name;

    @ColumnInfo
    public int version;

    @ColumnInfo
    public String content;

    @ColumnInfo
    public String user;

    public TVersion() {
    }

    @Ignore
    public TVersion(String name) {
        this.name = name;
    }

    public static void deleteClockInRecord(String imei) {
        RoomMyeDatebase.getInstance(MyApplication.getApp().getContext()).getVersionDao().deleteByName(imei);
    }

    /**
     * The date argument is matched against the user column by findByNameAndUser.
     */
    public static TVersion queryClockInRecord(String imei, String date) {
        if (TextUtils.isEmpty(imei)) {
            return null;
        }
        return RoomMyeDatebase.getInstance(MyApplication.getApp().getContext()).getVersionDao().findByNameAndUser(imei, date);
    }

    /**
     * Delegates with null content and user, so on an existing row those two fields are cleared
     * rather than kept.
     */
    public static TVersion upsert(String name, int version) {
        return upsert(name, version, null, null);
    }

    /**
     * Delegates with version 0 and a null user, so an existing row (a, 5, x, u) becomes (a, 0,
     * newContent, null).
     */
    public static TVersion upsert(String name, String content) {
        return upsert(name, 0, content, null);
    }

    /**
     * Replaces all three fields rather than merging them, so an existing row keeps only its name.
     * Returns null without querying when name is empty, and otherwise returns the object that was
     * inserted or updated.
     */
    public static TVersion upsert(String name, int version, String content, String user) {
        TVersion tVersion = null;
        if (!TextUtils.isEmpty(name)) {
            tVersion = RoomMyeDatebase.getInstance(MyApplication.getApp().getContext()).getVersionDao().query(name);
            if (tVersion == null) {
                tVersion = new TVersion(name);
                tVersion.setVersion(version);
                tVersion.setContent(content);
                tVersion.setUser(user);
                RoomMyeDatebase.getInstance(MyApplication.getApp().getContext()).getVersionDao().insert(tVersion);
            } else {
                tVersion.setVersion(version);
                tVersion.setContent(content);
                tVersion.setUser(user);
                RoomMyeDatebase.getInstance(MyApplication.getApp().getContext()).getVersionDao().update(tVersion);
            }
        }
        return tVersion;
    }

    public static TVersion query(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return RoomMyeDatebase.getInstance(MyApplication.getApp().getContext()).getVersionDao().query(name);
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public int getVersion() {
        return version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "TVersion{" +
                "name='" + name + '\'' +
                ", version=" + version +
                ", content='" + content + '\'' +
                ", user='" + user + '\'' +
                '}';
    }
}
