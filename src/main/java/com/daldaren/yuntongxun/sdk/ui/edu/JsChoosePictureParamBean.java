/*
 * Parses the picture picking request JSON: a media list string, a flag for use as a profile head
 * image, and the callback name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

/**
 * 从相册中获取图片，返回的图片列表（本地地址）
 */
public class JsChoosePictureParamBean extends JsCallBackDao {

    public String mediaList;
    public boolean usedForSetHead;

    public static JsChoosePictureParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsChoosePictureParamBean.class);
    }
}
