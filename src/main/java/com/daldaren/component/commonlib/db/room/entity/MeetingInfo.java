/*
 * Room entity for the meeting_info table, one row per meeting keyed by its group id. Several text
 * columns hold JSON string arrays that the list getters turn into Lists through
 * JsonUtils.parseStringList: memberStr for members, minutesWriter for minute writers and content
 * for topics. The status text drives isCreate, isStart and isEnd, and isOwner compares the owner
 * column with the active SIP profile's username.
 */
package com.daldaren.component.commonlib.db.room.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.List;

/**
 * 会议基本信息
 */
@Entity(tableName = "meeting_info")
public class MeetingInfo implements PanelItemTag {
    @NonNull
    @PrimaryKey
    public String referGroudId; // 会议组id

    @NonNull
    @ColumnInfo
    public String title;

    @NonNull
    @ColumnInfo
    public String content;

    @NonNull
    @ColumnInfo
    public long startTime;

    @NonNull
    @ColumnInfo
    public long endTime;

    @ColumnInfo
    public String memberStr;

    @NonNull
    @ColumnInfo
    public String minutesWriter; // 会议纪要编写者

    @ColumnInfo
    public String minutes; // 会议纪要

    @ColumnInfo
    public boolean hasMinutes; // 会议是否已经保存过纪要

    /** 状态: created / started / end */
    @ColumnInfo
    public String status;

    @ColumnInfo
    public String topic;

    @ColumnInfo
    public String owner;

    @ColumnInfo
    public int count;


    /**
     * Fills only the seven core columns; memberStr, status, topic and owner stay null, count stays
     * 0 and hasMinutes stays false until their setters run.
     */
    public MeetingInfo(String title, String content, String minutesWriter, long startTime, long endTime,
                       @NonNull String referGroudId, String minutes) {
        this.title = title;
        this.content = content;
        this.minutesWriter = minutesWriter;
        this.startTime = startTime;
        this.endTime = endTime;
        this.referGroudId = referGroudId;
        this.minutes = minutes;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<String> getMemberList() {
        return JsonUtils.parseStringList(memberStr);
    }

    public String getMemberStr() {
        return memberStr;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getMinutesWriter() {
        return minutesWriter;
    }

    public List<String> getMinutesWriterList() {
        // The same minutesWriter text that getMinutesWriter returns unparsed is read here as a
        // JSON string array of writer names.
        return JsonUtils.parseStringList(minutesWriter);
    }

    public String getOwner() {
        return owner;
    }

    @NonNull
    public String getReferGroudId() {
        return referGroudId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public List<String> getTopicList() {
        // Topics are parsed from the content column, not from the topic column that getTopic
        // returns.
        return JsonUtils.parseStringList(content);
    }

    public boolean isCreate() {
        // The literal comes first, so a null status yields false instead of throwing.
        return "created".equals(status);
    }

    public boolean isEnd() {
        return "end".equals(status);
    }

    public boolean isHasMinutes() {
        return hasMinutes;
    }

    public boolean isOwner() {
        // A null or empty owner is never treated as the current user; otherwise it must equal
        // SipProfile.getActiveProfileUsername() exactly, case included.
        return !TextUtils.isEmpty(owner) && owner.equals(SipProfile.getActiveProfileUsername());
    }

    public boolean isStart() {
        return "started".equals(status);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHasMinutes(boolean hasMinutes) {
        this.hasMinutes = hasMinutes;
    }

    public void setMemberStr(String memberStr) {
        this.memberStr = memberStr;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public void setMinutesWriter(String minutesWriter) {
        this.minutesWriter = minutesWriter;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setReferGroudId(@NonNull String referGroudId) {
        this.referGroudId = referGroudId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
