/*
 * Static logging facade that filters each call against one shared level field, where higher
 * numbers let more through. Each method replaces an empty tag with DEFAULT_TAG and forwards to the
 * xlog Log class. d2, i2 and v split messages longer than MAX_SLICE_LENGTH into indexed slices.
 * Every method except v also prints to stdout when consoleEnabled is set. init should run before
 * logging so that xlog's native appender is opened and installed.
 */
package app.util;

import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.utils.BatchExecutor;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class AppLog {
    private static final String DEFAULT_TAG = "defaul_log_tag";
    /**
     * Messages longer than this are passed to BatchExecutor.splitSlices with this length, and each
     * piece is logged with a "slice:" and index prefix.
     */
    private static final int MAX_SLICE_LENGTH = 1000;

    public static final int LEVEL_ALL = 6;
    public static final int LEVEL_VERBOSE = 5;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_ERROR = 1;
    /**
     * Each method logs only when this value is at least its own constant, so at LEVEL_INFO i2, w
     * and e2 write while d2 and v are dropped.
     */
    private static int level = LEVEL_ERROR;

    private static boolean consoleEnabled = false;

    public static void d2(String tag, String log) {
        if (level >= LEVEL_DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = DEFAULT_TAG;
            }
            // 大文本日志拆分输出。
            if (log.length() > MAX_SLICE_LENGTH) {
                // The anonymous callback needs an effectively final copy because tag may have been
                // reassigned above.
                final String logTag = tag;
                BatchExecutor.splitSlices(log, MAX_SLICE_LENGTH, new BatchExecutor.SliceCallback() {
                    @Override
                    public void onSlice(int index, String slice) {
                        Log.d(logTag, "slice:" + index + " " + slice);
                    }
                });
            } else {
                Log.d(tag, log);
            }
        }
        // The console echo is checked apart from the level gate, so it can print even when the
        // level filters the message.
        if (consoleEnabled) {
            System.out.println(tag + " : " + log);
        }
    }

    public static void e2(String tag, String log) {
        if (level >= LEVEL_ERROR) {
            if (TextUtils.isEmpty(tag)) {
                tag = DEFAULT_TAG;
            }
            Log.e(tag, log);
        }
        if (consoleEnabled) {
            System.out.println(tag + " : " + log);
        }
    }

    public static void errorWithTrace(String tag, String msg, Throwable tr) {
        if (level >= LEVEL_ERROR) {
            if (TextUtils.isEmpty(tag)) {
                tag = DEFAULT_TAG;
            }
            // Hands the throwable to xlog so that the stack trace is written with the message.
            Log.printErrStackTrace(tag, tr, msg, "");
        }
        if (consoleEnabled) {
            System.out.println(tag + " : " + msg + " " + android.util.Log.getStackTraceString(tr));
        }
    }

    public static int getLevel() {
        return level;
    }

    public static void i2(String tag, String log) {
        if (level >= LEVEL_INFO) {
            if (TextUtils.isEmpty(tag)) {
                tag = DEFAULT_TAG;
            }
            // 大文本日志拆分输出。
            if (log.length() > MAX_SLICE_LENGTH) {
                final String logTag = tag;
                BatchExecutor.splitSlices(log, MAX_SLICE_LENGTH, new BatchExecutor.SliceCallback() {
                    @Override
                    public void onSlice(int index, String slice) {
                        Log.i(logTag, "slice:" + index + " " + slice);
                    }
                });
            } else {
                Log.i(tag, log);
            }
        }
        if (consoleEnabled) {
            System.out.println(tag + " : " + log);
        }
    }

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void init(boolean isMainProcess, boolean debugMode) {
        // Console output is enabled either by debugMode or by a stored log level of at least
        // LEVEL_VERBOSE.
        boolean consoleLogOpen = debugMode || SettingsHelper
                .getInstance(MyApplication.getApp().getContext())
                .getLogLevel() >= LEVEL_VERBOSE;
        // The facade's own gate is set to verbose no matter what debugMode is.
        AppLog.setLevel(LEVEL_VERBOSE);
        com.tencent.mars.xlog.Log.setLevel(0, false);

        try {
            // Native libraries must load before any Xlog call; if either is missing, the error is
            // reported through e2 and setLogImp is never reached.
            System.loadLibrary("stlport_shared");
            System.loadLibrary("marsxlog");
            Xlog.appenderOpen(0, 0, AppConstants.LOG_DIR,
                    AppConstants.LOG_PREFIX, isMainProcess ? "main" : "core", "");
            Xlog.setConsoleLogOpen(consoleLogOpen);
            // Installed after the appender is opened, so that Log calls are routed to it.
            com.tencent.mars.xlog.Log.setLogImp(new Xlog());
        } catch (UnsatisfiedLinkError e) {
            AppLog.e2("", "UnsatisfiedLinkError: " + e.getMessage());
        }
    }

    public static void v(String tag, String log) {
        if (level >= LEVEL_VERBOSE) {
            if (TextUtils.isEmpty(tag)) {
                tag = DEFAULT_TAG;
            }
            // 大文本日志拆分输出。
            if (log.length() > MAX_SLICE_LENGTH) {
                final String logTag = tag;
                BatchExecutor.splitSlices(log, MAX_SLICE_LENGTH, new BatchExecutor.SliceCallback() {
                    @Override
                    public void onSlice(int index, String slice) {
                        Log.v(logTag, "slice:" + index + " " + slice);
                    }
                });
            } else {
                Log.v(tag, log);
            }
        }
    }

    public static void w(String tag, String log) {
        if (level >= LEVEL_WARN) {
            if (TextUtils.isEmpty(tag)) {
                tag = DEFAULT_TAG;
            }
            Log.w(tag, log);
        }
        if (consoleEnabled) {
            System.out.println(tag + " : " + log);
        }
    }
}
