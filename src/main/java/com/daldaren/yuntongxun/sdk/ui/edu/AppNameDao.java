package com.daldaren.yuntongxun.sdk.ui.edu;

/**
 * Reply to the page's request for the application name.
 */
public class AppNameDao extends JsCallBackDao {
    public String appName;
}
