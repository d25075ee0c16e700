/*
 * Holds a periodic work report: summary, plan and execution text plus a type code for daily,
 * weekly or monthly. Because it is Serializable, its set of fields forms part of any serialized
 * form.
 */
package com.daldaren.component.commonlib.api.circle;

import app.panel.PanelItemTag;

import java.io.Serializable;

public class DailyAttachment implements Serializable, PanelItemTag {
    public static final int DAILY_TYPE_DAY = 0;
    public static final int DAILY_TYPE_WEEK = 1;
    public static final int DAILY_TYPE_MONTH = 2;


    private String summary;
    private String plan;
    private String execution;
    /**
     * type starts at 0, which equals DAILY_TYPE_DAY; setType accepts any int without checking it
     * against the three constants.
     */
    private int type;//0日报，1周报, 2月报

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getExecution() {
        return execution;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
