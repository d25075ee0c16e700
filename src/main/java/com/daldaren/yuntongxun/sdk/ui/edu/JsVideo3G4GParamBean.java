/*
 * Parses the mobile network query JSON; flag carries the answer back to the page.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsVideo3G4GParamBean extends JsCallBackDao {
    /**
     * 直接返回给前端当前网络状态，等于2G/3G/4G返回true，否则返回false
     */
    public boolean flag;

    public static JsVideo3G4GParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsVideo3G4GParamBean.class);
    }
}
