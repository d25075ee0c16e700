/*
 * Parses login JSON holding a username, a password and the callback name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsLoginParamBean extends JsCallBackDao {
    public String username;
    public String password;

    public static JsLoginParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsLoginParamBean.class);
    }
}
