package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0011\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0004\u0018\0 #2\u00020\u00012\u00020\u0002:\u0001#B\u0007\b\u0016\u00a2\u0006\u0002\u0010\u0003B\u000f\b\u0016\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006B\u000f\b\u0016\u0012\u0006\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ\b\u0010\u001c\u001a\u00020\u001dH\u0016J\u0006\u0010\u001e\u001a\u00020\u000bJ\u001a\u0010\u001f\u001a\u00020 2\b\u0010!\u001a\u0004\u0018\u00010\b2\u0006\u0010\"\u001a\u00020\u001dH\u0016R\u001a\u0010\n\u001a\u00020\u000bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001c\u0010\u0010\u001a\u0004\u0018\u00010\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0006R\u001c\u0010\u0014\u001a\u0004\u0018\u00010\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0012\"\u0004\b\u0016\u0010\u0006R\u001c\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0017\u0010\u0012\"\u0004\b\u0018\u0010\u0006R\u001c\u0010\u0019\u001a\u0004\u0018\u00010\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u0012\"\u0004\b\u001b\u0010\u0006\u00a8\u0006$"}, d2 = {"Lcom/daldaren/component/commonlib/api/WorkStatus;", "Lcom/daldaren/component/commonlib/interfaces/IGsonEntity;", "Landroid/os/Parcelable;", "()V", "workStatus", "", "(Ljava/lang/String;)V", "parcel", "Landroid/os/Parcel;", "(Landroid/os/Parcel;)V", "custom", "", "getCustom", "()Z", "setCustom", "(Z)V", "expireTime", "getExpireTime", "()Ljava/lang/String;", "setExpireTime", "id", "getId", "setId", "getWorkStatus", "setWorkStatus", "workStatusId", "getWorkStatusId", "setWorkStatusId", "describeContents", "", "isExpired", "writeToParcel", "", "dest", "flags", "CREATOR", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class WorkStatus implements IGsonEntity, Parcelable {
    @NotNull
    public static final WorkStatusCreator CREATOR = new WorkStatusCreator((DefaultConstructorMarker) null);
    @Nullable
    private String expireTime;
    @Nullable
    private String id;
    private boolean custom;
    @Nullable
    private String workStatus;
    @Nullable
    private String workStatusId;

    public WorkStatus() {
    }

    @Nullable
    public final String getWorkStatus() {
        return this.workStatus;
    }

    public final void setWorkStatus(@Nullable String str) {
        this.workStatus = str;
    }

    @Nullable
    public final String getExpireTime() {
        return this.expireTime;
    }

    public final void setExpireTime(@Nullable String str) {
        this.expireTime = str;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    public final void setId(@Nullable String str) {
        this.id = str;
    }

    @Nullable
    public final String getWorkStatusId() {
        return this.workStatusId;
    }

    public final void setWorkStatusId(@Nullable String str) {
        this.workStatusId = str;
    }

    public final boolean getCustom() {
        return this.custom;
    }

    public final void setCustom(boolean z) {
        this.custom = z;
    }

    // expireTime is a timestamp in milliseconds; an empty value never expires
    public final boolean isExpired() {
        if (!TextUtils.isEmpty(this.expireTime)) {
            long currentTimeMillis = System.currentTimeMillis();
            String str = this.expireTime;
            Intrinsics.checkNotNull(str);
            Long valueOf = Long.valueOf(str);
            Intrinsics.checkNotNullExpressionValue(valueOf, "valueOf(expireTime!!)");
            return currentTimeMillis >= valueOf.longValue();
        }
        return false;
    }

    @Metadata(d1 = {"\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0011\n\0\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0003J\u0010\u0010\u0004\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0006H\u0016J\u0012\u0010\u0007\u001a\u0004\u0018\u00010\u00022\b\u0010\b\u001a\u0004\u0018\u00010\tJ\u0012\u0010\n\u001a\u0004\u0018\u00010\t2\b\u0010\b\u001a\u0004\u0018\u00010\tJ\u001d\u0010\u000b\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0016\u00a2\u0006\u0002\u0010\u000f\u00a8\u0006\u0010"}, d2 = {"Lcom/daldaren/component/commonlib/api/WorkStatus$CREATOR;", "Landroid/os/Parcelable$Creator;", "Lcom/daldaren/component/commonlib/api/WorkStatus;", "()V", "createFromParcel", "parcel", "Landroid/os/Parcel;", "getWorkStatus", "json", "", "getWorkStatusStr", "newArray", "", "size", "", "(I)[Lcom/daldaren/component/commonlib/api/WorkStatus;", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class WorkStatusCreator implements Parcelable.Creator<WorkStatus> {
        private WorkStatusCreator() {
        }

        public WorkStatusCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        @NotNull
        public WorkStatus createFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new WorkStatus(parcel);
        }

        @Override
        @NotNull
        public WorkStatus[] newArray(int i) {
            return new WorkStatus[i];
        }

        @Nullable
        public final WorkStatus getWorkStatus(@Nullable String str) {
            return JsonUtils.fromJson(str, WorkStatus.class);
        }

        @Nullable
        public final String getWorkStatusStr(@Nullable String str) {
            WorkStatus workStatus = getWorkStatus(str);
            return (workStatus == null || workStatus.isExpired()) ? "" : workStatus.getWorkStatus();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WorkStatus(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "workStatus");
        this.workStatus = str;
    }

    public WorkStatus(@NotNull Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.id = parcel.readString();
        this.workStatus = parcel.readString();
        this.expireTime = parcel.readString();
        this.workStatusId = parcel.readString();
        this.custom = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(@Nullable Parcel parcel, int i) {
        if (parcel != null) {
            parcel.writeString(this.id);
        }
        if (parcel != null) {
            parcel.writeString(this.workStatus);
        }
        if (parcel != null) {
            parcel.writeString(this.expireTime);
        }
        if (parcel != null) {
            parcel.writeString(this.workStatusId);
        }
        if (parcel != null) {
            parcel.writeInt(this.custom ? 1 : 0);
        }
    }
}
