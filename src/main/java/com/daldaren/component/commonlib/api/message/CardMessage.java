/*
 * Plain data holder for a message card: caption, detail, icon address, a numeric date, and an
 * action with its parameter. The two constants are the action values declared here. action and
 * param are stored as given and never checked against them.
 */
package com.daldaren.component.commonlib.api.message;

import app.panel.PanelItemTag;

public class CardMessage implements PanelItemTag{
    public static final String ACTION_URL = "url";
    public static final String ACTION_NONE = "none";

    private String caption;
    private String detail;
    private String action;
    private String param;
    private String iconUrl;
    /**
     * Defaults to 0 until setDate is called.
     */
    private long date;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
