/*
 * Parses the version name request JSON; only the callback name is carried.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

/**
 * app请求获取版本号
 */
public class JsAppVersionNameBean extends JsCallBackDao {

    public static JsAppVersionNameBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsAppVersionNameBean.class);
    }
}
