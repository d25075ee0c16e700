/*
 * Carries a work item's id and type, plus an optional publisher and new-layout flag, between
 * screens as a Parcelable. id and type are fixed at construction, while the other two are set
 * afterwards and default to null and false.
 */
package com.daldaren.basicres.api.wrok;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One work item in the swipeable work detail list: its id and type (0 school affair, 1 log,
 * 2 instruction, 3 approval), its publisher, and whether it opens in the new work layout.
 */
public class WorkJumpBean implements Parcelable {
    private final String id;
    private final int type;
    private String publisherUserId;
    private boolean newWork;

    public WorkJumpBean(String id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other misreads every later field.
     */
    protected WorkJumpBean(Parcel in) {
        id = in.readString();
        type = in.readInt();
        publisherUserId = in.readString();
        // The flag travels as one byte, and any non-zero byte reads as true.
        newWork = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getPublisherUserId() {
        return publisherUserId;
    }

    public void setPublisherUserId(String publisherUserId) {
        this.publisherUserId = publisherUserId;
    }

    public boolean isNewWork() {
        return newWork;
    }

    public void setNewWork(boolean newWork) {
        this.newWork = newWork;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(publisherUserId);
        dest.writeByte((byte) (newWork ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the bean from a parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<WorkJumpBean> CREATOR = new Creator<WorkJumpBean>() {
        @Override
        public WorkJumpBean createFromParcel(Parcel in) {
            return new WorkJumpBean(in);
        }

        @Override
        public WorkJumpBean[] newArray(int size) {
            return new WorkJumpBean[size];
        }
    };
}
