package lib.chat.common.core.util;

import android.content.Context;

import java.io.File;

import app.util.AppConstants;
import app.util.AppLog;

/** Turns on full logging when log collection is asked for (setting or test accounts). */
public class LogCollector {
    private static final String TAG = "LogCollector";

    public static void init(Context context) {
        if (AppConstants.LOG_DIR != null) {
            new File(AppConstants.LOG_DIR).mkdirs();
        }
    }

    public static void collectLogs(Context context) {
        AppLog.setLevel(AppLog.LEVEL_ALL);
        AppLog.i2(TAG, "collecting all logs");
    }
}
