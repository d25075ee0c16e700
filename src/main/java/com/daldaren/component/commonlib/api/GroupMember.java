/*
 * Describes one member of a group, shown in panels and passed between components as a Parcelable.
 * getDisplayName falls back from displayName to name. The Parcel order shared by writeToParcel and
 * the Parcel constructor is userName, displayName, headUrl, convertName, type, name.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.panel.PanelItemTag;

/**
 * @class describe 群成员
 */
public class GroupMember implements PanelItemTag,Parcelable{

    /**
     * 用户id
     */
    private String userName;
    /**
     * 名称
     */
    private String name;
    /**
     * 备注显示名
     */
    private String displayName;
    /**
     * 头像
     */
    private String headUrl;

    /**
     * 显示的昵称
     */
    private String convertName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 成员类型
     */
    private int type;

    /**
     * Leaves name and headUrl null and type 0.
     */
    public GroupMember(String userName, String displayName, String convertName) {
        this.userName = userName;
        this.displayName = displayName;
        this.convertName = convertName;
    }

    public GroupMember() {
    }

    public String getConvertName() {
        return convertName;
    }

    public void setConvertName(String convertName) {
        this.convertName = convertName;
    }

    /**
     * A null or empty displayName falls back to name, which may itself be null; for example,
     * displayName "" with name "X" returns "X".
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        } else {
            return name;
        }
    }

    public void setDisplayName(String mDisplayName) {
        this.displayName = mDisplayName;
    }

    public String getHeadUrl() {
        return this.headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name is written last, after type, and the Parcel constructor reads in exactly this
        // order, so any change must be made in both places.
        dest.writeString(this.userName);
        dest.writeString(this.displayName);
        dest.writeString(this.headUrl);
        dest.writeString(this.convertName);
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    public GroupMember(Parcel in) {
        this.userName = in.readString();
        this.displayName = in.readString();
        this.headUrl = in.readString();
        this.convertName = in.readString();
        this.type = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android uses this to rebuild members from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}
