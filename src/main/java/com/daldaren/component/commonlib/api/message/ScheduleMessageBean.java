/*
 * Mutable holder for a schedule notice, with a getter and setter per field and no conversion or
 * validation.
 */
package com.daldaren.component.commonlib.api.message;

/**
 * Body of a "text/calendar" chat message telling a participant about a schedule.
 */
public class ScheduleMessageBean {
    /**
     * type and subType are free strings; no values are defined or checked here.
     */
    private String type;
    private String subType;
    private String title;
    private String referId;
    /**
     * startTime and endTime are longs that default to 0 when never set. Nothing here requires
     * endTime to come after startTime.
     */
    private long startTime;
    private long endTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReferId() {
        return referId;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
