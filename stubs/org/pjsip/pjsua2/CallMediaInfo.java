// Stand-in for pjsua2's CallMediaInfo: one media line of a call (type, direction, status, video ids).
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private final long index;
    private final int type;
    private final int dir;
    private int status;
    private final int videoIncomingWindowId;
    private final int videoCapDev;

    CallMediaInfo(long index, int type, int dir, int status, int videoIncomingWindowId, int videoCapDev) {
        this.index = index;
        this.type = type;
        this.dir = dir;
        this.status = status;
        this.videoIncomingWindowId = videoIncomingWindowId;
        this.videoCapDev = videoCapDev;
    }

    public long getIndex() {
        return index;
    }

    // 1 audio, 2 video.
    public int getType() {
        return type;
    }

    // 3 is encoding and decoding.
    public int getDir() {
        return dir;
    }

    // 0 none, 1 active, 2 local hold, 3 remote hold, 4 error.
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVideoIncomingWindowId() {
        return videoIncomingWindowId;
    }

    public int getVideoCapDev() {
        return videoCapDev;
    }
}
