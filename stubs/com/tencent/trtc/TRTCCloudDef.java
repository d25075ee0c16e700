// Stand-in for Tencent TRTC's TRTCCloudDef: value types passed to TRTC callbacks.
package com.tencent.trtc;

public class TRTCCloudDef {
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
