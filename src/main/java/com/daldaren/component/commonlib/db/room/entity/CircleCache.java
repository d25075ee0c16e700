/*
 * Room row describing one queued circle action. workType says whether the work is remote or local,
 * type says which action, and circle_id, comment_id, content and good carry its arguments. Each
 * instance takes its primary key from IdGenerator when constructed, so two caches for the same
 * circle and action still form separate rows.
 */
package com.daldaren.component.commonlib.db.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.IdGenerator;

/**
 * 缓存朋友圈离线数据
 */
@Entity
public class CircleCache implements IGsonEntity {


    /**
     * The workType values and the type values are separate sets that overlap in number: LOCAL_TYPE
     * and SHARE are both 1. A constant must therefore be matched with the field it belongs to.
     */
    public static final int REMOTE_TYPE = 0;
    /**
     * 本地类型
     */
    public static final int LOCAL_TYPE = 1;
    /**
     * 发表评论
     */
    public static final int COMMENT = 3;
    /**
     * 赞
     */
    public static final int GOOD = 2;
    /**
     * 分享动态
     */
    public static final int SHARE = 1;
    public static final int DELETE_CIRCLE = 4;

    /**
     * 工作类型 0代表远程，1代表本地
     */
    @ColumnInfo
    public int workType = REMOTE_TYPE;

    /**
     * 用于同步用到的唯一id
     */
    @PrimaryKey
    @NonNull
    public String id = IdGenerator.generateId();

    /**
     * 当前操作上一条圈子id,发送留言时候，点赞，分享链接，视频
     */
    @ColumnInfo
    public String circle_id;

    /**
     * 评论id
     */
    @ColumnInfo
    public String comment_id;


    /**
     * 操作类型
     */
    @ColumnInfo
    public int type;
    @ColumnInfo
    public String content;
    @ColumnInfo
    public boolean good;

    @Ignore
    public CircleCache(int workType, int type) {
        this.workType = workType;
        this.type = type;
    }

    /**
     * workType keeps its REMOTE_TYPE default here until setWorkType or Room replaces it.
     */
    public CircleCache(String circle_id, int type) {
        this.circle_id = circle_id;
        this.type = type;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getWorkType() {
        return workType;
    }

    public boolean isGood() {
        return good;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * comment_id and workType are left out of this text.
     */
    @Override
    public String toString() {
        return "CircleCache{" +
                "id='" + id + '\'' +
                ", circle_id='" + circle_id + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", good=" + good +
                '}';
    }
}
