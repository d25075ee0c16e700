package com.daldaren.yuntongxun.sdk.ui.contacts2;

import com.daldaren.component.commonlib.api.GroupMember;

import java.util.Comparator;

/**
 * Orders group members by their pinyin name (convertName), members without one last.
 */
public class SipCallMgr implements Comparator<GroupMember> {
    @Override
    public int compare(GroupMember a, GroupMember b) {
        String x = a.getConvertName();
        String y = b.getConvertName();
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        return x.compareTo(y);
    }
}
