package com.daldaren.component.commonlib.api.clockin;

/** The ways of clocking in, as the type of rules and records. */
public class ClockInWayBean {
    public static final String WIFI_TYPE = "wifi";
    public static final String LOCATION_TYPE = "location";

    public static String wifiType() {
        return WIFI_TYPE;
    }

    public static String locationType() {
        return LOCATION_TYPE;
    }
}
