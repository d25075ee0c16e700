/*
 * Parses play request JSON: the video url, a start position, a seek ban flag, a ratio and the
 * callback name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsPlayVideoParamBean extends JsCallBackDao {
    public String webUrl;
    public int startTo;
    public boolean forbidenSeekto;
    public float ratio;

    public static JsPlayVideoParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsPlayVideoParamBean.class);
    }

}
