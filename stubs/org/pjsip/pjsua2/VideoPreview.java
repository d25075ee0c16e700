// Stand-in for pjsua2's VideoPreview: a camera preview; there is no capture device on this host.
package org.pjsip.pjsua2;

public class VideoPreview {
    private final int deviceId;

    public VideoPreview(int deviceId) {
        this.deviceId = deviceId;
    }

    public void start(VideoPreviewOpParam param) throws Exception {
        throw new Exception("No video capture device " + deviceId);
    }

    public void stop() throws Exception {
        // Never started, so there is nothing to stop.
    }
}
