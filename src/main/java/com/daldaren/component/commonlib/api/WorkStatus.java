/*
 * Holds a status text with an optional expiry time, an id, a status id and a custom flag, and can
 * be passed through an Android Parcel or read from JSON. The nested creator rebuilds instances
 * from a Parcel and also offers JSON helpers that return the status text only while it has not
 * expired, or "" otherwise. Writing and reading a Parcel share one fixed field order.
 */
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

    public final void setWorkStatus(@Nullable String workStatus) {
        this.workStatus = workStatus;
    }

    @Nullable
    public final String getExpireTime() {
        return this.expireTime;
    }

    public final void setExpireTime(@Nullable String expireTime) {
        this.expireTime = expireTime;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public final String getWorkStatusId() {
        return this.workStatusId;
    }

    public final void setWorkStatusId(@Nullable String workStatusId) {
        this.workStatusId = workStatusId;
    }

    public final boolean getCustom() {
        return this.custom;
    }

    public final void setCustom(boolean custom) {
        this.custom = custom;
    }

    // expireTime is a timestamp in milliseconds; an empty value never expires
    public final boolean isExpired() {
        if (!TextUtils.isEmpty(this.expireTime)) {
            long currentTimeMillis = System.currentTimeMillis();
            String str = this.expireTime;
            Intrinsics.checkNotNull(str);
            // Long.valueOf throws NumberFormatException unless expireTime is a plain decimal long,
            // so a formatted date here makes isExpired throw.
            Long valueOf = Long.valueOf(str);
            // The >= means the exact millisecond already counts as expired: with expireTime
            // "5000", a clock of 5000 gives true and a clock of 4999 gives false.
            return currentTimeMillis >= valueOf.longValue();
        }
        return false;
    }

    public static final class WorkStatusCreator implements Parcelable.Creator<WorkStatus> {
        private WorkStatusCreator() {
        }

        /**
         * The marker argument is ignored, and this constructor only delegates to the private one
         * so that CREATOR can be built.
         */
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
        public WorkStatus[] newArray(int size) {
            return new WorkStatus[size];
        }

        @Nullable
        public final WorkStatus getWorkStatus(@Nullable String json) {
            // Returns whatever JsonUtils.fromJson yields for this text; getWorkStatusStr turns a
            // null result into "".
            return JsonUtils.fromJson(json, WorkStatus.class);
        }

        @Nullable
        public final String getWorkStatusStr(@Nullable String json) {
            WorkStatus workStatus = getWorkStatus(json);
            // A null parse result and an expired status both give ""; otherwise the stored text is
            // returned, and that text can still be null because the field is nullable.
            return (workStatus == null || workStatus.isExpired()) ? "" : workStatus.getWorkStatus();
        }

        /** The status text of a status JSON, "" when absent or expired. */
        @Nullable
        public final String normalize(@Nullable String json) {
            return getWorkStatusStr(json);
        }

        @Nullable
        public final String parseWorkStatus(@Nullable String json) {
            // Gives the same result as normalize, since both delegate to getWorkStatusStr.
            return getWorkStatusStr(json);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WorkStatus(@NotNull String workStatus) {
        Intrinsics.checkNotNullParameter(workStatus, "workStatus");
        // Only the status text is set, so expireTime stays null and isExpired reports false.
        this.workStatus = workStatus;
    }

    public WorkStatus(@NotNull Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Reads in the exact order that writeToParcel writes: id, workStatus, expireTime,
        // workStatusId, then custom as an int; changing only one side shifts every later field.
        this.id = parcel.readString();
        this.workStatus = parcel.readString();
        this.expireTime = parcel.readString();
        this.workStatusId = parcel.readString();
        // Any int other than 1 reads back as false.
        this.custom = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(@Nullable Parcel parcel, int flags) {
        // A null parcel leaves nothing written; otherwise each field is written in the order the
        // Parcel constructor reads it.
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
