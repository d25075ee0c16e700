// Stand-in for pjsua2's MediaConfig: media settings of the endpoint.
package org.pjsip.pjsua2;

public class MediaConfig {
    private long clockRate = 16000;

    public long getClockRate() {
        return clockRate;
    }

    public void setClockRate(long clockRate) {
        this.clockRate = clockRate;
    }
}
