package com.daldaren.call.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldaren.call.R;
import com.daldaren.call.ui.locker.IOnLeftRightChoice;
import com.daldaren.call.ui.locker.multiwaveview.IncallView;
import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;
import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.call.presenter.SipCallPresenter;
import app.commonlib.codec.ContactActionUtil;
import app.sip.SipCall;
import app.sip.SipCallManager;
import app.util.AppLog;

/**
 * The in-call screen of a SIP call: answer or decline an incoming call, hang up, mute, speaker,
 * hold. Reached through the ongoing-call notification (SipManager.ACTION_SIP_CALL_UI).
 */
public class InCallActivity extends AppCompatActivity implements IOnLeftRightChoice, View.OnClickListener {
    private static final String TAG = "InCallActivity";
    public final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().build();
    private SipCallPresenter presenter;
    private TextView remoteName;
    private TextView status;
    private IncallView answerPanel;
    private boolean callSwitchVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_call);
        SipCallSession info = getIntent().getParcelableExtra("call_info");
        int callId = info != null ? info.getCallId() : SipCallManager.getInstance().getCurrentCallId();
        presenter = new SipCallPresenter(this, callId, new Handler(Looper.getMainLooper()));
        remoteName = findViewById(R.id.incall_remote_name);
        status = findViewById(R.id.incall_status);
        answerPanel = findViewById(R.id.incall_answer_panel);
        answerPanel.setOnLeftRightListener(this);
        findViewById(R.id.incall_hangup).setOnClickListener(this);
        ((CompoundButton) findViewById(R.id.incall_mute)).setOnCheckedChangeListener((b, on) -> presenter.setMute(on));
        ((CompoundButton) findViewById(R.id.incall_speaker)).setOnCheckedChangeListener((b, on) -> presenter.setLoudspeaker(on));
        ((CompoundButton) findViewById(R.id.incall_hold)).setOnCheckedChangeListener((b, on) -> presenter.setHold(on));
        refreshCallViews();
    }

    @Override
    protected void onDestroy() {
        presenter.detachActivity();
        super.onDestroy();
    }

    /** Shows the current call: who, its state, and the answer panel while it rings. */
    public void refreshCallViews() {
        SipCallSessionImpl session = presenter.getCurrentSession();
        if (session == null) {
            return;
        }
        remoteName.setText(ContactActionUtil.getDisplayName(session.getRemoteContact()));
        int state = session.getCallState();
        status.setText(String.valueOf(state));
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
            presenter.rejectCall();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.incall_hangup) {
            presenter.endCall();
        }
    }

    public void onCallFinishing() {
        finish();
    }

    public void onCallHolding(SipCall call) {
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
        presenter.sendDtmfCode(keyCode);
    }
}
