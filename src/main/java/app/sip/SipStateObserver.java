package app.sip;

import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;

import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.SipEvent;

/**
 * Callbacks of the pjsua2 account and calls: registration, incoming calls, call and media
 * states, instant messages.
 */
public interface SipStateObserver {

    void onRegStarted(boolean registration);

    void onRegState(int accountId, OnRegStateParamWrap param);

    void onIncomingCall(SipCall call, CallInfo callInfo);

    void onCallState(SipCall call, CallInfo callInfo, SipEvent event);

    void onCallMediaState(SipCall call, CallInfo callInfo);

    void onStreamArrive(SipCallSessionImpl session, long width, long height);

    void onBuddyState(BuddyInfo buddyInfo);

    void onInstantMessage(String msg, String fromUri, String toUri, String contactUri, String mimeType, String msgBody);

    void onInstantMessageStatus(String messageId, String toUri, String msgBody, int code, String reason, long hashCode);

    /** The remote video size changed. */
    default void onCallMediaState(SipCallSessionImpl session, long width, long height) {
        onStreamArrive(session, width, height);
    }

    /** Media became active: handled like any media state change. */
    default void onCallStarted(SipCall call, CallInfo callInfo) {
        onCallMediaState(call, callInfo);
    }
}
