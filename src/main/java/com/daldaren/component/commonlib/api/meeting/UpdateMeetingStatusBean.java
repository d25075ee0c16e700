/*
 * A request body is built by choosing the constructor for the kind of update, then setting the
 * optional fields. Any field left unset stays null.
 */
package com.daldaren.component.commonlib.api.meeting;

import java.util.List;

/** Body of the meeting update requests: status or action, recordings, chat record, minutes. */
public class UpdateMeetingStatusBean {
    private String id;
    private String status;
    private String action;
    private String minutes;
    private String chatRecordUrl;
    private List<AudioRecordBean> records;

    /**
     * Sets only the id. The action, minutes or chat record URL are then set through the setters.
     */
    public UpdateMeetingStatusBean(String id) {
        this.id = id;
    }

    public UpdateMeetingStatusBean(String id, String status) {
        this.id = id;
        this.status = status;
    }

    /**
     * The records list is stored by reference, not copied, so later changes to it show up in this
     * body.
     */
    public UpdateMeetingStatusBean(String id, List<AudioRecordBean> records) {
        this.id = id;
        this.records = records;
    }

    public String getChatRecordUrl() {
        return chatRecordUrl;
    }

    public void setChatRecordUrl(String chatRecordUrl) {
        this.chatRecordUrl = chatRecordUrl;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
