// Stand-in for pjsua2's OnInstantMessageStatusParam: delivery result of a sent SIP MESSAGE.
package org.pjsip.pjsua2;

/**
 * Delivery result fields, set only by the package-private constructor.
 */
public class OnInstantMessageStatusParam {
    private final SWIGTYPE_p_void userData;
    private final String toUri;
    private final String msgBody;
    private final int code;
    private final String reason;
    private final SipRxData rdata;

    OnInstantMessageStatusParam(SWIGTYPE_p_void userData, String toUri, String msgBody, int code, String reason,
            SipRxData rdata) {
        this.userData = userData;
        this.toUri = toUri;
        this.msgBody = msgBody;
        this.code = code;
        this.reason = reason;
        this.rdata = rdata;
    }

    public SWIGTYPE_p_void getUserData() {
        return userData;
    }

    public String getToUri() {
        return toUri;
    }

    public String getMsgBody() {
        return msgBody;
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
}
