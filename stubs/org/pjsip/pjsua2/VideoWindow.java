// Stand-in for pjsua2's VideoWindow: a remote video window; nothing is rendered here.
package org.pjsip.pjsua2;

public class VideoWindow {
    private final int winId;
    private VideoWindowHandle window;

    public VideoWindow(int winId) {
        this.winId = winId;
    }

    public int getWinId() {
        return winId;
    }

    public void setWindow(VideoWindowHandle window) throws Exception {
        this.window = window;
    }
}
