/*
 * Request sends a public account's spcode. parseResponse maps the reply onto Response with the
 * account's name, spcode, icon URL, acceptMsg flag and an array of admins.
 */
package com.daldaren.yuntongxun.sdk.remote.publicAccount;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

/**
 * 获取公众号详情
 */
public class PublicAccountGetDetail {

    public static class Response implements PanelItemTag {
        public String name;
        public String spcode;
        public String iconUrl;
        public boolean acceptMsg;
        public String[] admins;
    }

    public static class Request implements PanelItemTag {
        public String spcode;
    }

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }

}
