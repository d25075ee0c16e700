/*
 * Plain data holder for one message in a backup, with sender, receiver, body, dates, receipt,
 * attachment and reply fields. The getters and setters store and return values as they are, with
 * no parsing or validation; BackUpInfo keeps a list of these.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user;

import app.panel.PanelItemTag;

public class BackUpMsgBean implements PanelItemTag {

    private String date;
    private String receiver;
    private String body;
    private String receipt_id;
    private String sender;
    /**
     * seen and type are ints with no range check, and they read 0 until set.
     */
    private int seen;
    private int type;
    private String fullFrom;
    private String group_from;
    private String filePath;
    private String mime_type;
    private String thumb;
    /**
     * sendDate is kept apart from date; both are plain strings and no format is enforced on
     * either.
     */
    private String sendDate;
    private String receipt_content;
    /**
     * Unlike the fields above, these three are public, so callers can change them without the
     * setters, and the getters then return whatever was written.
     */
    public int replyCount;
    public String x_msgid;
    public String referId;

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFullFrom() {
        return fullFrom;
    }

    public String getGroup_from() {
        return group_from;
    }

    public String getMime_type() {
        return mime_type;
    }

    public String getReceipt_content() {
        return receipt_content;
    }

    public String getReceipt_id() {
        return receipt_id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReferId() {
        return referId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getSeen() {
        return seen;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSender() {
        return sender;
    }

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    public String getX_msgid() {
        return x_msgid;
    }

    /**
     * Despite its name this writes seen, the same field setSeen writes, so whichever of the two
     * runs last decides what getSeen returns.
     */
    public void setAudio_read(int audio_read) {
        this.seen = audio_read;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFullFrom(String fullFrom) {
        this.fullFrom = fullFrom;
    }

    public void setGroup_from(String group_from) {
        this.group_from = group_from;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public void setReceipt_content(String receipt_content) {
        this.receipt_content = receipt_content;
    }

    public void setReceipt_id(String receipt_id) {
        this.receipt_id = receipt_id;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setX_msgid(String x_msgid) {
        this.x_msgid = x_msgid;
    }

}
