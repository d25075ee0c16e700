/*
 * Parses JSON that controls the message layout; the menu bar, text input and head click flags
 * start as true when the bean is built directly.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.util.JsonUtils;

public class JsControlMsgLayoutParamBean extends JsCallBackDao {
    public boolean needMenuBar = true;
    public boolean needTextInputLayout = true;
    public boolean needheadClick = true;
    public String[] userName;//h5传进来的数组让显示哪些头像

    public static JsControlMsgLayoutParamBean jsonToObject(String json) {
        return JsonUtils.fromJson(json, JsControlMsgLayoutParamBean.class);
    }
}
