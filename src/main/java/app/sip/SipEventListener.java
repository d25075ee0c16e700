/*
 * Call and account events for the in-call screen. post and postDelayed let the caller run each
 * event on the listener's own thread, and the other methods carry the call id or session of the
 * event.
 */
package app.sip;

import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;

/**
 * Call events for the in-call screen; SipCallManager hands each one over through post.
 */
public interface SipEventListener {

    void post(Runnable r);

    void postDelayed(Runnable r, long delayMillis);

    void onCallUpdate(SipCallSessionImpl session, long totalRemoteBytes, long totalTcpRecvBytes);

    void onCallStatus(int callId);

    void onCallDisconnect(int callId);

    void onCallMedia(int callId);

    void onMediaStatus(int callId);

    void onCallEnded();

    void onRegistration(int callId);

    void onAccountState(int callId);

    void onCallTimeout(int callId);

    /**
     * An empty default, so listeners that ignore early call states need not implement it.
     */
    default void onCallEarly(int callId) {
    }
}
