// Stand-in for Tencent LiteAV's TXCLog: the SDK logger; writes to logcat and the TRTC log listener.
package com.tencent.liteav.basic.log;

import android.util.Log;

import com.tencent.trtc.TRTCCloud;

public class TXCLog {
    public static void d(String tag, String msg) {
        write(Log.DEBUG, 1, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, 2, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, 3, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, 4, tag, msg);
    }

    private static void write(int priority, int trtcLevel, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        TRTCCloud.dispatchLog(msg, trtcLevel, tag);
    }
}
