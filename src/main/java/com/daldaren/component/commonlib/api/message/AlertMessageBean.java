package com.daldaren.component.commonlib.api.message;

import java.util.Map;

import app.util.JsonUtils;

/** Body of a "text/alert" urgent message: a card with a title, a summary and the request its button sends. */
public class AlertMessageBean {
    public String title;
    public String summary;
    public Callback callback;

    public static class Callback {
        public String url;
        public String method;
        public Map<String, Object> param;
    }

    public static AlertMessageBean parse(String body) {
        return JsonUtils.fromJson(body, AlertMessageBean.class);
    }
}
