// Stand-in for pjsua2's SipRxData: the received SIP message behind a callback.
package org.pjsip.pjsua2;

public class SipRxData {
    private final String info;
    private final String wholeMsg;
    private final String srcAddress;

    SipRxData(String info, String wholeMsg, String srcAddress) {
        this.info = info;
        this.wholeMsg = wholeMsg;
        this.srcAddress = srcAddress;
    }

    public String getInfo() {
        return info;
    }

    public String getWholeMsg() {
        return wholeMsg;
    }

    public String getSrcAddress() {
        return srcAddress;
    }
}
