// Stand-in for pjsua2's UaConfig: user agent settings of the endpoint.
package org.pjsip.pjsua2;

/**
 * Unlike pjsua2's UaConfig, this stub is no PersistentObject, so it cannot be saved or loaded.
 */
public class UaConfig {
    private String userAgent = "";
    private long threadCnt = 1;
    private int natTypeInSdp = 1;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public long getThreadCnt() {
        return threadCnt;
    }

    public void setThreadCnt(long threadCnt) {
        this.threadCnt = threadCnt;
    }

    public int getNatTypeInSdp() {
        return natTypeInSdp;
    }

    public void setNatTypeInSdp(int natTypeInSdp) {
        this.natTypeInSdp = natTypeInSdp;
    }
}
