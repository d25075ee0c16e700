/*
 * Room entity that records the byte progress of one upload or download, with a percentage and an
 * in-progress check derived from totalBytes, doneBytes and done.
 */
package com.daldaren.component.commonlib.db.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.panel.PanelItemTag;

import java.io.Serializable;

@Entity
public class TransferProgress implements Serializable, PanelItemTag {
    @PrimaryKey(autoGenerate = true)
    public long _id;

    @ColumnInfo
    public long rate;

    @ColumnInfo
    public long totalBytes;

    @ColumnInfo
    public long doneBytes;

    @ColumnInfo
    public boolean done;

    @ColumnInfo
    public String localPath;

    @ColumnInfo
    public boolean upload;

    @ColumnInfo
    public String tag;

    @ColumnInfo
    public String url;

    public static final String getTag(String id) {
        // Example: id 42 gives the tag tag:42.
        return "tag:" + id;
    }

    public int getPercent() {
        if (done) return 100;
        // Example: 256 of 1024 bytes gives 25; with totalBytes and doneBytes both 0 the float
        // division yields NaN, which casts to 0.
        return (int)(doneBytes*100f/totalBytes);
    }

    public boolean isTransferring() {
        if (tag == null) return false;
        if (done) return false;
        // Counts that differ, or both still zero, mean in progress; 100 of 100 bytes does not.
        if ((totalBytes != doneBytes || totalBytes == 0 && doneBytes == 0)) return true;
        return false;
    }
}
