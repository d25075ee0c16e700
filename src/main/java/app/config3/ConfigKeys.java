package app.config3;

import com.daldaren.component.commonlib.sipapi.SipProfile;

public interface ConfigKeys {

    String TAB_HOME = "home_tab";

    /**
     * Suffix is the current account username, as built by getAttendanceRule.
     */
    public static final String ATTENDANCE_RULE_PREFIX = "attendance_rule_";// ATTENDANCE_RULE_<USERNAME>
    /**
     * Evaluated once when the interface is initialised, so it keeps the username current at that
     * moment even after the account changes.
     */
    public static final String CLOCKIN_RECORD_KEY = "clockin_record_" + SipProfile.getCurrentAccountUsername();
}
