/*
 * Holds one member an urgent message was pushed to, and lets that member pass between components
 * as a Parcelable.
 */
package com.daldaren.component.commonlib.api.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member an urgent message was pushed to: user id and the name sent along.
 */
public class UrgentUserBean implements Parcelable {
    private String id;
    private String name;

    public UrgentUserBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads in the order writeToParcel writes, id then name. Changing one order without the other
     * swaps the two fields.
     */
    protected UrgentUserBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcelable machinery to rebuild single instances and arrays.
     */
    public static final Creator<UrgentUserBean> CREATOR = new Creator<UrgentUserBean>() {
        @Override
        public UrgentUserBean createFromParcel(Parcel in) {
            return new UrgentUserBean(in);
        }

        @Override
        public UrgentUserBean[] newArray(int size) {
            return new UrgentUserBean[size];
        }
    };
}
