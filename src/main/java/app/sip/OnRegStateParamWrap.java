/*
 * Holds the code, reason, expiration and full SIP message of a registration result, read once from
 * the pjsua2 parameter when it is constructed.
 */
package app.sip;

import org.pjsip.pjsua2.OnRegStateParam;

/** The values of a registration result, copied out of the pjsua2 parameter. */
public class OnRegStateParamWrap {
    private final int code;
    private final String reason;
    private final long expiration;
    private final String wholeMsg;

    public OnRegStateParamWrap(OnRegStateParam prm) {
        code = prm.getCode();
        reason = prm.getReason();
        expiration = prm.getExpiration();
        // The full message is "" when the result has no received data.
        wholeMsg = prm.getRdata() != null ? prm.getRdata().getWholeMsg() : "";
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getWholeMsg() {
        return wholeMsg;
    }
}
