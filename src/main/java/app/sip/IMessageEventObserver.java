package app.sip;

/** Receives the SIP MESSAGEs of the account and the delivery status of the ones sent. */
public interface IMessageEventObserver {

    void onInstantMessage(String msg, String fromUri, String toUri, String contactUri, String mimeType, String msgBody);

    void onInstantMessageStatus(String messageId, String toUri, String msgBody, int code, String reason, long hashCode);
}
