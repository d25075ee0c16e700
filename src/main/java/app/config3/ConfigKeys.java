package app.config3;

public interface ConfigKeys {

    String TAB_HOME = "home_tab";

    /**
     * Suffix is the current account username, as built by getAttendanceRule.
     */
    public static final String ATTENDANCE_RULE_PREFIX = "attendance_rule_";// ATTENDANCE_RULE_<USERNAME>
    /**
     * Suffix is the current account username, as built by ClockInUtils.
     */
    public static final String CLOCKIN_RECORD_PREFIX = "clockin_record_";// CLOCKIN_RECORD_<USERNAME>
}
