package app.util2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateUtils2 {
    /**
     *
     * @param date
     *            字符串形式的日期,
     * @return
     */
    public static Date parseDate(String date) {
        // A new SimpleDateFormat on every call, because instances are not thread-safe. Null or
        // unparseable input returns null instead of throwing.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return fmt.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按指定的格式转换由字符串表示的时间为java.util.Date
     *
     * @param date
     *            字符串形式的日期,
     * @param format
     *            日期格式
     */
    public static final Date parseDateWithPattern(String date, String format) {
        // An invalid pattern throws here, outside the try, so it reaches the caller instead of
        // becoming null.
        DateFormat fmt = new SimpleDateFormat(format);
        try {
            return fmt.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static Calendar toCalendar(String dateTime) {
        return new DateTime(dateTime).toCalendar(Locale.CHINA);
    }

    /**
     * 将毫秒转换为 yyyy-MM-dd 的字符串时间格式表示
     * @param millis
     * @return
     */
    public static String formatMillis(Long millis){
        // millis is unboxed here, so a null millis throws NullPointerException.
        return formatDay(new java.util.Date(millis));
    }

    /**
     * 将毫秒转换为 默认的时间格式表示
     * @param millis
     * @param pattern
     * @return
     */
    public static String formatMillisWithPattern(Long millis,String pattern){
        // millis is unboxed here, so a null millis throws NullPointerException.
        return formatWithPattern(new java.util.Date(millis), pattern);
    }

    /**
     * 为给定的日期加上年
     *
     * @param date
     *            给定的日期
     * @param years
     *            要加上的年
     * @return 加年后的日期
     */
    public static final Date addYears(Date date, int years) {
        if (date == null)
            return null;
        return new DateTime(date).plusYears(years).toDate();
    }

    /**
     * 为给定的日期加上月
     *
     * @param date
     *            给定的日期
     * @param months
     *            要加上的月
     * @return 加月后的日期
     */
    public static final Date addMonths(Date date, int months) {
        if (date == null)
            return null;
        return new DateTime(date).plusMonths(months).toDate();
    }

    /**
     * 为给定的日期加上天数
     *
     * @param date
     *            给定的日期
     * @param days
     *            要加上的天数
     * @return 加天后的日期
     */
    public static final Date addDays(Date date, int days) {
        if (date == null)
            return null;
        return new DateTime(date).plusDays(days).toDate();
    }

    /**
     * 为给定的日期加上周数
     *
     * @param date
     *            给定的日期
     * @param weeks
     *            要加上的周数
     * @return 加周后的日期
     */
    public static Date addWeeks(Date date, int weeks) {
        if (date == null)
            return null;
        return new DateTime(date).plusWeeks(weeks).toDate();
    }

    /**
     * 为给定的日期加上小时
     *
     * @param date
     *            给定的日期
     * @param hours
     *            要加上的小时
     * @return 加小时后的日期
     */
    public static final Date addHours(Date date, int hours) {
        if (date == null)
            return null;
        return new DateTime(date).plusHours(hours).toDate();
    }

    /**
     * 对给定的日期进行调整。
     *
     * @param date
     *            给定的日期
     * @param addYears
     *            要加上的年
     * @param addMonths
     *            要加上的月
     * @param addDays
     *            要加上的天
     * @param addHours
     *            要加上的小时
     * @return 调整后的日期
     */
    public static final Date addFields(Date date, int addYears, int addMonths, int addDays, int addHours) {
        if (date == null)
            return null;
        return new DateTime(date).plusYears(addYears)
                .plusMonths(addMonths)
                .plusDays(addDays)
                .plusHours(addHours)
                .toDate();
    }

    /**
     * 为给定的日期加上分钟
     *
     * @param date
     *            给定的日期
     * @param minute
     *            要加上的分钟
     * @return 加分钟后的日期
     */
    public static Date addMinutes(Date date, int minute) {
        if (date == null)
            return null;
        return new DateTime(date).plusMinutes(minute).toDate();
    }

    /**
     * 为给定的日期加上秒
     *
     * @param date
     *            给定的日期
     * @param second
     *            要加上的秒
     * @return 加秒后的日期
     */
    public static Date addSeconds(Date date, int second) {
        if (date == null)
            return null;
        return new DateTime(date).plusSeconds(second).toDate();
    }

    /**
     * 验证日期1和日期2之间大小关系
     *
     * @param firstDate
     * @param secondDate
     * @param fieldvalue 0=年 1=月 2=日 3=时 4=分 5=秒
     * @return true 日期1在该精度上早于日期2<br />
     * false 其他情况
     */
    public static boolean isEarlierThan(Date firstDate, Date secondDate, int fieldvalue) {
        if (firstDate == null || secondDate == null)
            return false;
        // Both dates become 14 digits. A prefix of length 4, 6, 8, 10, 12 or 14 keeps the fields
        // down to year, month, day, hour, minute or second, and finer fields are ignored. Two
        // times on different days of the same month compare equal at fieldvalue 1, so the result
        // is false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String T1 = sdf.format(firstDate);
        String T2 = sdf.format(secondDate);
        switch (fieldvalue) {
            case 0:
                return Long.parseLong(T1.substring(0, 4)) < Long.parseLong(T2.substring(0, 4));
            case 1:
                return Long.parseLong(T1.substring(0, 6)) < Long.parseLong(T2.substring(0, 6));
            case 2:
                return Long.parseLong(T1.substring(0, 8)) < Long.parseLong(T2.substring(0, 8));
            case 3:
                return Long.parseLong(T1.substring(0, 10)) < Long.parseLong(T2.substring(0, 10));
            case 4:
                return Long.parseLong(T1.substring(0, 12)) < Long.parseLong(T2.substring(0, 12));
            case 5:
                return Long.parseLong(T1.substring(0, 14)) < Long.parseLong(T2.substring(0, 14));
        }
        // A fieldvalue outside 0..5 returns false, and so do dates that are equal at the chosen
        // precision.
        return false;
    }

    /**
     * 按指定的格式转换java.util.Date为由字符串表示的时间
     *
     * @param date
     * @param format
     *            参见：{@link java.text.SimpleDateFormat SimpleDateFormat}
     * @return
     */
    public static final String formatWithPattern(Date date, String format) {
        // Null in, null out, so formatDay and formatDateTime also return null for a null date.
        if (date == null)
            return null;
        return new DateTime(date).toString(format);
    }

    /**
     * 将时间转换为yyyy-MM-dd的时间字符串表示
     *
     * @param date
     * @return
     */
    public static final String formatDay(Date date) {
        return formatWithPattern(date, "yyyy-MM-dd");
    }

    /**
     * 将时间转换为yyyy-MM-dd HH:mm:ss的时间字符串表示
     *
     * @param date
     * @return
     */
    public static final String formatDateTime(Date date) {
        return formatWithPattern(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取今天的日期<br />
     *
     * @return 当天日期
     */
    public static String today() {
        // Each of these methods reads the clock anew. Combining two calls, such as hour then
        // minute, can mix values from either side of a boundary.
        return new DateTime().toString("yyyy-MM-dd");
    }

    /**
     * 获取当前时间的「天」
     *
     * @return
     */
    public static String currentDay() {
        return new DateTime().toString("dd");
    }

    /**
     * 获取当前时间的「小时」
     *
     * @return
     */
    public static String currentHour() {
        return new DateTime().toString("HH");
    }

    /**
     * 获取当前时间的「分钟」
     *
     * @return
     */
    public static String currentMinute() {
        return new DateTime().toString("mm");
    }

    /**
     * 获取当前时间的「月」
     *
     * @return
     */
    public static String currentMonth() {
        return new DateTime().toString("MM");
    }

    /**
     * 获取当前时间的「秒」
     *
     * @return
     */
    public static String currentSecond() {
        return new DateTime().toString("ss");
    }

    /**
     * 获取现在时间 format : yyyy-MM-dd HH:mm:ss
     *
     * @return 返回短时间字符串格式yyyy-MM-dd HH:mm:ss
     */
    public static String now() {
        return new DateTime().toString("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取当前时间的「年」
     *
     * @return
     */
    public static String currentYear() {
        return new DateTime().toString("yyyy");
    }

    /**
     * 将时间转化为相对于现在的时间表述方式
     *
     * @param date
     * @return
     */
    public static String toRelativeTime(Date date) {
        if (date == null)
            return "";
        // Elapsed time is cut down to whole minutes by integer division. Anything under one
        // minute, including a future date, shows as 1分钟前.
        Long diff = System.currentTimeMillis() - date.getTime();
        diff = diff / 1000 / 60;
        if (diff < 1) {
            diff = 1l;
        }
        String text = "";
        // Worked numbers: 150 minutes gives 2 hours, so "2小时前". 200 hours is over 7*24, and
        // 200/7/24 = 1, so "1周前". Exactly 720 hours is not over 30*24, so it gives 720/7/24 = 4
        // weeks, "4周前".
        if (diff >= 60) {
            // 以小时计
            diff = diff / 60;
            if (diff >= 24) {
                // 以天计
                if (diff > 30 * 24) {
                    text = "1月前";
                } else if (diff > 7 * 24 && diff <= 30 * 24) {
                    text = diff / 7 / 24 + "周前";
                } else {
                    text = diff / 24 + "天前";
                }
            } else {
                text = diff + "小时前";
            }
        } else {
            text = diff.intValue() + "分钟前";
        }
        return text;
    }

    /**
     * 以 yyyy-MM-01 格式获取当月第1天
     *
     * @param date
     * @return 首月月初时间
     */
    public static Date firstDayOfMonth(Date date) {
        if (date == null)
            return null;
        // Going through a yyyy-MM string and back drops the time of day, so the result is the
        // start of the 1st.
        return parseDate(formatWithPattern(date, "yyyy-MM") + "-01");
    }

    /**
     * 以 yyyy-MM-dd 格式获取当月最后一天
     *
     * @param date
     * @return 月末时间
     */
    public static Date lastDayOfMonth(Date date) {
        if (date == null)
            return null;
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The month length comes from the Calendar, so it is 28 to 31. February is 29 in a leap
        // year.
        final int day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return parseDate(formatWithPattern(date, "yyyy-MM") + "-" + day);
    }

    public static String getWeekday(Date date) {
        return new DateTime(date).dayOfWeek().getAsText();
    }

    /**
     * 返回 year 是不是闰年
     */
    public static boolean isLeapYear(int year) {
        // 非整百年, 能被4整除为闰年
        if ((year % 100) != 0) {
            if ((year % 4) == 0) {
                return true;
            }
        } else {
            // 整百年, 能被400整除的是闰年,如2000年是闰年，1900年不是闰年
            if ((year % 400) == 0) {
                return true;
            }
        }
        // Non-century years not divisible by 4, and century years not divisible by 400, end here,
        // for example 2023 and 2100.
        return false;
    }

    /**
     * 判断所给的是否为今天
     *
     * @param date
     *            日期
     * @return 如果传递的日期是今天返回true, 否则返回false
     */
    public static boolean isToday(Date date) {
        if (date == null)
            return false;
        Date today = addFields(new java.util.Date(), 0, 0, 0, 0);
        // Both sides are compared as yyyy-MM-dd strings, so any time on the same calendar day
        // matches.
        String dateString = formatDay(today);
        String compare = formatDay(date);
        if (dateString.equals(compare)) {
            return true;
        }
        return false;
    }
}
