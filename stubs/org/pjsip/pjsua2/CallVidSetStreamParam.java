// Stand-in for pjsua2's CallVidSetStreamParam: parameters of Call.vidSetStream.
package org.pjsip.pjsua2;

public class CallVidSetStreamParam {
    private int capDev = -1;

    public int getCapDev() {
        return capDev;
    }

    public void setCapDev(int capDev) {
        this.capDev = capDev;
    }
}
