/*
 * Serializable holder for a custom message parsed from JSON, carrying a url, the rnParam and
 * rnAccess strings, a title, display flags and descriptive fields.
 */
package com.daldaren.component.commonlib.api.message;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.io.Serializable;

public class CustomMessage implements PanelItemTag,Serializable {
    public String url;
    public String rnParam;
    public String rnAccess;
    public String title;
    public boolean noNeedToolbar;
    public boolean noNeedMenu;
    public boolean noNeedShowHeadView;//true不显示头部

    public String icon;
    public String name;
    public String desc;
    public String userName;

    private final static String THIS_FILE = "CustomMessage";

    /**
     * Returns the JsonUtils.fromJson result unchanged.
     */
    public static CustomMessage parseJsonString(String content) {
        CustomMessage message = JsonUtils.fromJson(content, CustomMessage.class);
        return message;
    }

}
