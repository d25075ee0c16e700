/*
 * Base for bridge payloads, holding the JavaScript callback name to answer; it also serves as a
 * PanelItemTag.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import app.panel.PanelItemTag;

public class JsCallBackDao implements PanelItemTag {

    public String callback;
}
