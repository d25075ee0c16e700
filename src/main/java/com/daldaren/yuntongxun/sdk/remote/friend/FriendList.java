/*
 * parseResponse maps the JSON friend list onto Response, whose friends list holds one FriendEntry
 * per friend with username, display name and avatar URL.
 */
package com.daldaren.yuntongxun.sdk.remote.friend;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.List;

/**
 * 获取好友列表
 */
public class FriendList {

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }

    public class Response implements PanelItemTag {
        public List<FriendEntry> friends;
    }

    public class FriendEntry {
        public String username;
        public String displayName;
        public String headUrl;
    }
}
