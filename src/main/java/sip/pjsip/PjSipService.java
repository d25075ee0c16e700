package sip.pjsip;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldaren.component.commonlib.pjsip.UAStateReceiver;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import org.pjsip.pjsua2.CallVidSetStreamParam;

import app.sip.SipAccountMgr;
import app.sip.SipCall;
import app.sip.SipCallManager;
import app.sip.SipManager2;
import app.util.AppLog;
import sip.control.MediaServiceFactory;

/**
 * The SIP stack as the service sees it: loads and starts the pjsua2 endpoint (SipManager2), adds
 * and registers the account, and stores the registration state for the UI.
 */
public class PjSipService {
    private static final String TAG = "PjSipService";
    // pjsua_call_vid_strm_op values
    private static final int VID_STRM_ADD = 1;
    private static final int VID_STRM_START_TRANSMIT = 5;
    private static final int VID_STRM_STOP_TRANSMIT = 6;

    public MediaServiceFactory service;
    /** Runs the message beans' slow steps (video compression) off the caller's thread. */
    public final java.util.concurrent.ExecutorService executorService = java.util.concurrent.Executors.newSingleThreadExecutor();
    public UAStateReceiver userAgentReceiver;
    private long accountId = -1;

    public void setService(MediaServiceFactory service) {
        this.service = service;
    }

    public Context getAppContext() {
        return service.getAppContext();
    }

    /** The stack is in-process (pjsua2); loading means having its receiver ready. */
    public boolean loadStack() {
        if (userAgentReceiver == null) {
            userAgentReceiver = new UAStateReceiver();
        }
        userAgentReceiver.initService(this);
        return SipManager2.libsLoaded;
    }

    public synchronized boolean sipStart() {
        boolean started = SipManager2.getInstance().init(getAppContext());
        if (started) {
            SipManager2.addAccountObserver(userAgentReceiver);
        }
        AppLog.i2(TAG, "sipStart " + started);
        return started;
    }

    public synchronized boolean sipStop(boolean unregister) {
        if (!SipManager2.isInitialized()) {
            return true;
        }
        if (unregister) {
            SipAccountMgr.getInstance().setRegistration(false);
        }
        SipAccountMgr.getInstance().removeAccount();
        SipManager2.getInstance().deinit(unregister);
        // The stopped stack's account is registered no more (its queued unregistration went with
        // the library): its stored state goes, so it reads as not registered. Queued behind a
        // registration result the library gave before it stopped (SipReceiver.onRegState).
        final long stoppedId = accountId;
        service.getExecutor().execute(() -> getAppContext().getContentResolver().delete(
                ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, stoppedId), null, null));
        return true;
    }

    /** Adds the profile's account; its state row is created in "added" status. */
    public boolean addAccount(SipProfile profile) {
        boolean added = SipAccountMgr.getInstance().addAccount(profile);
        accountId = profile.id;
        ContentValues cv = new ContentValues();
        cv.put("added_status", added ? 1 : 0);
        cv.put("display_name", profile.display_name);
        getAppContext().getContentResolver().insert(
                ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, accountId), cv);
        return added;
    }

    /** renew 1 registers the profile's account (adding it first); renew 0 unregisters. */
    public boolean setAccountRegistration(SipProfile profile, int renew) {
        if (renew == 0) {
            boolean done = SipAccountMgr.getInstance().setRegistration(false);
            SipAccountMgr.getInstance().removeAccount();
            return done;
        }
        if (!SipAccountMgr.getInstance().hasAccount() && !addAccount(profile)) {
            return false;
        }
        return SipAccountMgr.getInstance().setRegistration(true);
    }

    /** Stores the registrar's answer and tells the app the registration changed. */
    public void sendRegistrationStatus(int code, String reason, long expiration) throws SipService.SameThreadException {
        ContentValues cv = new ContentValues();
        cv.put("status_code", code);
        cv.put("status_text", reason);
        cv.put("expires", (int) expiration);
        getAppContext().getContentResolver().update(
                ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, accountId), cv, null, null);
        getAppContext().sendBroadcast(new Intent(SipManager.ACTION_REGISTRATION_CHANGED));
    }

    /** Sends a SIP MESSAGE from the current account; true when it was queued. */
    public boolean sendMessage(String toUri, String msgId, String mimeType, String content, long messageId, String at) {
        return SipManager2.sendMessageToUri(toUri, msgId, mimeType, content, messageId, at);
    }

    public void setSpeakerLevel(int index, float level) throws SipService.SameThreadException {
        SipManager2.getMediaManager().setRxVolume(level);
    }

    public void setMicLevel(int index, float level) throws SipService.SameThreadException {
        SipManager2.getMediaManager().setTxVolume(level);
    }

    public void adjustRxLevel(int index, float level) {
        SipManager2.getMediaManager().setRxVolume(level);
    }

    public void adjustTxLevel(int index, float level) {
        SipManager2.getMediaManager().setTxVolume(level);
    }

    public void updateCallOptions(int callId, Bundle options) {
        AppLog.d2(TAG, "updateCallOptions " + callId + " " + options);
    }

    private void vidSetStream(int callId, int op) {
        SipCall call = SipCallManager.getInstance().getCall(callId);
        if (call == null) {
            return;
        }
        try {
            call.vidSetStream(op, new CallVidSetStreamParam());
        } catch (Exception e) {
            AppLog.e2(TAG, "vidSetStream " + e);
        }
    }

    /** A set bit starts sending our video, none stops it. */
    public void setVideoBitmask(int callId, int bitmask) throws SipService.SameThreadException {
        vidSetStream(callId, bitmask != 0 ? VID_STRM_START_TRANSMIT : VID_STRM_STOP_TRANSMIT);
    }

    public void acceptVideo(int callId) throws SipService.SameThreadException {
        vidSetStream(callId, VID_STRM_ADD);
    }
}
