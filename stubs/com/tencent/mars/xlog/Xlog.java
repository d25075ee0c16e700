// Stand-in for Tencent Mars Xlog (native file appender): writes every line to android.util.Log.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {
    private static volatile int appenderLevel = Log.LEVEL_VERBOSE;

    /**
     * Native xlog opens a compressed log file in logDir; this one only keeps the level, the
     * lines go to logcat.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
        appenderLevel = level;
        android.util.Log.i("Xlog", "appender opened, level " + level + ", dir " + logDir + ", prefix " + nameprefix);
    }

    /** Logcat is the only output here, so it stays on either way. */
    public static void setConsoleLogOpen(boolean isOpen) {
    }

    @Override
    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (appenderLevel <= Log.LEVEL_VERBOSE) {
            android.util.Log.v(tag, log);
        }
    }

    @Override
    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (appenderLevel <= Log.LEVEL_INFO) {
            android.util.Log.i(tag, log);
        }
    }

    @Override
    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (appenderLevel <= Log.LEVEL_DEBUG) {
            android.util.Log.d(tag, log);
        }
    }

    @Override
    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (appenderLevel <= Log.LEVEL_WARNING) {
            android.util.Log.w(tag, log);
        }
    }

    @Override
    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (appenderLevel <= Log.LEVEL_ERROR) {
            android.util.Log.e(tag, log);
        }
    }
}
