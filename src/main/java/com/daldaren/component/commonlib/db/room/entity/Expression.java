/*
 * Describes one expression package: a Room row with its zip url, cover, names and download flag.
 * It is also an ActionPanelItem that the panel shows with a download action. Packages sort by tag,
 * which is taken from the url when it is not set.
 */
package com.daldaren.component.commonlib.db.room.entity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.R;
import app.panel.ActionPanelItem;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

@Entity
public class Expression implements ActionPanelItem, Comparable<Expression>, Serializable, IGsonEntity {
    /**
     * 标志表情数据json界面配置头像文件名
     */
    public static final String EXPRESSION_INDEX = "coverImg";
    //表情包描述
    public static final String FIELD_DESC = "pkdesc";
    //表情包名称
    public static final String FIELD_PKNAME = "pkname";
    /**
     * userName
     */
    @ColumnInfo
    public String current_username;
    /**
     * 封面地址
     */
    @ColumnInfo
    public String coverUrl;
    @PrimaryKey(autoGenerate = true)
    public long _id;
    /**
     * zip地址
     */
    @ColumnInfo
    public String url;
    @ColumnInfo(name = FIELD_PKNAME)
    public String pkName;
    @ColumnInfo(name = FIELD_DESC)
    public String pkDesc;
    @ColumnInfo
    public String tag;
    @ColumnInfo
    public String baseUrl;
    @ColumnInfo
    public long timestamp;
    @ColumnInfo
    public boolean downloaded;


    /**
     * The anonymous TypeToken subclass keeps the ArrayList<Expression> element type at run time,
     * so JsonUtils.fromJson can build Expression objects.
     */
    public static ArrayList<Expression> parseJsonStringToList(String pkStartr) {
        Type type = new TypeToken<ArrayList<Expression>>() {
        }.getType();
        ArrayList<Expression> list = (ArrayList<Expression>) JsonUtils.fromJson(pkStartr, type);
        return list;
    }


    @Override
    public String getActionLabel(Context context) {
        return context.getString(R.string.download);
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getDescription(Context context) {
        return pkDesc;
    }

    @Override
    public String getDisplayName(Context context) {
        return pkName;
    }

    @Override
    public String getIconUrl() {
        // Appends a fixed suffix to the zip url; for example, url "pk/smile" gives
        // "pk/smile_data/coverImg".
        return url + "_data/" + EXPRESSION_INDEX;
    }

    public String getTag() {
        // Fills tag once from the last path segment of url and keeps it in the field, which is
        // also a column. For example, "pk/smile" gives "smile". A url with no slash is used whole,
        // because lastIndexOf returns -1 and the +1 makes the start index 0, and a null url gives
        // an empty tag.
        if (tag == null) {
            tag = url == null ? "" : url.substring(url.lastIndexOf("/") + 1);
        }
        return tag;
    }

    public String getZipUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "name:" + pkName + " tag:" + tag + " installed:" + downloaded + " url:" + url;
    }

    @Override
    public int compareTo(@NonNull Expression another) {
        // Compares the getTag values, so a package without a stored tag is ordered by its url's
        // last segment. A null other object sorts before this one.
        if (this == another) return 0;
        String tag = getTag();
        if (tag == null) return -1;
        return another != null ? tag.compareTo(another.getTag()) : 1;
    }

    @Override
    public boolean actionEnabled() {
        return true;
    }
}
