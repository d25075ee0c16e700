// Stand-in for pjsua2's AudDevManager: the sound device ports and echo canceller settings.
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia captureDevMedia = new AudioMedia();
    private final AudioMedia playbackDevMedia = new AudioMedia();
    private long ecTail = 200;
    private long ecOptions;

    public AudioMedia getCaptureDevMedia() throws Exception {
        return captureDevMedia;
    }

    public AudioMedia getPlaybackDevMedia() throws Exception {
        return playbackDevMedia;
    }

    public long getEcTail() throws Exception {
        return ecTail;
    }

    /**
     * Only stores both values; the library also applies them to the echo canceller of the open
     * sound device.
     */
    public void setEcOptions(long tailMsec, long options) throws Exception {
        ecTail = tailMsec;
        ecOptions = options;
    }

    public long getEcOptions() {
        return ecOptions;
    }
}
