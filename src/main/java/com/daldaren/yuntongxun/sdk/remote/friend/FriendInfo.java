/*
 * Covers the friend details exchange: Request carries a single username. parseResponse turns the
 * JSON reply into Response with avatar URL, names, tag, a department list and a WorkStatus value.
 */
package com.daldaren.yuntongxun.sdk.remote.friend;

import com.daldaren.component.commonlib.api.WorkStatus;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;

/**
 * 获取好友详情
 */
public class FriendInfo {

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }

    public static class Response implements PanelItemTag {
        public String headUrl;
        public String username;
        public String cnname;
        public String tag;
        public ArrayList<String> depts;
        public WorkStatus workStatus;
    }

    public static class Request implements PanelItemTag {

        public String username;

    }

}
