// Stand-in for Tencent Mars xlog's Log facade: level filter in front of a pluggable writer (android.util.Log by default).
package com.tencent.mars.xlog;

import android.os.Process;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /** The writer behind the facade; Xlog is one. */
    public interface LogImp {
        void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);
    }

    /** Used until setLogImp: writes straight to logcat. */
    private static final LogImp CONSOLE = new Xlog();
    private static volatile LogImp logImp = CONSOLE;
    private static volatile int level = LEVEL_INFO;

    public static void setLogImp(LogImp imp) {
        logImp = imp == null ? CONSOLE : imp;
    }

    /** The jni flag asks native xlog to change level too; there is none here. */
    public static void setLevel(int newLevel, boolean jni) {
        level = newLevel;
    }

    public static void v(String tag, String msg) {
        if (level <= LEVEL_VERBOSE) {
            logImp.logV(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (level <= LEVEL_DEBUG) {
            logImp.logD(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= LEVEL_INFO) {
            logImp.logI(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= LEVEL_WARNING) {
            logImp.logW(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= LEVEL_ERROR) {
            logImp.logE(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), msg);
        }
    }

    /** Formats the message with the arguments (when there are any), then appends the stack trace. */
    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        if (level > LEVEL_ERROR) {
            return;
        }
        String msg = format == null ? "" : (obj == null || obj.length == 0 ? format : String.format(format, obj));
        msg += "  " + android.util.Log.getStackTraceString(tr);
        logImp.logE(tag, "", "", 0, Process.myPid(), Thread.currentThread().getId(), mainTid(), msg);
    }

    private static long mainTid() {
        return android.os.Looper.getMainLooper().getThread().getId();
    }
}
