/*
 * parseResponse maps the JSON reply onto Response, which declares no fields, so none of the
 * reply's values are kept.
 */
package com.daldaren.yuntongxun.sdk.remote.publicAccount;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

/**
 * 获取公众号菜单路径
 */
public class PublicAccountGetMenus {

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }

    public class Response implements PanelItemTag {

    }
}
