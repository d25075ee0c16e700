/*
 * Models the group details exchange: RequestGroupInfo sends the group id. parseResponse maps the
 * JSON reply onto Response, which carries the group's name, introduction, read-only flag, admin,
 * avatar URL and a members list of GroupMembers entries.
 */
package com.daldaren.yuntongxun.sdk.remote.group;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.List;

/**
 * 获取组信息
 */
public class GroupInfo {

    public static class RequestGroupInfo implements PanelItemTag {
        public String id;
    }

    public static class GroupMembers implements PanelItemTag {
        public String username;
        public String headUrl;
        public String displayName;
    }

    public static class Response implements PanelItemTag {

        public String id;

        public String name;

        public String introduction;

        public boolean readOnly;

        public List<GroupMembers> members;

        public String admin;

        public String headUrl;
    }

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }
}
