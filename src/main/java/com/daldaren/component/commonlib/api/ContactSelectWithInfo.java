/*
 * Carries the options for a contact picker as a Parcelable so they can be passed between Android
 * components. Callers set the public fields directly. writeToParcel flattens them, and the Parcel
 * constructor, reached through CREATOR, reads them back in exactly the same order. The two methods
 * must therefore always change together.
 */
package com.daldaren.component.commonlib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactSelectWithInfo implements Parcelable {
    /**
     * These are static, non-final ints, so any code can reassign them; nothing in this class
     * compares selectMode with them.
     */
    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;
    public static String workCcTag = "work_cc";
    public String title, subtitle, hint;
    public boolean allowMultiSelect = true;
    public int selectMode;
    public int maxCount;
    public List<String> selectedIds;
    public List<String> excludedIds;
    public int startIndex, pageSize;
    public String source;
    public boolean showSelf = false;
    public boolean showGroups = true;
    public boolean showOrganization = false;
    public boolean onlyMobile = false;
    public boolean showEmpty = false;
    public boolean enableSearch = true;
    public boolean showTag = false;
    public boolean sortByName = false;
    public int sortType = 0;
    public boolean isSingle = false;
    public boolean selectGroupOnly = false;

    public ContactSelectWithInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(allowMultiSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(showSelf ? (byte) 1 : (byte) 0);
        dest.writeByte(showGroups ? (byte) 1 : (byte) 0);
        dest.writeByte(showOrganization ? (byte) 1 : (byte) 0);
        dest.writeByte(onlyMobile ? (byte) 1 : (byte) 0);
        dest.writeByte(showEmpty ? (byte) 1 : (byte) 0);
        dest.writeByte(enableSearch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.selectMode);
        dest.writeInt(this.maxCount);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.hint);
        // A null list is written as a marker and comes back as null from createStringArrayList, so
        // the receiver can tell null apart from an empty list.
        dest.writeStringList(this.selectedIds);
        dest.writeStringList(this.excludedIds);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.pageSize);
        dest.writeString(this.source);
        dest.writeByte(this.showTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sortByName ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortType);
        dest.writeByte(this.isSingle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectGroupOnly ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must match writeToParcel field for field and type for type. Swapping, adding or
     * dropping one read shifts every later value: reading maxCount before selectMode would swap
     * the two ints.
     */
    public ContactSelectWithInfo(Parcel in) {
        this.allowMultiSelect = in.readByte() != 0;
        this.showSelf = in.readByte() != 0;
        this.showGroups = in.readByte() != 0;
        this.showOrganization = in.readByte() != 0;
        this.onlyMobile = in.readByte() != 0;
        this.showEmpty = in.readByte() != 0;
        this.enableSearch = in.readByte() != 0;
        this.selectMode = in.readInt();
        this.maxCount = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.hint = in.readString();
        this.selectedIds = in.createStringArrayList();
        this.excludedIds = in.createStringArrayList();
        this.startIndex = in.readInt();
        this.pageSize = in.readInt();
        this.source = in.readString();
        this.showTag = in.readByte() != 0;
        this.sortByName = in.readByte() != 0;
        this.sortType = in.readInt();
        this.isSingle = in.readByte() != 0;
        this.selectGroupOnly = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<ContactSelectWithInfo> CREATOR = new Creator<ContactSelectWithInfo>() {
        @Override
        public ContactSelectWithInfo createFromParcel(Parcel source) {
            return new ContactSelectWithInfo(source);
        }

        @Override
        public ContactSelectWithInfo[] newArray(int size) {
            return new ContactSelectWithInfo[size];
        }
    };
}
