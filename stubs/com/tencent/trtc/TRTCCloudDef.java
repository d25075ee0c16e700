// Stand-in for Tencent TRTC's TRTCCloudDef: value types passed to TRTC callbacks.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;

    // Who enters which room; strRoomId wins over roomId when set.
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String strRoomId;
    }

    public static class TRTCQuality {
        public String userId;
        // 0 unknown, 1 excellent ... 6 down.
        public int quality;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        // 0 to 100.
        public int volume;
    }
}
