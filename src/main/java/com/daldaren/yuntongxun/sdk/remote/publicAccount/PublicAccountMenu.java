/*
 * Holds the string constants button, type, key, click, name, url, view and sub_button for menu
 * JSON. RequestMenu's body names the account by its spcode.
 */
package com.daldaren.yuntongxun.sdk.remote.publicAccount;

import app.panel.PanelItemTag;

/**
 * 菜单转换
 */
public class PublicAccountMenu {

    public static final String KEY_BUTTON = "button";
    public static final String KEY_TYPE = "type";
    public static final String KEY_KEY = "key";
    public static final String KEY_CLICK = "click";
    public static final String KEY_NAME = "name";
    public static final String KEY_URL = "url";
    public static final String KEY_VIEW = "view";
    public static final String KEY_SUB_BUTTON = "sub_button";

    public static class RequestMenu implements PanelItemTag {
        public String spcode;
    }
}
