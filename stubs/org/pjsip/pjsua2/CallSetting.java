// Stand-in for pjsua2's CallSetting: media counts and flags of a call.
package org.pjsip.pjsua2;

public class CallSetting {
    // Flag bits as the callers use them: 1 unhold, 2 update contact.
    public static final int FLAG_UNHOLD = 1;
    public static final int FLAG_UPDATE_CONTACT = 2;

    private long flag;
    private long audioCount = 1;
    private long videoCount = 1;

    public CallSetting() {
    }

    CallSetting copy() {
        CallSetting c = new CallSetting();
        c.flag = flag;
        c.audioCount = audioCount;
        c.videoCount = videoCount;
        return c;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public long getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }
}
