/*
 * parseResponse reads a JSON reply into Response, which holds one boolean result field.
 */
package com.daldaren.yuntongxun.sdk.remote.publicAccount;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

public class PublicAccountCanCancelSubscription {
    public static class Response implements PanelItemTag {
        public boolean result;
    }

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }
}
