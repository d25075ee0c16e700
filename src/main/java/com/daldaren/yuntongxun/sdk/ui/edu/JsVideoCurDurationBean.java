/*
 * Parses the JSON for a video duration request; only the callback name is carried.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

/**
 * js传送结束参数到h5
 */
public class JsVideoCurDurationBean extends JsCallBackDao {

    public static JsVideoCurDurationBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsVideoCurDurationBean.class);
    }
}
