/*
 * Carries a recording's duration with its converted and source file paths as a PanelItemTag.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbean;

import app.panel.PanelItemTag;

public class AudioMsgBean implements PanelItemTag {

    // 录音时长
    public Long duration;
    // 转换之后的文件路径
    public String path;
    // 源文件路径
    public String src;
}
