// Stand-in for pjsua2's MediaFormatVideo: size, frame rate and bit rates of a video format.
package org.pjsip.pjsua2;

/**
 * Video format values with setters. Every field is 0 until set, and copy returns a separate
 * instance with the same five values.
 */
public class MediaFormatVideo {
    private long width;
    private long height;
    private long fpsNum;
    private long avgBps;
    private long maxBps;

    MediaFormatVideo copy() {
        MediaFormatVideo c = new MediaFormatVideo();
        c.width = width;
        c.height = height;
        c.fpsNum = fpsNum;
        c.avgBps = avgBps;
        c.maxBps = maxBps;
        return c;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getFpsNum() {
        return fpsNum;
    }

    public void setFpsNum(long fpsNum) {
        this.fpsNum = fpsNum;
    }

    public long getAvgBps() {
        return avgBps;
    }

    public void setAvgBps(long avgBps) {
        this.avgBps = avgBps;
    }

    public long getMaxBps() {
        return maxBps;
    }

    public void setMaxBps(long maxBps) {
        this.maxBps = maxBps;
    }
}
