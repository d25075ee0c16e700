// Stand-in for Tencent TRTC's TRTCCloud: the SDK singleton and its log callback; no audio/video engine.
package com.tencent.trtc;

import android.content.Context;

public class TRTCCloud {
    private static TRTCCloud sharedInstance;
    private static volatile TRTCCloudListener.TRTCLogListener logListener;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        sharedInstance = null;
    }

    public static void setLogListener(TRTCCloudListener.TRTCLogListener listener) {
        logListener = listener;
    }

    // The SDK's own log lines (TXCLog) reach the listener here.
    public static void dispatchLog(String log, int level, String module) {
        TRTCCloudListener.TRTCLogListener l = logListener;
        if (l != null) {
            l.onLog(log, level, module);
        }
    }
}
