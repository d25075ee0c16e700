package com.daldaren.yuntongxun.sdk.api.schedule;

import java.io.Serializable;

/**
 * One schedule of a day list (the home-screen widget): status 0 is still open.
 */
public class ScheduleDetailBean implements Serializable {
    private String id;
    private String title;
    private long startTime;
    private long endTime;
    private int status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }
}
