// Stand-in for pjsua2's OnInstantMessageParam: a received SIP MESSAGE, argument of Account.onInstantMessage.
package org.pjsip.pjsua2;

/**
 * Fields of a received MESSAGE, set only by the package-private constructor.
 */
public class OnInstantMessageParam {
    private final String fromUri;
    private final String toUri;
    private final String contactUri;
    private final String contentType;
    private final String msgBody;
    private final SipRxData rdata;

    OnInstantMessageParam(String fromUri, String toUri, String contactUri, String contentType, String msgBody,
            SipRxData rdata) {
        this.fromUri = fromUri;
        this.toUri = toUri;
        this.contactUri = contactUri;
        this.contentType = contentType;
        this.msgBody = msgBody;
        this.rdata = rdata;
    }

    public String getFromUri() {
        return fromUri;
    }

    public String getToUri() {
        return toUri;
    }

    public String getContactUri() {
        return contactUri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public SipRxData getRdata() {
        return rdata;
    }
}
