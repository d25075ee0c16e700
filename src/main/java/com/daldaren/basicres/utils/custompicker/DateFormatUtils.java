package com.daldaren.basicres.utils.custompicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The text form of the moments CustomDatePicker is given as bounds.
 */
public class DateFormatUtils {

    /** "yyyy-MM-dd HH:mm" with the time, "yyyy-MM-dd" without. */
    public static String formatTime(long timestamp, boolean withTime) {
        String pattern = withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }
}
