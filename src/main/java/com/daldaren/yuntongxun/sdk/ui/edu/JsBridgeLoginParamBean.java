/*
 * Parses bridge login JSON into user name, password, app key and callback name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsBridgeLoginParamBean extends JsCallBackDao {

    public String userName;
    public String passWord;
    public String appKey;

    public static JsBridgeLoginParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsBridgeLoginParamBean.class);
    }
}
