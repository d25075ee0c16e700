/*
 * A Parcelable holder of a picked id and display name. The parcel constructor reads the two
 * strings in the order writeToParcel writes them, and CREATOR uses it to rebuild instances.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;

/** A picked person or group: its id (user name or group id) and display name. */
public class UserBean implements Parcelable {
    public String userName;
    public String name;

    public UserBean() {
    }

    /**
     * Reads userName and then name. This must match the write order in writeToParcel, or the two
     * fields come back swapped.
     */
    protected UserBean(Parcel in) {
        userName = in.readString();
        name = in.readString();
    }

    /**
     * The id lives in userName, so getId and setId read and write the same field as the public
     * userName.
     */
    public String getId() {
        return userName;
    }

    public void setId(String id) {
        this.userName = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A person, not a group. */
    public boolean isUser() {
        return !EduContacts.isGroup(userName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
