/*
 * Static date and time helpers in three groups: boundary strings for this, next and previous week
 * or month in the form yyyy-MM-dd plus a fixed time, formatters that turn epoch millis or
 * durations into display text (many with Chinese date patterns and a weekday name from
 * getWeekdayName), and parsers that turn strings back into epoch millis. Every week boundary
 * starts from getMondayOffset, the day offset from today to this week's Monday. The static
 * weekOffset is written by several week methods but read only by the previous-week ones, which set
 * it first, so call order does not change results. Dates use the default time zone, and parse
 * failures become null, 0, false or an empty string.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.daldaren.component.commonlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 时间相关工具类
 */
@SuppressLint("WrongConstant")
public class TimeUtils {

    /**
     * 599000 ms is 9 min 59 s; above it formatListDuration switches from "m:ss" to "mm:ss" in list
     * mode.
     */
    private static final int NEAR_TEN_MINUTES_MILLIS = 599000;
    /**
     * Both products fit in int: a week is 604800000 ms, below Integer.MAX_VALUE of 2147483647.
     */
    public static final int WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
    public static final int DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * One instance is shared by every call to isSameDay. TIME_FORMAT and CN_MONTH_DAY_FORMAT are
     * likewise shared by formatFriendlyTime and formatChineseMonthDay, while most other methods
     * build a formatter per call.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyyMM");
    private static SimpleDateFormat CN_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");
    private static SimpleDateFormat CN_YEAR_FORMAT = new SimpleDateFormat("yyyy年");
    private static SimpleDateFormat CN_MONTH_DAY_FORMAT = new SimpleDateFormat("MM月dd日");
    private static SimpleDateFormat CN_MONTH_FORMAT = new SimpleDateFormat("MM月");
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Only getPreviousWeekEnd and getPreviousWeekStart read this, and each sets it to -1 first.
     * The increment in getNextWeekStart and the resets in the this-week methods therefore never
     * change any returned value.
     */
    private static int weekOffset;

