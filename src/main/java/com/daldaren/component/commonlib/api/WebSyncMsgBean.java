/*
 * Carries one message synced to the web client: string fields for id, sender, type, content,
 * status, timestamp and name, plus pin, urgent, later, emoji reply and at-sync values.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public class WebSyncMsgBean implements IGsonEntity{

    public String name;
    public String content;
    public String msgId;
    public String type;
    public String from;
    public String timestamp;
    public String status;
    public String pin;
    public String urgent;
    public boolean later;
    public String emojiReply;
    public boolean isSyncAt;

    public String getEmojiReply() {
        return emojiReply;
    }

    public String getPin() {
        return pin;
    }

    public boolean isLater() {
        return later;
    }

    public boolean isSyncAt() {
        return isSyncAt;
    }

    public void setEmojiReply(String emojiReply) {
        this.emojiReply = emojiReply;
    }

    public void setLater(boolean later) {
        this.later = later;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * The setter name drops the "is" prefix that the field carries.
     */
    public void setSyncAt(boolean syncAt) {
        isSyncAt = syncAt;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    /**
     * Parameter order differs from field order: for example, the second argument is from and the
     * last is name, and pin, urgent, later, emojiReply and isSyncAt stay unset.
     */
    public WebSyncMsgBean(String msgId, String from, String type, String content, String status, String timestamp, String name) {
        this.msgId = msgId;
        this.from = from;
        this.type = type;
        this.content = content;
        this.status = status;
        this.timestamp = timestamp;
        this.name = name;
    }

    /**
     * Leaves every field null or false.
     */
    public WebSyncMsgBean(){}
}
