/*
 * Parses the video state request JSON; only the callback name is carried.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

/**
 * js获取视频播放状态
 */
public class JsVideoStateParamBean extends JsCallBackDao {
    public static JsVideoStateParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsVideoStateParamBean.class);
    }
}
