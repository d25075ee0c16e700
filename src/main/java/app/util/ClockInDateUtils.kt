/*
 * Formats and parses clock times in a fixed GMT+8 zone with the Chinese locale, taking "now" from
 * ServerTime.getServiceTime() rather than the device clock. Each formatter comes from getSdf and
 * is created fresh on every call, so no SimpleDateFormat instance is shared between callers.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 时间日期格式化工具类
 */
object ClockInDateUtils {

    val THIS_FILE: String = "ClockInDateUtils"

    private fun getSdf(pattern: String): SimpleDateFormat {
        val ret = SimpleDateFormat(pattern, Locale.CHINA)
        ret.timeZone = TimeZone.getTimeZone("GMT+8:00")
        return ret
    }

    /**
     * 获取时间戳
     */
    fun date2TimeStamp(strTime: String): Long {
        val result: Long
        try {
            // Prefixes the current day, so "08:30:00" is parsed as "<today> 08:30:00" in GMT+8 and
            // returned as epoch milliseconds; a parse failure is logged and gives 0.
            result = getSdf("yyyy-MM-dd HH:mm:ss").parse("${getCurrentDay()} $strTime").time
        } catch (e: Exception) {
            AppLog.errorWithTrace(THIS_FILE, "date2TimeStamp", e)
            return 0
        }

        return result
    }

    /**
     * 格式化时间戳
     */
    fun formatHourAndMin(seconds: Long): String? {
        val sdf = hourAndMinSdf
        // Input is in seconds and is scaled to the milliseconds Date expects: 90061 is 25:01:01
        // after epoch UTC, formatted in GMT+8 as "09:01".
        val date = Date(seconds * 1000)
        return sdf.format(date)
    }

    fun getCurrentDay(): String? {
        val sdf = getSdf("yyyy-MM-dd")
        return sdf.format(ServerTime.getServiceTime())
    }

    fun getCurrentHour(): String? {
        val sdf = getSdf("HH")
        return sdf.format(ServerTime.getServiceTime())
    }

    fun getCurrentHourAndMin(): String? {
        val sdf = hourAndMinSdf
        return sdf.format(ServerTime.getServiceTime())
    }

    fun getCurrentMin(): String? {
        val sdf = getSdf("mm")
        return sdf.format(ServerTime.getServiceTime())
    }

    /**
     * A getter, so each access builds a new formatter.
     */
    val hourAndMinSdf: SimpleDateFormat
        get() = getSdf("HH:mm")

}
