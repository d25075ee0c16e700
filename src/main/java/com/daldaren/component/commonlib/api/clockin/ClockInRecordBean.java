/*
 * Mutable record of a single clock-in. Each field has a plain getter and setter, with no
 * validation or conversion between them.
 */
package com.daldaren.component.commonlib.api.clockin;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * One clock-in: its time, the way (ClockInWayBean type) and the wifi or location JSON.
 */
public class ClockInRecordBean implements IGsonEntity {
    public long clockInTime;
    /**
     * Kept as a raw string, so a value other than the ClockInWayBean constants is stored as is
     * rather than rejected.
     */
    public String type;
    /**
     * This field and locationData stay unparsed JSON strings. A location written here can be read
     * back with ClockInRulesLocationBean.parse.
     */
    public String clockInData;
    public String locationData;

    public long getClockInTime() {
        return clockInTime;
    }

    public void setClockInTime(long clockInTime) {
        this.clockInTime = clockInTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClockInData() {
        return clockInData;
    }

    public void setClockInData(String clockInData) {
        this.clockInData = clockInData;
    }

    public String getLocationData() {
        return locationData;
    }

    public void setLocationData(String locationData) {
        this.locationData = locationData;
    }
}
