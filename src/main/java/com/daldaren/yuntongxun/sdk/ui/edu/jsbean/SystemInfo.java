/*
 * Carries the system type and version as a PanelItemTag value.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbean;

import app.panel.PanelItemTag;

public class SystemInfo implements PanelItemTag {

    // 系统类型
    public String systemType;
    // 系统版本号
    public String systemVersion;
}
