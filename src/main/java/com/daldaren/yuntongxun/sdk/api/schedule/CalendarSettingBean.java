package com.daldaren.yuntongxun.sdk.api.schedule;

import com.daldaren.component.commonlib.api.GroupMember;

import java.util.ArrayList;

import app.util.JsonUtils;

/**
 * Calendar sharing: the people I share my calendar with and the people sharing theirs with me.
 */
public class CalendarSettingBean {
    public ArrayList<GroupMember> shareUsers;
    public ArrayList<GroupMember> sharedUsers;

    public static CalendarSettingBean parse(String json) {
        return JsonUtils.fromJson(json, CalendarSettingBean.class);
    }
}
