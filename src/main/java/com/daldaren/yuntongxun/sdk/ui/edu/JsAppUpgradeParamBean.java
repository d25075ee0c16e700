/*
 * Parses the app upgrade request JSON; only the callback name is carried.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

/**
 * app请求版本升级
 */
public class JsAppUpgradeParamBean extends JsCallBackDao {

    public static JsAppUpgradeParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsAppUpgradeParamBean.class);
    }
}
