package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

        /** The status text of a status JSON, "" when absent or expired. */
        @Nullable
        public final String normalize(@Nullable String str) {
            return getWorkStatusStr(str);
        }

        @Nullable
        public final String parseWorkStatus(@Nullable String str) {
            return getWorkStatusStr(str);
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
