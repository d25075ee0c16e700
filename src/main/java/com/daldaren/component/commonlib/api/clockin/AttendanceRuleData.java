package com.daldaren.component.commonlib.api.clockin;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.List;

/**
 * Attendance rule of the user: work hours ("HH:mm"), the clock-on and clock-off windows and the
 * places (wifi or location) where clocking in counts.
 */
public class AttendanceRuleData implements IGsonEntity {
    public String startTime;
    public String endTime;
    public String clockOnStartTime;
    public String clockOnEndTime;
    public String clockOffStartTime;
    public String clockOffEndTime;
    public List<ClockInRulesBean> clockInRules;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getClockOnStartTime() {
        return clockOnStartTime;
    }

    public String getClockOnEndTime() {
        return clockOnEndTime;
    }

    public String getClockOffStartTime() {
        return clockOffStartTime;
    }

    public String getClockOffEndTime() {
        return clockOffEndTime;
    }

    public List<ClockInRulesBean> getClockInRules() {
        return clockInRules;
    }
}
