package com.daldaren.yuntongxun.sdk.api.schedule;

import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.NetDiskMessage;

import java.util.ArrayList;

/**
 * A schedule as created or edited: times in milliseconds, participants by user id (members when
 * read back for editing) and disk files attached.
 */
public class ScheduleBean {
    public String id;
    public String title;
    public String content;
    public long startTime;
    public long endTime;
    public String address;
    public ArrayList<String> memberIds;
    public ArrayList<GroupMember> members;
    public ArrayList<NetDiskMessage> attachFiles;
}
