package com.prirora.remote.traffic;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

public class BuyUrl {

    /**
     * Link and button label for buying traffic.
     */
    public static Response parseResponse(String json) {
        return JsonUtils.fromJson(json, Response.class);
    }

    public static class Response implements PanelItemTag {
        public String url;
        public String btnName;
    }
}
