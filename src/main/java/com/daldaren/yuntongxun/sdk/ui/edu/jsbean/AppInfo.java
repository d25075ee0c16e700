/*
 * Carries an app's guid, version name, version and name as a PanelItemTag value.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbean;

import app.panel.PanelItemTag;

public class AppInfo implements PanelItemTag {

    public String guid;
    public String appVersionName;
    public String version;

    //  软件名称
    public String appName;
}
