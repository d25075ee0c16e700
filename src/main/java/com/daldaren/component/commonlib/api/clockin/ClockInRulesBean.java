package com.daldaren.component.commonlib.api.clockin;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * One clock-in place of a rule: type is ClockInWayBean's wifi or location type, rule is the JSON
 * of a ClockInRulesLocationBean. As clock-in data it carries the wifi's name and bssid.
 */
public class ClockInRulesBean implements IGsonEntity {
    public String type;
    public String rule;
    public boolean enable;
    public String name;
    public String bssid;

    public String getType() {
        return type;
    }

    public String getRule() {
        return rule;
    }

    public boolean getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public String getBssid() {
        return bssid;
    }
}
