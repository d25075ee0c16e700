/*
 * Sends every message to two logs: the TRTC SDK's TXCLog at the matching level, then the app log.
 */
package app.meeting.trtc.model;

import com.tencent.liteav.basic.log.TXCLog;

import app.util.AppLog;

public class TrtcLogger {

    /**
     * The level letter is not passed on; every app-log copy goes through AppLog.d2.
     */
    private static void writeLog(String level, String tag, String message) {
        AppLog.d2(tag, message);
    }

    public static void debug(String tag, String message) {
        TXCLog.d(tag, message);
        writeLog("d", tag, message);
    }

    public static void error(String tag, String message) {
        TXCLog.e(tag, message);
        writeLog("e", tag, message);
    }

    public static void info(String tag, String message) {
        TXCLog.i(tag, message);
        writeLog("i", tag, message);
    }

    public static void warn(String tag, String message) {
        TXCLog.w(tag, message);
        writeLog("w", tag, message);
    }
}
