// Stand-in for Tencent TRTC's TRTCCloudListener: SDK callbacks; only the log listener is used.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    public abstract static class TRTCLogListener {
        // level: 0 verbose, 1 debug, 2 info, 3 warning, 4 error.
        public abstract void onLog(String log, int level, String module);
    }
}
