// Stand-in for Tencent TRTC's TRTCCloudListener: the room callbacks (empty unless overridden) and the log listener.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    // result > 0: entered after that many ms; < 0: the error code.
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    // A remote user's camera picture started (true) or stopped (false).
    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public abstract static class TRTCLogListener {
        // level: 0 verbose, 1 debug, 2 info, 3 warning, 4 error.
        public abstract void onLog(String log, int level, String module);
    }
}
