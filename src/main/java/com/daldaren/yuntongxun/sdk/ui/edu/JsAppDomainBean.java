/*
 * Parses bridge JSON into a bean holding only the inherited callback name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsAppDomainBean extends JsCallBackDao {

    public static JsAppDomainBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsAppDomainBean.class);
    }
}
