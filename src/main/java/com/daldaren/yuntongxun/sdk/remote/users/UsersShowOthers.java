/*
 * parseResponse maps a JSON reply about another user onto Response with avatar URL, username and
 * cnname.
 */
package com.daldaren.yuntongxun.sdk.remote.users;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

/**
 * 获取其他用户信息
 */

public class UsersShowOthers {

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }

    public class Response implements PanelItemTag {
        public String headUrl;
        public String username;
        public String cnname;
    }

}
