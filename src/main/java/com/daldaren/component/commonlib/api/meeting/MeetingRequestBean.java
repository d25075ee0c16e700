/*
 * Holds one meeting record, filled from JSON by parseJsonStringToResponse or through its setters,
 * and passed between Android components as a Parcelable. The is* helpers read the status and type
 * strings. isOwner compares the owner field with the active SipProfile username. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, because Parcel data
 * carries no field names.
 */
package com.daldaren.component.commonlib.api.meeting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;

public class MeetingRequestBean implements PanelItemTag, Parcelable {
    /**
     * isVideoMeeting compares type against this value; KEY_AUDIO_MEETING is not checked anywhere
     * in this class.
     */
    public static final String KEY_AUDIO_MEETING = "AUDIO_MEETING";
    public static final String KEY_VIDEO_MEETING = "VIDEO_MEETING";

    public ArrayList<String> content;
    public long endTime;
    public String id;
    public String joinTime;
    public String leaveTime;
    public ArrayList<String> members;
    public ArrayList<String> minutesWriter;
    public String name;
    public String owner;
    public long startTime;
    public String status;
    public String teamId;
    public String type;
    public int userCnt;
    public boolean hasMinutes;

    /**
     * Starts at 0 and keeps that value until a setter, JSON parsing or the Parcel constructor
     * supplies another.
     */
    public int trtcMeetingId = 0;

    public String chatRecordUrl;
    public String topic;

    /**
     * Delegates to JsonUtils.fromJson; the result for null or malformed JSON depends on that
     * helper.
     */
    public static MeetingRequestBean parseJsonStringToResponse(String json) {
        return JsonUtils.fromJson(json, MeetingRequestBean.class);
    }

    public String getChatRecordUrl() {
        return chatRecordUrl;
    }

    public ArrayList<String> getContent() {
        return content;
    }

    public void setContent(ArrayList<String> content) {
        this.content = content;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public ArrayList<String> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<String> members) {
        this.members = members;
    }

    public ArrayList<String> getMinutesWriter() {
        return minutesWriter;
    }

    public void setMinutesWriter(ArrayList<String> minutesWriter) {
        this.minutesWriter = minutesWriter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public void setUserCnt(int userCnt) {
        this.userCnt = userCnt;
    }

    public int getTrtcMeetingId() {
        return trtcMeetingId;
    }

    public void setTrtcMeetingId(int trtcMeetingId) {
        this.trtcMeetingId = trtcMeetingId;
    }

    public boolean isHasMinutes() {
        return hasMinutes;
    }

    public void setHasMinutes(boolean hasMinutes) {
        this.hasMinutes = hasMinutes;
    }

    /**
     * True only when owner is non-empty and equals the active profile username exactly, case
     * included. An empty or null owner returns false first, so owner.equals never runs on null.
     */
    public boolean isOwner() {
        return !TextUtils.isEmpty(owner) && owner.equals(SipProfile.getActiveProfileUsername());
    }

    public void setChatRecordUrl(String chatRecordUrl) {
        this.chatRecordUrl = chatRecordUrl;
    }

    /**
     * Calls equals on the constant, so a null type gives false instead of throwing. For example,
     * type "VIDEO_MEETING" gives true, while "AUDIO_MEETING" or null gives false.
     */
    public boolean isVideoMeeting() {
        return KEY_VIDEO_MEETING.equals(type);
    }

    /**
     * Exact, case-sensitive match: "started" gives true, while "Started" or null gives false.
     * isMeetingEnd works the same way with "end", so both return false for any other status.
     */
    public boolean isMeetingStarted() {
        return "started".equals(status);
    }

    public boolean isMeetingEnd() {
        return "end".equals(status);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only content flag
        // Parcelable defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each read in the Parcel constructor must match the type and position of the write here,
        // or every later field is read from the wrong bytes.
        dest.writeString(this.name);
        dest.writeStringList(this.content);
        dest.writeStringList(this.minutesWriter);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // Stores the boolean as one byte, 1 for true and 0 for false; the constructor maps any
        // non-zero byte back to true.
        dest.writeByte(this.hasMinutes ? (byte) 1 : (byte) 0);
        dest.writeString(this.owner);
        dest.writeStringList(this.members);
        dest.writeString(this.teamId);
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeInt(this.trtcMeetingId);
        dest.writeInt(this.userCnt);
        dest.writeString(this.chatRecordUrl);
        dest.writeString(this.topic);
    }

    /**
     * Leaves every field at its Java default, for JSON parsing and for callers that fill fields
     * through setters.
     */
    public MeetingRequestBean() {
    }

    public MeetingRequestBean(Parcel in) {
        this.name = in.readString();
        // createStringArrayList pairs with writeStringList and returns null when a null list was
        // written.
        this.content = in.createStringArrayList();
        this.minutesWriter = in.createStringArrayList();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.hasMinutes = in.readByte() != 0;
        this.owner = in.readString();
        this.members = in.createStringArrayList();
        this.teamId = in.readString();
        this.status = in.readString();
        this.type = in.readString();
        this.id = in.readString();
        this.trtcMeetingId = in.readInt();
        this.userCnt = in.readInt();
        this.chatRecordUrl = in.readString();
        this.topic = in.readString();
    }

    /**
     * Required by Parcelable: Android uses it to rebuild instances through the Parcel constructor
     * and to allocate typed arrays.
     */
    public static final Creator<MeetingRequestBean> CREATOR = new Creator<MeetingRequestBean>() {
        @Override
        public MeetingRequestBean createFromParcel(Parcel source) {
            return new MeetingRequestBean(source);
        }

        @Override
        public MeetingRequestBean[] newArray(int size) {
            return new MeetingRequestBean[size];
        }
    };
}
