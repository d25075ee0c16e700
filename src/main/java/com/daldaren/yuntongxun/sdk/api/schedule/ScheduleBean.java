/*
 * Carries one schedule between screens inside a Parcel: writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.daldaren.yuntongxun.sdk.api.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.NetDiskMessage;

import java.util.ArrayList;

/**
 * A schedule as created or edited: times in milliseconds, participants by user id (members when
 * read back for editing) and disk files attached. Parcelable, as the edit screen reads it from
 * its intent (CreateScheduleActivity.KEY_EDIT_CONTENT).
 */
public class ScheduleBean implements Parcelable {
    public String id;
    public String title;
    public String content;
    public long startTime;
    public long endTime;
    public String address;
    public ArrayList<String> memberIds;
    public ArrayList<GroupMember> members;
    public ArrayList<NetDiskMessage> attachFiles;

    public ScheduleBean() {
    }

    /**
     * Reads must match writeToParcel field by field and type by type; a field added to one side
     * and not the other shifts every later read and garbles the rebuilt bean.
     */
    protected ScheduleBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        address = in.readString();
        // A list written as null comes back as null here, not as an empty list, so callers still
        // need null checks after the trip.
        memberIds = in.createStringArrayList();
        // Each element is rebuilt through its own class's CREATOR, so GroupMember and
        // NetDiskMessage entries are restored as their own Parcelable types.
        members = in.createTypedArrayList(GroupMember.CREATOR);
        attachFiles = in.createTypedArrayList(NetDiskMessage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(address);
        dest.writeStringList(memberIds);
        dest.writeTypedList(members);
        dest.writeTypedList(attachFiles);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ScheduleBean> CREATOR = new Creator<ScheduleBean>() {
        @Override
        public ScheduleBean createFromParcel(Parcel in) {
            return new ScheduleBean(in);
        }

        @Override
        public ScheduleBean[] newArray(int size) {
            return new ScheduleBean[size];
        }
    };
}
