package com.daldaren.component.commonlib.api.clockin;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import app.util.JsonUtils;

/**
 * The place of a clock-in rule: a point with a radius (scope, metres) or a wifi bssid; also the
 * location written into a clock-in record.
 */
public class ClockInRulesLocationBean implements IGsonEntity {
    public String address;
    public double lat;
    public double lng;
    public int scope;
    public String bssid;

    public static ClockInRulesLocationBean parse(String json) {
        return JsonUtils.fromJson(json, ClockInRulesLocationBean.class);
    }

    public static ClockInRulesLocationBean parseRule(String json) {
        return parse(json);
    }
}
