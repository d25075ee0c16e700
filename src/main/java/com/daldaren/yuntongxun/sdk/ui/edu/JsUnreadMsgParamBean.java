/*
 * Parses the unread message request JSON; only the callback name is carried.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsUnreadMsgParamBean extends JsCallBackDao {

    public static JsUnreadMsgParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsUnreadMsgParamBean.class);
    }
}
