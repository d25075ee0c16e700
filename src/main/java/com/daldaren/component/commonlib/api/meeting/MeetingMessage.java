package com.daldaren.component.commonlib.api.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MeetingMessage implements IGsonEntity, Parcelable {
    @Nullable
    private String topic;
    @Nullable
    private String startTime;
    @Nullable
    private String endTime;
    @NotNull
    public String action;
    @Nullable
    private String id;
    @Nullable
    private String content;
    @Nullable
    private String owner;
    private int roomId;
    @Nullable
    private String oldAction;
    @Nullable
    private ArrayList<String> minutesWriter;
    @NotNull
    public static final String MEETING_ACTION_CREATED = "created";
    @NotNull
    public static final String MEETING_ACTION_COMING = "coming";
    @NotNull
    public static final String MEETING_ACTION_INMEETING = "inMeeting";
    @NotNull
    public static final String MEETING_ACTION_OUTMEETING = "outMeeting";
    @NotNull
    public static final String MEETING_ACTION_STARTED = "started";
    @NotNull
    public static final String MEETING_ACTION_END = "end";
    @NotNull
    public static final String MEETING_ACTION_TOPIC = "topic";
    @NotNull
    public static final String MEETING_ACTION_MINUTE = "minute";
    @NotNull
    public static final String AI_MEETING_ACTION_CREATED = "createdAI";
    @NotNull
    public static final String AI_MEETING_ACTION_COMING = "comingAI";
    @NotNull
    public static final String AI_MEETING_ACTION_TOPIC = "topicAI";
    @NotNull
    public static final String AI_MEETING_ACTION_END = "endAI";
    @NotNull
    public static final String AI_MEETING_ACTION_MINUTE = "minuteAI";
    @NotNull
    public static final CREATOR CREATOR = new CREATOR((DefaultConstructorMarker)null);

    @Nullable
    public final String getTopic() {
        return this.topic;
    }

    public final void setTopic(@Nullable String topic) {
        this.topic = topic;
    }

    @Nullable
    public final String getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(@Nullable String startTime) {
        this.startTime = startTime;
    }

    @Nullable
    public final String getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(@Nullable String endTime) {
        this.endTime = endTime;
    }

    @NotNull
    public final String getAction() {
        String action = this.action;
        if (action == null) {
            Intrinsics.throwUninitializedPropertyAccessException("action");
        }

        return action;
    }

    public final void setAction(@NotNull String action) {
        Intrinsics.checkNotNullParameter(action, "<set-?>");
        this.action = action;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    @Nullable
    public final String getOwner() {
        return this.owner;
    }

    public final void setOwner(@Nullable String owner) {
        this.owner = owner;
    }

    public final int getRoomId() {
        return this.roomId;
    }

    public final void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Nullable
    public final String getOldAction() {
        return this.oldAction;
    }

    public final void setOldAction(@Nullable String oldAction) {
        this.oldAction = oldAction;
    }

    @Nullable
    public final ArrayList<String> getMinutesWriter() {
        return this.minutesWriter;
    }

    public final void setMinutesWriter(@Nullable ArrayList<String> minutesWriter) {
        this.minutesWriter = minutesWriter;
    }

    public MeetingMessage() {
    }

    public MeetingMessage(@Nullable String topic, @Nullable String startTime, @Nullable String endTime, @NotNull String action, @NotNull String id) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(id, "id");
        this.topic = topic;
        this.startTime = startTime;
        this.endTime = endTime;
        this.setAction(action);
        this.id = id;
    }

    public MeetingMessage(@NotNull String action, @Nullable String content, @NotNull String id) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(id, "id");
        this.setAction(action);
        this.content = content;
        this.id = id;
    }

    public MeetingMessage(@NotNull Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.topic = parcel.readString();
        this.startTime = parcel.readString();
        this.endTime = parcel.readString();
        String action = parcel.readString();
        Intrinsics.checkNotNull(action);
        this.setAction(action);
        this.id = parcel.readString();
        this.content = parcel.readString();
        this.owner = parcel.readString();
        this.roomId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.topic);
        parcel.writeString(this.startTime);
        parcel.writeString(this.endTime);
        parcel.writeString(this.getAction());
        parcel.writeString(this.id);
        parcel.writeString(this.content);
        parcel.writeString(this.owner);
        parcel.writeInt(this.roomId);
    }

    public static final class CREATOR implements Creator<MeetingMessage> {
        private CREATOR() {
        }

        @Override
        @NotNull
        public MeetingMessage createFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new MeetingMessage(parcel);
        }

        @Override
        @NotNull
        public MeetingMessage[] newArray(int size) {
            return new MeetingMessage[size];
        }

        @NotNull
        public final MeetingMessage parseJsonString(@Nullable String body) {
            MeetingMessage parsed = JsonUtils.fromJson(body, MeetingMessage.class);
            Intrinsics.checkNotNull(parsed);
            return parsed;
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
