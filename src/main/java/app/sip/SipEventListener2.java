/*
 * Declares the callbacks a SIP event listener implements: registration state, incoming calls, call
 * state changes with call start and end, instant messages, buddy presence and call media state.
 * Implementations receive pjsua2 info objects or plain message fields, depending on the callback.
 */
package app.sip;

import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;

import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.SipEvent;

public interface SipEventListener2 {

	void onRegistrationState(boolean registration);

	void onIncomingCall(final int callId, RegistrationState remoteInfo);

	void onCallState(final SipCall sipCall, final CallInfo callInfo, final SipEvent event);

	void onCallEnded(final SipCall sipCall, final CallInfo callInfo);

	void onCallStarted(final SipCall sipCall, final CallInfo callInfo);

	void onAccountStateChanged(final String mimeType, String x_msgid, String content, String richMediaId, String emojiPacketId, String emojiId);

	void onInstantMessage(final String from, final String to, final String mimeType,final int isPhoneTransfer, final String
            content, final long timestamp);

	void onBuddyState(final BuddyInfo buddyInfo);
	void onCallMediaState(SipCallSessionImpl callSession, long remoteVideoWindowHandle, long routeToAudio);

}
