// Stand-in for Tencent Bugly's CrashReport (native crash reporter): logs the calls, reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    /** Settings the app passes at start; kept only to be logged. */
    public static class UserStrategy {
        private boolean uploadProcess = true;
        private String deviceID;
        private String deviceModel;

        public UserStrategy(Context context) {
        }

        public synchronized UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        public synchronized UserStrategy setDeviceID(String deviceID) {
            this.deviceID = deviceID;
            return this;
        }

        public synchronized UserStrategy setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        @Override
        public String toString() {
            return "uploadProcess=" + uploadProcess + ", deviceID=" + deviceID + ", deviceModel=" + deviceModel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "initCrashReport appId=" + appId + ", debug=" + isDebug + ", " + strategy + " (stand-in, nothing uploaded)");
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    /**
     * The context is ignored; this overload only logs through the one-argument form.
     */
    public static void setUserId(Context context, String userId) {
        setUserId(userId);
    }
}
