/*
 * Parses JSON for loading an ordinary web page and forwarding it: title, url, flag, toolbar and
 * plus-menu switches, and the link, image and text used when sharing.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

/**
 * 加载普通网络网页，点击转发的某些参数
 */
public class JsForwardParamBean extends JsCallBackDao {

    public String title;
    public String url;
    public int flag;

    public boolean needToolbar;

    /**是否需要显示加号菜单*/
    public boolean needMenuButton;
    /**当前网页的链接*/
    public String shareLinkUrl;
    /**转发时候的图标*/
    public String shareImageUrl;
    /**转发时候的文字内容*/
    public String shareContent;

    public static JsForwardParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsForwardParamBean.class);
    }
}
