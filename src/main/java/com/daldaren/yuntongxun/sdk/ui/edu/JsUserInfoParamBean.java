/*
 * Parses user info request JSON holding one user name and the callback name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsUserInfoParamBean extends JsCallBackDao {

    public String userName;

    public static JsUserInfoParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsUserInfoParamBean.class);
    }
}
