/*
 * Request names the public account by spcode. parseResponse maps the JSON reply onto Response,
 * whose boolean result reports the outcome.
 */
package com.daldaren.yuntongxun.sdk.remote.publicAccount;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

/**
 * 订阅取消公众号
 */
public class PublicAccountSubscribe {

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }

    public static class Response implements PanelItemTag {
        public boolean result;
    }

    public static class Request implements PanelItemTag {
        public String spcode;
    }


}
