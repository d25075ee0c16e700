/*
 * Parses bridge JSON into a bean holding only the inherited callback name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsAccountParamBean extends JsCallBackDao {

    public static JsAccountParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsAccountParamBean.class);
    }
}
