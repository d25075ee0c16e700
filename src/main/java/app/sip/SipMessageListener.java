package app.sip;

/** The message observer the SIP service registers with SipManager2.addAccountObserver. */
public interface SipMessageListener extends IMessageEventObserver {
}