    /**
     * 获取下周一 00:00:01
     */
    public static String getNextWeekStart() {
        // Adding 7 to the Monday offset lands on next week's Monday. On a Sunday the offset -6
        // plus 7 gives tomorrow. The time part is a fixed text suffix, not a computed instant.
        int mondayOffset;
        weekOffset++;

        mondayOffset = getMondayOffset();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.add(Calendar.DAY_OF_MONTH, mondayOffset + 7);
        Date date = gregorianCalendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date) + " 00:00:01";
    }

    /**
     * 获取下月末 23:59:59
     */
    public static String getNextMonthEnd() {
        // Moves to next month and pins the day to 1, then rolls the day back by one. roll wraps
        // within the same month without changing it, so day 1 becomes that month's last day. For
        // example, any day of January yields the 28th or 29th of February.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, +1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);

        return sdf.format(calendar.getTime()) + " 23:59:59";
    }

    /**
     * 获取下月初 00:00:01
     */
    public static String getNextMonthStart() {
        // The day is set after the month is added. add clamps a date such as January 31 to the end
        // of February, and setting day 1 then gives February 1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, +1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return sdf.format(calendar.getTime()) + " 00:00:01";
    }

    /**
     * 获取下周日 23:59:59
     */
    public static String getNextWeekEnd() {
        // Monday offset plus 7 reaches next Monday, and 6 more reaches next Sunday. From a
        // Wednesday the offset -2 gives 11 days ahead, one week past this Sunday at +4.
        int mondayOffset;

        mondayOffset = getMondayOffset();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.add(Calendar.DAY_OF_MONTH, mondayOffset + 7 + 6);
        Date date = gregorianCalendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date) + " 23:59:59";
    }

    /**
     * 获取今天
     */
    public static String getToday() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * 获取上个月末 23:59:59
     */
    public static String getLastMonthEnd() {
        // Uses the same roll technique as getNextMonthEnd, one month back; in March it yields the
        // last day of February.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);

        return sdf.format(calendar.getTime()) + " 23:59:59";
    }

    /**
     * 获取上个月初 00:00:01
     */
    public static String getLastMonthStart() {
        // Day 1 is set before stepping back, so the subtraction starts from the first of this
        // month and lands on the first of the previous month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);

        return sdf.format(calendar.getTime()) + " 00:00:01";
    }

    /**
     * 获取上周日 23:59:59
     */
    public static String getPreviousWeekEnd() {
        // weekOffset is -1 here, so the Monday offset minus one day gives the Sunday just before
        // this week's Monday. On a Sunday the offset -6 becomes -7, the Sunday a week earlier,
        // since a Sunday counts as the end of the current week.
        int mondayOffset;
        weekOffset = 0;

        weekOffset--;

        mondayOffset = getMondayOffset();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.add(Calendar.DAY_OF_MONTH, mondayOffset + weekOffset);
        Date date = gregorianCalendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date) + " 23:59:59";
    }

    /**
     * 获取上周一 00:00:01
     */
    public static String getPreviousWeekStart() {
        // Like getPreviousWeekEnd, this resets the cursor first and then sets it to -1, which
        // means last week's Monday regardless of earlier calls.
        weekOffset = 0;

        weekOffset--;

        int mondayOffset = getMondayOffset();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // weekOffset * 7 is -7, moving from this week's Monday back by a whole week.
        gregorianCalendar.add(Calendar.DAY_OF_MONTH, mondayOffset + weekOffset * 7);
        Date date = gregorianCalendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date) + " 00:00:01";
    }

    /**
     * format as MM:SS
     */
    public static String formatMinutesSeconds(int sd) {
        // Minutes are not wrapped at 60: 125 gives "02:05" and 3725 gives "62:05".
        int min = sd / 60;
        int sec = sd % 60;
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
     * array, which starts with Sunday's name.
     */
    public static String getWeekdayName(long time) {
        String[] weekName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return weekName[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 判断时间是否是同一年
     */
    public static boolean isSameYear(long millis) {
        // One Calendar is reused: the current year is read before setTimeInMillis replaces its
        // time.
        Calendar currentCalendar = Calendar.getInstance();
        int thisYear = currentCalendar.get(Calendar.YEAR);
        currentCalendar.setTimeInMillis(millis);
        return thisYear == currentCalendar.get(Calendar.YEAR);
    }

    /**
     * 判断指定时间是否是当天
     */
    public static boolean isSameDay(long dayMillis) {
        // Comparing the yyyy-MM-dd strings of both instants in the default time zone tests for the
        // same calendar day, not for being within 24 hours.
        Date someDate = new Date();
        String currentDay = DATE_FORMAT.format(someDate);
        String someDay = DATE_FORMAT.format(new Date(dayMillis));

        return someDay.equals(currentDay);
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isTodayByPattern(String pattern, String someDayStr) {
        // The input carries no year, so the parsed date falls in 1970. The pattern therefore
        // decides what is compared, and a pattern with a year field cannot match a current date. A
        // parse failure, a null input or an invalid pattern all end in the catch and return false.
        SimpleDateFormat inputSdf = new SimpleDateFormat("MM月dd日");
        try {
            Date someDay = inputSdf.parse(someDayStr);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            if (sdf.format(someDay).equals(sdf.format(new Date()))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isTodayWithWeekday(String pattern, String someDayStr) {
        // Runs the same test as isTodayByPattern for input that also ends in a weekday name. EEE
        // is parsed in the default locale, so the weekday text must be in that locale's form.
        SimpleDateFormat inputSdf = new SimpleDateFormat("MM月dd日 EEE");
        try {
            Date someDay = inputSdf.parse(someDayStr);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            if (sdf.format(someDay).equals(sdf.format(new Date()))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The millis are converted to a decimal string and parsed back by formatFriendlyTime, so this
     * path never reaches the empty or non-numeric case.
     */
    public static String formatFriendlyTimeMillis(Context context, long time) {
        return formatFriendlyTime(context, "" + time);
    }

    /**
     * Empty input returns an empty string at once. Non-numeric input is logged and also yields an
     * empty string, because msgTime keeps its initial value.
     */
    public static String formatFriendlyTime(Context context, String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        String msgTime = "";
        try {
            long when = Long.parseLong(time);
            GregorianCalendar msgCalendar = new GregorianCalendar();
            msgCalendar.setTime(new Date(when));
            GregorianCalendar thisCalendar = new GregorianCalendar();
            thisCalendar.setTime(new Date());
            // Different year shows the full date with year. A different month or day of month
            // shows the date without the year. Otherwise only the time is shown.
            if (msgCalendar.get(Calendar.YEAR) != thisCalendar.get(Calendar.YEAR)) {
                msgTime = DateUtils.formatDateRange(context, when, when,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_24HOUR);
            } else if (msgCalendar.get(Calendar.MONTH) != thisCalendar.get(Calendar.MONTH)
                    || msgCalendar.get(Calendar.DAY_OF_MONTH) != thisCalendar.get(Calendar.DAY_OF_MONTH)) {
                msgTime = DateUtils.formatDateRange(context, when, when,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_24HOUR);
            } else {
                // Same day of the current year: only the hour and minute, e.g. "09:05".
                msgTime = TIME_FORMAT.format(new Date(when));
            }
        } catch (NumberFormatException e) {
            AppLog.errorWithTrace("", "", e);
        }
        return msgTime;
    }

    public static String formatHourMinuteSecond(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date data = new Date(time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        return format.format(cal.getTime());
    }

    public static final String formatMonthDayTime(long time) {
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(time));
    }

    public static String formatMonthDaySecondTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        Date data = new Date(time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        return format.format(cal.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatListDuration(long time, boolean isList) {
        Date data = new Date(time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        SimpleDateFormat format = null;
        if (isList) {
            format = (time > NEAR_TEN_MINUTES_MILLIS) ?
                    new SimpleDateFormat("mm:ss") : new SimpleDateFormat("m:ss");
        } else {
            format = new SimpleDateFormat("mm:ss");
        }

        return format.format(cal.getTime());
    }

    public static final String formatYearMonthDayTime(long time) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(time));
    }

    public static String formatYearMonthDaySecondTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date data = new Date(time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        return format.format(cal.getTime());
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default zone and returns the epoch millis as a decimal
     * string. Any failure is logged and null is returned, so callers must handle null.
     */
    public static String toTimestampString(String strTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(strTime);
            return String.valueOf(date.getTime());
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
            return null;
        }
    }

    /**
     * Reformatting with a seconds pattern and parsing it again gives an instant whose millisecond
     * part is zero. Any failure is logged and 0 is returned.
     */
    public static long parseDateTimeToMillis(String dateTime) {
        long millis = 0;
        try {
            // The deprecated Date(String) constructor parses the input. It throws
            // IllegalArgumentException on unparseable text, which the catch below turns into 0.
            Date date = new Date(dateTime);
            String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date data = format.parse(strTime);
            millis = data.getTime();
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        }
        return millis;
    }

    /**
     * 专门为时分格式做的解析
     */
    public static Long parseMinuteTimeToMillis(String dateTime) {
        // Returns null rather than 0 on failure, so a caller can tell a bad string from the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Long millis = null;
        try {
            Date date = sdf.parse(dateTime);
            millis = date.getTime();
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        }
        return millis;
    }

    /**
     * Only ParseException is caught; the result is null when the text does not match the
     * yyyy年MM月dd日 pattern.
     */
    public static Long parseChineseDateToMillis(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Long millis = null;
        try {
            Date date = sdf.parse(dateStr);
            millis = date.getTime();
        } catch (ParseException e) {
            AppLog.errorWithTrace("", "", e);
        }
        return millis;
    }

    /**
     * Examples: 45 gives 45", 60 still gives 60", and 125 gives 2'5" with no zero padding.
     * Anything over 3600 gives a fixed English phrase. A negative value takes the first branch,
     * e.g. -5".
     */
    public static String formatSecondsShort(long seconds) {
        String strShortSound = "";
        if (seconds <= 60) {
            strShortSound = String.format("%s\"", String.valueOf(seconds));
        } else if (seconds <= 60 * 60) {
            strShortSound = String.format("%s'%s\"", seconds / 60, seconds - (seconds / 60) * 60);
        } else if (seconds > 60 * 60) {
            strShortSound = "more than 60 mins";
        }
        return strShortSound;
    }

    public static String formatElapsedClock(long durationMillis) {
        // Milliseconds are truncated to whole seconds. Examples: 5000 gives "00:05", 75000 gives
        // "01:15", and 3725000 gives "1:02:05" with an unpadded hour.
        long totalSeconds = durationMillis / 1000;
        String durationInString = "00:00";

        if (totalSeconds < 60) {
            if (totalSeconds < 10) {
                durationInString = String.format("00:0%s", String.valueOf(totalSeconds));
            } else {
                durationInString = String.format("00:%s", String.valueOf(totalSeconds));
            }
        } else if (totalSeconds < (60 * 60)) {
            int minutes = (int) (totalSeconds / 60);
            int seconds = (int) (totalSeconds - minutes * 60);
            durationInString = String.format("%s:%s", minutes < 10 ? "0" + minutes + "" : minutes + "", seconds < 10 ? "0" + seconds + "" : seconds + "");
        } else {
            int hours = (int) (totalSeconds / 60 / 60);
            int minutes = (int) ((totalSeconds - (hours * 60 * 60)) / 60);
            int seconds = (int) (totalSeconds - (hours * 60 * 60) - minutes * 60);

            durationInString = String.format("%s:%s:%s", String.valueOf(hours),
                    minutes < 10 ? "0" + minutes + "" : minutes + "",
                    seconds < 10 ? "0" + seconds + "" : seconds + "");
        }

        return durationInString;
    }

    /**
     * Locale.CHINA fixes locale-dependent text such as weekday or month names; the time zone is
     * still the default one.
     */
    public static String formatDateWithPattern(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatSlashDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/dd");
        Date data = new Date(time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        return format.format(cal.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTimeMinute(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date data = new Date(time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        return format.format(cal.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatMonthDayWeekday(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEE");
        Date data = new Date(time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        return format.format(cal.getTime());
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatHourMinute(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date data = new Date(time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(data);

        return format.format(cal.getTime());
    }

    /**
     * The Long is unboxed, so a null time throws NullPointerException.
     */
    public static String formatChineseMonthDay(Long time) {
        return CN_MONTH_DAY_FORMAT.format(new Date(time));
    }

    /**
     * The year is shown only when the time falls outside the current year. Date, weekday name from
     * getWeekdayName and HH:mm are separated by spaces.
     */
    public static String formatFullDateWithWeekday(Long firstShowTime) {
        if (isSameYear(firstShowTime)) {
            return formatDateWithPattern(firstShowTime, "MM月dd日") + " " + getWeekdayName(firstShowTime) + " " + formatDateWithPattern(firstShowTime, "HH:mm");
        } else {
            return formatDateWithPattern(firstShowTime, "yyyy年MM月dd日") + " " + getWeekdayName(firstShowTime) + " " + formatDateWithPattern(firstShowTime, "HH:mm");
        }
    }

    /**
     * Each end drops its year when it lies in the current year. When both ends print the same date
     * string, the date and weekday appear once, as date, weekday, then HH:mm-HH:mm. Otherwise both
     * ends are written in full around the hyphen.
     */
    public static String formatDateRange(long startTime, long endTime) {
        String startTimeStr;
        if (isSameYear(startTime)) {
            startTimeStr = formatDateWithPattern(startTime, "MM月dd日");
        } else {
            startTimeStr = formatDateWithPattern(startTime, "yyyy年MM月dd日");
        }
        String endTimeStr;
        if (isSameYear(endTime)) {
            endTimeStr = formatDateWithPattern(endTime, "MM月dd日");
        } else {
            endTimeStr = formatDateWithPattern(endTime, "yyyy年MM月dd日");
        }
        if (startTimeStr.equals(endTimeStr)) {
            return startTimeStr + " " + getWeekdayName(startTime) + " " + formatDateWithPattern(startTime, "HH:mm") + "-" + formatDateWithPattern(endTime, "HH:mm");
        } else {
            return startTimeStr + " " + getWeekdayName(startTime) + " " + formatDateWithPattern(startTime, "HH:mm") + "-" + endTimeStr + " " + getWeekdayName(endTime) + " " + formatDateWithPattern(endTime, "HH:mm");
        }
    }

    /**
     * Adds whole minutes up to the next :00 or :30 without clearing seconds or millis. At 10:17:42
     * it adds 13 minutes, giving 10:30:42. At exactly 10:30 it adds 30 minutes, giving 11:00.
     */
    public static long getNextHalfHourMillis() {
        long now = System.currentTimeMillis();
        int currentMinutes = Integer.parseInt((String) DateFormat.format("mm", now));
        return now + (currentMinutes < 30 ? (30 - currentMinutes) * 60 * 1000 : (60 - currentMinutes) * 60 * 1000);
    }

    /**
     * This week's Monday plus 6 days is its Sunday; on a Sunday the offset -6 plus 6 is today.
     */
    public static String getThisWeekEnd() {
        int mondayOffset;
        weekOffset = 0;

        mondayOffset = getMondayOffset();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.add(Calendar.DAY_OF_MONTH, mondayOffset + 6);
        Date date = gregorianCalendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date) + " 23:59:59";
    }

    /**
     * startCalendar is changed in place and left at 23:59:59 of its day. The span is checked
     * against that day's bounds. If it covers both bounds, the all-day text is returned. If it
     * starts at or before the day start, the result is 00:00 to the end time. If it ends at or
     * after the day end, the result is the start time to 24:00; otherwise start to end. For
     * example, a span from 08:00 into the next day gives "08:00-24:00". A null startTime throws on
     * unboxing.
     */
    public static String formatDayPeriod(Long startTime, long endTime, Calendar startCalendar) {
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        long dayStart = startCalendar.getTimeInMillis();

        startCalendar.set(Calendar.HOUR_OF_DAY, 23);
        startCalendar.set(Calendar.MINUTE, 59);
        startCalendar.set(Calendar.SECOND, 59);
        long dayEnd = startCalendar.getTimeInMillis();

        if (startTime <= dayStart && endTime >= dayEnd) {
            return "全天";
        } else if (startTime <= dayStart && endTime < dayEnd) {
            return "00:00-" + formatHourMinute(endTime);
        } else if (startTime > dayStart && endTime >= dayEnd) {
            return formatHourMinute(startTime) + "-24:00";
        } else {
            return formatHourMinute(startTime) + "-" + formatHourMinute(endTime);
        }
    }

    /**
     * Today gives HH:mm, another day of this year gives month, day and time, and another year adds
     * the year.
     */
    public static String formatSmartTime(long time) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar thisCalendar = Calendar.getInstance();
        thisCalendar.setTimeInMillis(time);

        if (currentCalendar.get(Calendar.YEAR) == thisCalendar.get(Calendar.YEAR)) {
            if (currentCalendar.get(Calendar.MONTH) == thisCalendar.get(Calendar.MONTH)
                    && currentCalendar.get(Calendar.DAY_OF_MONTH) == thisCalendar.get(Calendar.DAY_OF_MONTH)) {
                return formatHourMinute(time);
            } else {
                return formatMonthDayTime(time);
            }
        } else {
            return formatYearMonthDayTime(time);
        }
    }

    /**
     * Compares the yyyy-MM-dd parts as integers, and an earlier year gives the full date with
     * year. Otherwise, with today as the 15th: the 14th of this month gives the yesterday string,
     * the 15th or a later day or month gives only HH:mm, and the 13th or earlier, or an earlier
     * month, gives month and day. A previous day across a month boundary therefore gets month and
     * day, not the yesterday string.
     */
    public static String formatRelativeDate(final Context context, final long time) {
        String dateRe;
        Date commDate = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(commDate);
        String[] strs = dateStr.split("-");
        String dateCur = formatter.format(new Date());
        String[] strs1 = dateCur.split("-");
        if (Integer.parseInt(strs[0]) < Integer.parseInt(strs1[0])) {
            // 不是同一年
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy年MM月dd日");
            dateRe = formatter2.format(commDate);
        } else {
            int commMonth = Integer.parseInt(strs[1]);
            int curMonth = Integer.parseInt(strs1[1]);
            int commDay = Integer.parseInt(strs[2]);
            int curDay = Integer.parseInt(strs1[2]);
            if (commMonth == curMonth && commDay < curDay && (curDay - commDay) == 1) {
                dateRe = context.getResources().getString(R.string.txt_msg_yestoday);
            } else if (commMonth >= curMonth && (commMonth != curMonth || commDay >= curDay || (curDay - commDay) <= 1)
                    || (commMonth == curMonth && commDay < curDay && (curDay - commDay) == 1)) {
                dateRe = new SimpleDateFormat("HH:mm").format(commDate);
            } else {
                dateRe = new SimpleDateFormat("MM月dd日").format(commDate);
            }

        }
        return dateRe;
    }


    public static String getThisMonthStart() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return sdf.format(calendar.getTime()) + " 00:00:01";
    }

    /**
     * Day 1, plus one month, minus one day gives this month's last day, e.g. March 31 from any day
     * of March.
     */
    public static String getThisMonthEnd() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, +1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return sdf.format(calendar.getTime()) + " 23:59:59";
    }

    /**
     * Makes the same choice of year as formatFullDateWithWeekday, with a line break after the date
     * instead of a space.
     */
    public static String formatFullDateWithWeekdayLines(Long firstShowTime) {
        if (isSameYear(firstShowTime)) {
            return formatDateWithPattern(firstShowTime, "MM月dd日") + "\n" + getWeekdayName(firstShowTime) + " " + formatDateWithPattern(firstShowTime, "HH:mm");
        } else {
            return formatDateWithPattern(firstShowTime, "yyyy年MM月dd日") + "\n" + getWeekdayName(firstShowTime) + " " + formatDateWithPattern(firstShowTime, "HH:mm");
        }
    }

    /**
     * Always prints the year on both ends and breaks the line after the hyphen, even when both
     * ends fall on the same day.
     */
    public static String formatDateRangeLines(long startTime, long endTime) {
        String startTimeStr = formatDateWithPattern(startTime, "yyyy年MM月dd日");
        String endTimeStr = formatDateWithPattern(endTime, "yyyy年MM月dd日");
        return startTimeStr + " " + getWeekdayName(startTime) + " " + formatDateWithPattern(startTime, "HH:mm") + "-" + "\n" +
                endTimeStr + " " + getWeekdayName(endTime) + " " + formatDateWithPattern(endTime, "HH:mm");
    }

    /**
     * Works like formatDateRange but never merges a same-day range, so both ends always show date,
     * weekday and time.
     */
    public static String formatDateRangeMixed(long startTime, long endTime) {
        String startTimeStr;
        if (isSameYear(startTime)) {
            startTimeStr = formatDateWithPattern(startTime, "MM月dd日");
        } else {
            startTimeStr = formatDateWithPattern(startTime, "yyyy年MM月dd日");
        }
        String endTimeStr;
        if (isSameYear(endTime)) {
            endTimeStr = formatDateWithPattern(endTime, "MM月dd日");
        } else {
            endTimeStr = formatDateWithPattern(endTime, "yyyy年MM月dd日");
        }
        return startTimeStr + " " + getWeekdayName(startTime) + " " + formatDateWithPattern(startTime, "HH:mm") + "-"
                + endTimeStr + " " + getWeekdayName(endTime) + " " + formatDateWithPattern(endTime, "HH:mm");
    }

    /**
     * Resets weekOffset and returns this week's Monday; on a Sunday that is six days earlier.
     */
    public static String getThisWeekStart() {
        int mondayOffset;
        weekOffset = 0;

        mondayOffset = getMondayOffset();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.add(Calendar.DAY_OF_MONTH, mondayOffset);
        Date date = gregorianCalendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date) + " 00:00:01";
    }

    /**
     * The result always lies from -6 to 0: Monday gives 0, Tuesday -1, and so on to Saturday -5,
     * with Sunday -6.
     */
    private static int getMondayOffset() {
        Calendar c = Calendar.getInstance();
        // Converts to 0 for Sunday through 6 for Saturday. Monday gives 0, and other days give 1 -
        // dw. Sunday gives -6, which means the preceding Monday, so a Sunday ends the current
        // week.
        int dw = c.get(Calendar.DAY_OF_WEEK) - 1;
        switch (dw) {
            case 0:
                return -6;
            case 1:
                return 0;
            default:
                return 1 - dw;
        }
    }
}
