/*
 * Room row for one file inside an expression package, located on disk by its file name under the
 * directory for the package tag.
 */
package com.daldaren.component.commonlib.db.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.cache.manager.ExpressionManager;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.io.File;
import java.io.Serializable;

@Entity
public class ExpressionItem implements Serializable, IGsonEntity {
    @ColumnInfo
    public String tag;
    @PrimaryKey(autoGenerate = true)
    public long _id;
    /**
     * 文件名
     */
    @ColumnInfo
    public String name;
    @ColumnInfo
    public String url;
    public String coverUrl;

    /**
     * zip存放地址
     */
    public String zipUrl;
    @Ignore
    public String pkName;
    @Ignore
    public String pkDesc;

    public ExpressionItem() {
    }

    /**
     * 本地表情路径
     */
    public String getLocalPath() {
        // Joins ExpressionManager's directory for tag with name, using the platform separator, so
        // tag and name must both be set first.
        return ExpressionManager.getInstance().getExpressionDir(tag) + File.separator + name;
    }

    public ExpressionItem(String pkStartr, String tag, String name) {
        this.tag = tag;
        this.name = name;
        // Uses plain concatenation, so pkStartr must end with its own separator; for example,
        // "pk/" and "a.png" give "pk/a.png".
        this.url = pkStartr + name;

    }
}
