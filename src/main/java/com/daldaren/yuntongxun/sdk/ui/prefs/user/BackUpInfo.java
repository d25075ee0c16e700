/*
 * Holder for one backup: an int stored as ios, a uuid string and the list of BackUpMsgBean
 * messages, each with a plain getter and setter.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user;

import app.panel.PanelItemTag;

import java.util.ArrayList;

public class BackUpInfo implements PanelItemTag {
    private int ios;
    private String uuid;
    private ArrayList<BackUpMsgBean> messages;

    public int getIos() {
        return ios;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setMessages runs.
     */
    public ArrayList<BackUpMsgBean> getMessages() {
        return messages;
    }

    public String getUuid() {
        return uuid;
    }

    public void setIos(int ios) {
        this.ios = ios;
    }

    public void setMessages(ArrayList<BackUpMsgBean> messages) {
        this.messages = messages;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
