/*
 * Parses the app name request JSON; only the callback name is carried.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

/**
 * app请求appName
 */
public class JsAppNameBean extends JsCallBackDao {

    public static JsAppNameBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsAppNameBean.class);
    }
}
