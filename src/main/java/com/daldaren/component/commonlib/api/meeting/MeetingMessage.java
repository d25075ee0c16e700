package com.daldaren.component.commonlib.api.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.util.ArrayList;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        d1 = {"\0:\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u000b\n\u0002\u0010\b\n\u0002\b\n\n\u0002\u0010\u0002\n\u0002\b\u0003\u0018\0 52\u00020\u00012\u00020\u0002:\u00015B\u000f\b\u0016\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005B\u0007\b\u0016\u00a2\u0006\u0002\u0010\u0006B!\b\u0016\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\b\u0010\t\u001a\u0004\u0018\u00010\b\u0012\u0006\u0010\n\u001a\u00020\b\u00a2\u0006\u0002\u0010\u000bB5\b\u0016\u0012\b\u0010\f\u001a\u0004\u0018\u00010\b\u0012\b\u0010\r\u001a\u0004\u0018\u00010\b\u0012\b\u0010\u000e\u001a\u0004\u0018\u00010\b\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\u0006\u0010\n\u001a\u00020\b\u00a2\u0006\u0002\u0010\u000fJ\b\u00101\u001a\u00020(H\u0016J\u0018\u00102\u001a\u0002032\u0006\u0010\u0003\u001a\u00020\u00042\u0006\u00104\u001a\u00020(H\u0016R\u001a\u0010\u0007\u001a\u00020\bX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013R\u001c\u0010\t\u001a\u0004\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0011\"\u0004\b\u0015\u0010\u0013R\u001c\u0010\u000e\u001a\u0004\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u0011\"\u0004\b\u0017\u0010\u0013R\u001c\u0010\n\u001a\u0004\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0011\"\u0004\b\u0019\u0010\u0013R.\u0010\u001a\u001a\u0016\u0012\u0004\u0012\u00020\b\u0018\u00010\u001bj\n\u0012\u0004\u0012\u00020\b\u0018\u0001`\u001cX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\u001e\"\u0004\b\u001f\u0010 R\u001c\u0010!\u001a\u0004\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\"\u0010\u0011\"\u0004\b#\u0010\u0013R\u001c\u0010$\u001a\u0004\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b%\u0010\u0011\"\u0004\b&\u0010\u0013R\u001a\u0010'\u001a\u00020(X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b)\u0010*\"\u0004\b+\u0010,R\u001c\u0010\r\u001a\u0004\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b-\u0010\u0011\"\u0004\b.\u0010\u0013R\u001c\u0010\f\u001a\u0004\u0018\u00010\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b/\u0010\u0011\"\u0004\b0\u0010\u0013\u00a8\u00066"},
        d2 = {"Lcom/daldaren/component/commonlib/api/meeting/MeetingMessage;", "Lcom/daldaren/component/commonlib/interfaces/IGsonEntity;", "Landroid/os/Parcelable;", "parcel", "Landroid/os/Parcel;", "(Landroid/os/Parcel;)V", "()V", "action", "", "content", "id", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", "topic", "startTime", "endTime", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", "getAction", "()Ljava/lang/String;", "setAction", "(Ljava/lang/String;)V", "getContent", "setContent", "getEndTime", "setEndTime", "getId", "setId", "minutesWriter", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "getMinutesWriter", "()Ljava/util/ArrayList;", "setMinutesWriter", "(Ljava/util/ArrayList;)V", "oldAction", "getOldAction", "setOldAction", "owner", "getOwner", "setOwner", "roomId", "", "getRoomId", "()I", "setRoomId", "(I)V", "getStartTime", "setStartTime", "getTopic", "setTopic", "describeContents", "writeToParcel", "", "flags", "CREATOR", "commonlib_release"},
        k = 1, mv = {1, 6, 0}, xi = 48
)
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

    @Metadata(
            d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0011\n\0\n\u0002\u0010\b\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0003J\u0010\u0010\u0012\u001a\u00020\u00022\u0006\u0010\u0013\u001a\u00020\u0014H\u0016J\u001d\u0010\u0015\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018H\u0016\u00a2\u0006\u0002\u0010\u0019J\u0010\u0010\u001a\u001a\u00020\u00022\b\u0010\u001b\u001a\u0004\u0018\u00010\u0005R\u000e\u0010\u0004\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u001c"},
            d2 = {"Lcom/daldaren/component/commonlib/api/meeting/MeetingMessage$CREATOR;", "Landroid/os/Parcelable$Creator;", "Lcom/daldaren/component/commonlib/api/meeting/MeetingMessage;", "()V", "AI_MEETING_ACTION_COMING", "", "AI_MEETING_ACTION_CREATED", "AI_MEETING_ACTION_END", "AI_MEETING_ACTION_MINUTE", "AI_MEETING_ACTION_TOPIC", "MEETING_ACTION_COMING", "MEETING_ACTION_CREATED", "MEETING_ACTION_END", "MEETING_ACTION_INMEETING", "MEETING_ACTION_MINUTE", "MEETING_ACTION_OUTMEETING", "MEETING_ACTION_STARTED", "MEETING_ACTION_TOPIC", "createFromParcel", "parcel", "Landroid/os/Parcel;", "newArray", "", "size", "", "(I)[Lcom/daldaren/component/commonlib/api/meeting/MeetingMessage;", "parseJsonString", "body", "commonlib_release"},
            k = 1, mv = {1, 6, 0}, xi = 48
    )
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
            Object parsed = JsonUtils.fromJson(body, MeetingMessage.class);
            Intrinsics.checkNotNull(parsed);
            return (MeetingMessage)parsed;
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
