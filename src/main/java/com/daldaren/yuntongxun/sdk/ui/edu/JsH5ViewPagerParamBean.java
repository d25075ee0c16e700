/*
 * Parses JSON carrying a pager description string and the callback name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsH5ViewPagerParamBean extends JsCallBackDao {

    public String pagerDesc;

    public static JsH5ViewPagerParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsH5ViewPagerParamBean.class);
    }
}
