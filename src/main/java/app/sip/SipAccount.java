/*
 * Turns each pjsua2 account callback into a plain call on the SipStateObserver. Parameters are
 * unpacked first: the incoming call id becomes a SipCall, the registration result becomes a wrap,
 * and a sent message's user data pointer becomes its id.
 */
package app.sip;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnInstantMessageStatusParam;
import org.pjsip.pjsua2.OnRegStartedParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.SWIGTYPE_p_void;

import app.util.AppLog;

/** The signed-in user's pjsua2 account; its callbacks go to the SipStateObserver. */
public class SipAccount extends Account {
    private static final String TAG = "SipAccount";
    public AccountConfig accountConfig;

    public SipAccount(AccountConfig config) {
        accountConfig = config;
    }

    /**
     * The registrar is fetched from SipManager2 at each callback; no reference to it is kept.
     */
    private SipStateObserver observer() {
        return SipManager2.getInstance().getRegistrar();
    }

    @Override
    public void onRegStarted(OnRegStartedParam prm) {
        observer().onRegStarted(prm.getRenew());
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        AppLog.d2(TAG, "onRegState code:" + prm.getCode() + " reason:" + prm.getReason());
        observer().onRegState(getId(), new OnRegStateParamWrap(prm));
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        // A new SipCall is bound to this account and to the incoming call's id.
        SipCall call = new SipCall(this, prm.getCallId());
        try {
            observer().onIncomingCall(call, call.getInfo());
        } catch (Exception e) {
            AppLog.e2(TAG, "onIncomingCall " + e);
        }
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        // The full message is "" when the parameter has no received data.
        String whole = prm.getRdata() != null ? prm.getRdata().getWholeMsg() : "";
        observer().onInstantMessage(whole, prm.getFromUri(), prm.getToUri(), prm.getContactUri(),
                prm.getContentType(), prm.getMsgBody());
    }

    @Override
    public void onInstantMessageStatus(OnInstantMessageStatusParam prm) {
        // The raw address of the user data given when the message was sent serves as its id,
        // passed both as text and as a long.
        long messageId = SWIGTYPE_p_void.getCPtr(prm.getUserData());
        observer().onInstantMessageStatus(String.valueOf(messageId), prm.getToUri(), prm.getMsgBody(),
                prm.getCode(), prm.getReason(), messageId);
    }
}
