package com.prirora.remote.traffic;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

public class RechargeQuery {

    /**
     * Queries the state of a recharge by its id.
     */
    public static class Request implements PanelItemTag {
        public String id;
    }

    public static Response parseResponse(String json) {
        return JsonUtils.fromJson(json, Response.class);
    }

    public static class Response implements PanelItemTag {
        public int status;
    }
}
