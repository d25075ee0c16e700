/*
 * Runs the screen of one SIP call through a SipCallPresenter created for that call's id. The id
 * comes from the "call_info" session extra, or from SipCallManager's current call when the extra
 * is missing. The answer panel reports answer or decline through onLeftRightChoice, and the
 * in-call card reports its controls as numbered actions through onTrigger. The presenter calls
 * back into the public methods, which mostly redraw the views from the presenter's current
 * session. Contact picks for a transfer or a new call are launched through ARouter and finish in
 * onActivityResult, told apart by their request codes.
 */
package com.daldaren.call.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldaren.call.R;
import com.daldaren.call.ui.locker.IOnLeftRightChoice;
import com.daldaren.call.ui.locker.multiwaveview.IncallView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;
import com.daldaren.component.commonlib.sipapi.MediaState;
import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.call.presenter.SipCallPresenter;
import app.commonlib.codec.ContactActionUtil;
import app.sip.SipCall;
import app.sip.SipCallManager;
import app.sip.SipManager2;
import app.util.AppConstants;
import app.util.AppLog;

import java.io.File;

/**
 * The in-call screen of a SIP call: answer or decline an incoming call; the in-call card's controls
 * (hang up, mute, speaker, hold, DTMF keypad, record, transfer to a picked contact, add a call to a
 * picked contact for a conference) come back here as triggers. Reached through the ongoing-call
 * notification (SipManager.ACTION_SIP_CALL_UI).
 */
public class InCallActivity extends AppCompatActivity implements IOnLeftRightChoice, IOnCallActionTrigger {
    private static final String TAG = "InCallActivity";
    /**
     * Request codes that tell the two contact picks apart in onActivityResult.
     */
    private static final int PICKUP_SIP_URI_XFER = 1;
    private static final int PICKUP_SIP_URI_NEW_CALL = 2;
    public final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().build();
    private SipCallPresenter presenter;
    private TextView remoteName;
    private IncallView answerPanel;
    private InCallCard callCard;
    private boolean callSwitchVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_call);
        SipCallSession info = getIntent().getParcelableExtra("call_info");
        // The session extra is set by CallServiceImpl.handleCall only when it found a session.
        int callId = info != null ? info.getCallId() : SipCallManager.getInstance().getCurrentCallId();
        // The presenter posts its callbacks to the main looper, where the views are touched.
        presenter = new SipCallPresenter(this, callId, new Handler(Looper.getMainLooper()));
        remoteName = findViewById(R.id.incall_remote_name);
        answerPanel = findViewById(R.id.incall_answer_panel);
        answerPanel.setOnLeftRightListener(this);
        callCard = new InCallCard(this, null, new AsyncTaskMgr.BasePresenter());
        callCard.setOnTriggerListener(this);
        ((ViewGroup) findViewById(R.id.incall_card_container)).addView(callCard);
        // Draws the views before the missing-session check; refreshCallViews itself does nothing
        // when the session is null.
        refreshCallViews();
        if (presenter.getCurrentSession() == null) {
            // Its call ended before the screen opened (a callee not registered): nothing to show.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the activity goes, so it stops calling back into a
        // destroyed screen.
        presenter.detachActivity();
        super.onDestroy();
    }

    /** Shows the current call: who, its state, and the answer panel while it rings. */
    public void refreshCallViews() {
        SipCallSessionImpl session = presenter.getCurrentSession();
        if (session == null) {
            return;
        }
        callCard.setCallState(session);
        remoteName.setText(ContactActionUtil.getDisplayName(session.getRemoteContact()));
        int state = session.getCallState();
        // The panel is shown only for an incoming call that is still INCOMING or EARLY, so an
        // answered or outgoing call hides it.
        boolean ringing = session.isIncoming() && (state == SipCallSession.InvState.INCOMING
                || state == SipCallSession.InvState.EARLY);
        answerPanel.setVisibility(ringing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLeftRightChoice(int whichHandle) {
        if (whichHandle == 0) {
            // The presenter's answer is restorePreviousCall (it accepts the shown call with 200);
            // its answerCall only toggles hold.
            presenter.restorePreviousCall();
        } else {
            // Any handle other than 0 declines.
            presenter.rejectCall();
        }
    }

    @Override
    public void onTrigger(int whichAction, int callId) {
        switch (whichAction) {
            // The action codes pair up: 5 mutes and 6 unmutes, 9 turns the speaker on and 10 off.
            case 1:
                presenter.endCall();
                break;
            case 4:
                presenter.rejectCall();
                break;
            case 5:
            case 6:
                presenter.setMute(whichAction == 5);
                showMediaState();
                break;
            case 9:
            case 10:
                presenter.setLoudspeaker(whichAction == 9);
                showMediaState();
                break;
            case 12:
                // Toggles hold from the session's own local-hold flag.
                presenter.setHold(!presenter.getCurrentSession().isLocalHeld());
                break;
            case 14:
                // A second connected call joins the first in SipCallManager's conference.
                ARouter.getInstance().build("/voipSdk/PICKUPSIPURI").navigation(this, PICKUP_SIP_URI_NEW_CALL);
                break;
            case 15:
                ARouter.getInstance().build("/voipSdk/PICKUPSIPURI").navigation(this, PICKUP_SIP_URI_XFER);
                break;
            case 17:
                SipCallManager.getInstance().startRecord(callId,
                        AppConstants.getRecordDir() + File.separator + "call_" + System.currentTimeMillis() + ".wav");
                break;
            case 18:
                SipCallManager.getInstance().stopRecord(callId);
                break;
            default:
                // Unhandled actions are only logged.
                AppLog.d2(TAG, "trigger " + whichAction + " of call " + callId);
        }
    }

    /** The card's mute and speaker buttons follow the audio routing. */
    private void showMediaState() {
        // Reads the state back from AudioManager, so the card's buttons show the routing as it is
        // after the presenter's change.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        MediaState state = new MediaState();
        state.isMicrophoneMute = am.isMicrophoneMute();
        state.isSpeakerphoneOn = am.isSpeakerphoneOn();
        callCard.setMediaState(state);
    }

    @Override
    public void onVideoStateChanged(boolean videoReady) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result that carries data; the picked number is read from
        // EXTRA_PHONE_NUMBER for both picks.
        if (requestCode == PICKUP_SIP_URI_XFER && resultCode == RESULT_OK && data != null) {
            presenter.transferCall(data.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        } else if (requestCode == PICKUP_SIP_URI_NEW_CALL && resultCode == RESULT_OK && data != null) {
            SipManager2.makeCall(data.getStringExtra(Intent.EXTRA_PHONE_NUMBER), false);
        }
    }

    public void onCallFinishing() {
        finish();
    }

    public void onCallHolding(SipCall call) {
        // Redraws so the card shows the hold state.
        refreshCallViews();
    }

    public void onVideoSizeChanged(SipCallSessionImpl session, long width, long height) {
        AppLog.d2(TAG, "remote video " + width + "x" + height);
    }

    public void setCallSwitchVisible(boolean visible) {
        callSwitchVisible = visible;
    }

    public void handleRegistration(int callId) {
        refreshCallViews();
    }

    public void handleAccountState(int callId) {
        refreshCallViews();
    }

    public void sendDtmf(int callId, int keyCode, int dialTone) {
        // The keypad's index is the tone code SipCall.sendDtmf dials: a digit, or 10/11 for * and #.
        presenter.sendDtmfCode(dialTone);
    }
}
