// Stand-in for pjsua2's OnRegStateParam: argument of Account.onRegState.
package org.pjsip.pjsua2;

/**
 * Registration result fields, set only by the package-private constructor.
 */
public class OnRegStateParam {
    private final int status;
    private final int code;
    private final String reason;
    private final SipRxData rdata;
    private final long expiration;

    OnRegStateParam(int status, int code, String reason, SipRxData rdata, long expiration) {
        this.status = status;
        this.code = code;
        this.reason = reason;
        this.rdata = rdata;
        this.expiration = expiration;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public SipRxData getRdata() {
        return rdata;
    }

    public long getExpiration() {
        return expiration;
    }
}
