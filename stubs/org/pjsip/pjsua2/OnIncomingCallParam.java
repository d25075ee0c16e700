// Stand-in for pjsua2's OnIncomingCallParam: argument of Account.onIncomingCall.
package org.pjsip.pjsua2;

/**
 * Call id and request data, fixed when built.
 */
public class OnIncomingCallParam {
    private final int callId;
    private final SipRxData rdata;

    OnIncomingCallParam(int callId, SipRxData rdata) {
        this.callId = callId;
        this.rdata = rdata;
    }

    public int getCallId() {
        return callId;
    }

    public SipRxData getRdata() {
        return rdata;
    }
}
