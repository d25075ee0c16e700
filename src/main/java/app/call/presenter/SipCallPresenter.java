/*
 * Connects an in-call screen to the SIP call layer. The constructor registers this object as a
 * call-event observer, loads one current call and its session, and requests audio focus. User
 * actions become call-manager commands, and several of them run later through the SIP manager's
 * postToHandler. SIP events refresh the session list and are passed to the activity, which
 * detachActivity can clear, so callbacks that use it check it for null first. A stack of pushed
 * call ids lets goBack, restorePreviousCall and endCall each consume an earlier call id.
 */
package app.call.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;

import com.daldaren.call.ui.InCallActivity;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;
import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import sip.control.MediaServiceFactory;
import sip.pjsip.PjSipService;
import app.sip.SipCall;
import app.sip.SipCallManager;
import app.sip.SipEventListener;
import app.sip.SipManager2;
import app.util.AppConstants;
import app.util.AppLog;

import java.io.File;
import java.util.List;
import java.util.Stack;

public class SipCallPresenter implements SipEventListener {

    private static final String TAG = "SipCallPresenter";
    private List<SipCallSessionImpl> sessions;
    /**
     * Ids added by pushCallId; goBack, restorePreviousCall and endCall each pop at most one, and
     * endCall and restorePreviousCall act on the popped call instead of the current one.
     */
    private Stack<Integer> callIdStack= new Stack<Integer>();
    /**
     * Both managers are static singletons, so every presenter instance shares them.
     */
    private static SipCallManager callManager = SipCallManager.getInstance();
    private static SipManager2 sipManager = SipManager2.getInstance();
    private AudioManager audioManager;
    /**
     * The same listener object must reach abandonAudioFocus as was passed to requestAudioFocus; it
     * is reset to null once focus is abandoned.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = null;
    private SipCallSessionImpl currentSession;

    private Handler handler;
    private InCallActivity activity;
    private AlertDialog dialog;
    private SipCall currentCall;
    private int currentCallId;
    /**
     * Static, so each new presenter's constructor replaces the service that earlier instances use.
     */
    private static PjSipService pjSipService;

    public SipCallPresenter(InCallActivity activity, int callId, Handler handler) {
        // The observer is registered before the null checks, and a null activity or handler is
        // only logged, so construction goes on and later calls must tolerate nulls.
        pjSipService = MediaServiceFactory.Holder.getOrCreate(activity).getPjService();
        this.activity=activity;
        this.handler = handler;
        SipManager2.addCallEventObserver(this);

        if (activity == null) {
            AppLog.e2(TAG, "SipCallPresenter must hold a reference to an activity.");
        }
        if (handler == null) {
            AppLog.e2(TAG, "SipCallPresenter must hold a handler to work well.");
        }

        loadCall(callId);
        sessions = callManager.getCallSessions();
        // focusListener starts as null, so a fresh presenter always creates a listener that
        // ignores focus changes and then requests focus.
        if(focusListener==null){
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
            requestAudioFocus();
        }
    }

    private void requestAudioFocus(){
        // The AudioManager is fetched lazily from the activity; without an activity no focus is
        // requested.
        if(audioManager==null&&activity!=null) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }
        if(audioManager!=null){
            AppLog.i2(TAG, "Request audio focus");
            int ret = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // A refused request is only logged; the call UI carries on without focus.
            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                AppLog.i2(TAG, "request audio focus fail. "+ret);
            }
        }
    }

    private void loadCall(int callId) {
        SipCall call = callManager.getCall(callId);
        // currentCall is overwritten even with null, but currentCallId and currentSession change
        // only when the call exists, so an unknown id leaves them pointing at the previous call.
        this.currentCall = call;
        if (call != null) {
            this.currentCallId = callId;
            currentSession = currentCall.getSession();
        }
    }

    private void abandonAudioFocus() {
        if(audioManager!=null){
            AppLog.i2(TAG, "Abandon audio focus");
            audioManager.abandonAudioFocus(focusListener);
            // Clearing both fields makes a second call a no-op.
            audioManager=null;
            focusListener = null;
        }
    }

    /**
     * These static accessors let the anonymous runnables below reach this instance's fields.
     */
    public static SipCall getCurrentCall(SipCallPresenter sipCallPresenter) {
        return sipCallPresenter.currentCall;
    }

    public static SipCallManager getCallManager() {
        return callManager;
    }

    public static AlertDialog getDialog(SipCallPresenter sipCallPresenter) {
        return sipCallPresenter.dialog;
    }

    public static AlertDialog setDialog(SipCallPresenter sipCallPresenter, AlertDialog dialog) {
        sipCallPresenter.dialog = dialog;
        return dialog;
    }

    public static InCallActivity getActivity(SipCallPresenter sipCallPresenter) {
        return sipCallPresenter.activity;
    }

    private void finishActivity() {
        AppLog.d2(TAG,"finishActivity ");
        if(activity!=null){
            // The activity is told at once, but it is finished a second later through the handler;
            // the runnable re-reads the activity, so a detach in between skips finish, and with no
            // handler nothing is finished.
            activity.onCallFinishing();
        }
        abandonAudioFocus();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity(SipCallPresenter.this)!=null){
                    getActivity(SipCallPresenter.this).finish();
                }
                AppLog.d2(TAG, "close call ui");
            }
        }, 1000L);
    }

    public SipCallSessionImpl getSessionById(int callId){
        return callManager.getCallSession(callId);
    }

    public void goBack() {
        if (currentCall != null) {
            // The popped id is discarded; the hold targets currentCall as read when the posted
            // runnable runs, not when goBack was called.
            if(!callIdStack.isEmpty()) {
                callIdStack.pop();
            }
            if (activity != null) {
                activity.onCallHolding(currentCall);
            }
            sipManager.postToHandler(new Runnable() {
                @Override
                public void run() {
                    getCallManager().holdCall(getCurrentCall(SipCallPresenter.this));
                }
            });
        }
    }

    public void startRecording() {
        if(currentCall!=null) {
            SipManager2.getCallManager().startRecord(currentCall.getId(),
                    AppConstants.getRecordDir() + File.separator + "call_" + System.currentTimeMillis() + ".wav");
        }
    }

    public boolean isCurrentSessionActive() {
        return currentSession != null &&
                currentSession.isActive();
    }

    public void onSessionIdle() {
        if(currentSession!=null) {
            // Hold is cleared only when a current session exists and is no longer active.
            if(!currentSession.isActive()){
                SipManager2.getMediaManager().setHold(false);
            }
        }
    }

    public void detachActivity() {
        this.activity = null;
    }

    public void refreshSessions() {
        // Without an activity the list is not reloaded, so sessions can go stale after
        // detachActivity.
        if(activity!=null){
            sessions = callManager.getCallSessions();
            activity.refreshCallViews();
        }
    }

    public void rejectCall() {
        if(currentCall!=null) {
            sipManager.postToHandler(new Runnable() {
                @Override
                public void run() {
                    getCallManager().rejectCall(getCurrentCall(SipCallPresenter.this));
                }
            });
        }
    }

    public void endAllCalls() {
        // Recordings are stopped before hanging up.
        callManager.stopAllRecords();
        callManager.hangupAll();
    }

    public void sendDtmfCode(int code) {
        callManager.updateCallOption(currentCall, code);
    }

    public void switchCall(int callId) {
        // -1 means no call, the same value onMediaStatus checks from getCurrentCallId.
        if (callId == -1) return;
        loadCall(callId);
        callManager.setCurrentCallById(callId);

    }

    public void setLoudspeaker(boolean on) {
        SipManager2.getMediaManager().setSpeaker(on);
    }

    public void setMute(boolean mute) {
        SipManager2.getMediaManager().setMute(mute);
    }

    public void setHold(boolean on) {
        SipManager2.getMediaManager().setHold(on);
    }

    public void setVideoShown(boolean show) {
        // Uses currentCallId, which loadCall leaves unchanged for an unknown id.
        callManager.setVideoShown(currentCallId, show);
    }


    public void setVideoBitmask(int callId, int bitmaskAll) {
        // enforceCallingOrSelfPermission throws SecurityException when the SIP permission is
        // missing; a SameThreadException from the service is only logged.
        activity.enforceCallingOrSelfPermission(SipManager.PERMISSION_USE_SIP, null);
        try {
            pjSipService.setVideoBitmask(callId, bitmaskAll);
        } catch (SipService.SameThreadException e) {
            AppLog.errorWithTrace("","",e);
        }
    }

    public void acceptVideo(int callId) {

        try {
            pjSipService.acceptVideo(callId);
        }catch (SipService.SameThreadException e) {
            AppLog.errorWithTrace("","",e);
        }
    }

    public void clearCalls() {
        callManager.hangupAll();
    }

    public void answerCall() {
        SipManager2.getCallManager().resumeCall(currentCall);
    }

    public void transferCall(String destUri) {
        SipManager2.getCallManager().transferCall(currentCall, destUri);
    }

    @Override
    public void onCallUpdate(SipCallSessionImpl session, long widht, long height) {
        if (activity != null) {
            activity.onVideoSizeChanged(session, widht, height);
        }
    }

    @Override
    public void post(Runnable r) {
        // A null runnable or missing handler is dropped silently.
        if (r != null && handler != null) {
            handler.post(r);
        }
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        if (r != null && handler != null) {
            handler.postDelayed(r, delayMillis);
        }
    }

    @Override
    public void onCallStatus(int callId) {

    }

    @Override
    public void onCallDisconnect(int callId) {
        if(CoreConfig.Common.isAutoRecorderCall() && activity != null){
            // With auto recording on and an activity attached, a disconnect sets the video mask to 3 for that call.
            setVideoBitmask(callId, 3);
        }
    }

    @Override
    public void onCallMedia(int callId) {

    }

    @Override
    public void onMediaStatus(int callId) {
        // Handles a disconnect: broadcasts it, then finishes the UI if no calls remain, otherwise
        // reloads sessions and moves to the manager's current call; with no activity nothing
        // happens.
        AppLog.d2(TAG, "onDisconnected callId:"+callId);
        if (activity != null) {
            activity.sendBroadcast(new Intent(SipManager.ACTION_CALL_DISCONNECTED));
            if (callManager.getCallCount() == 0) {
                finishActivity();
            } else {
                sessions = callManager.getCallSessions();
                int currentId = callManager.getCurrentCallId();
                if(currentId!=-1) {
                    loadCall(currentId);
                    activity.refreshCallViews();
                }
            }
        }
    }

    @Override
    public void onCallEnded() {
        // refreshSessions must come first so the count and switch visibility use the new list; the
        // switch shows only with two or more sessions.
        refreshSessions();
        AppLog.d2(TAG, "onCallCountChanged call count:" + sessions.size());
        if (activity != null) {
            activity.setCallSwitchVisible(sessions.size() > 1);
        }
    }

    @Override
    public void onRegistration(int callId) {
        if (activity != null) {
            activity.handleRegistration(callId);
        }
    }

    @Override
    public void onAccountState(int callId) {
        if (activity != null) {
            activity.handleAccountState(callId);
        }
    }

    @Override
    public void onCallTimeout(int callId) {

    }

    public void pushCallId(int newCallId){
        callIdStack.push(newCallId);
    }

    public void restorePreviousCall() {
        SipCall call = currentCall;
        if(!callIdStack.isEmpty()) {
            // Falls back to currentCall when the stack is empty; releaseCall receives null if the
            // popped id has no call.
            int callId = callIdStack.pop();
            call = callManager.getCall(callId);
        }
        callManager.releaseCall(call);
    }

    public void endCall() {

        if (currentCall != null) {
            // When only one call is left, video is hidden and the UI starts closing before the
            // hangup is queued.
            if (callManager.getCallCount() == 1) {
                setVideoShown(false);
                finishActivity();
            }
            SipCall call = currentCall;
            // Stack pop returns the last pushed id: with pushes 5 then 7 and current call 9, call
            // 7 is ended.
            if(!callIdStack.isEmpty()) {
                int callId = callIdStack.pop();
                call = callManager.getCall(callId);
            }
            if(call!=null) {
                final SipCall target = call;
                sipManager.postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        getCallManager().endCall(target);
                    }
                });
            }

        }
    }

    public void showStatusDialog(final Context context) {
        // Any earlier status dialog is dismissed first; the new one is kept through setDialog so
        // the next call can dismiss it.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (currentCall != null) {
            sipManager.postToHandler(new Runnable() {
                @Override
                public void run() {
                    String status=getCallManager().dumpCall(getCurrentCall(SipCallPresenter.this));
                    SpannableStringBuilder msg = new SpannableStringBuilder();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    msg.append(status);
                    // The whole dump text is styled as small text.
                    msg.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Small), 0,
                            msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setDialog(SipCallPresenter.this, builder
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage(msg)
                            .setNeutralButton(R.string.ok, null)
                            .create());
                    getDialog(SipCallPresenter.this).show();
                }
            });
        }
    }

    public List<SipCallSessionImpl> getSessions() {
        return sessions;
    }

    public Pair<Integer, Integer> getCallSummary() {
        // An empty list gives (0, 0) instead of a call id and index.
        if(sessions.isEmpty()){
            return Pair.create(0, 0);
        }
        SipCallSession nearestCall = sessions.get(0);
        // Scans from last to first starting with element 0, so element 0 is also compared with
        // itself. Example: [A held, B state 3 start 20, C state 3 start 10]: pick(C, A) gives C
        // since A is held, pick(B, C) keeps C with the smaller start, pick(A, C) keeps C; result
        // (C's id, 2).
        for(int i=sessions.size()-1; i>=0; i--){
            SipCallSession call = sessions.get(i);
            nearestCall = pickActiveCall(call, nearestCall);
        }
        return Pair.create(nearestCall.getCallId(), sessions.indexOf(nearestCall));
    }

    // Prefers a call that is neither ended nor held, then one in state 3, then the one with the smaller start value.
    public SipCallSession pickActiveCall(SipCallSession call, SipCallSession nearestCall) {
        // A null on either side returns the other; ended is checked for both before held.
        if(call==null){
            return nearestCall;
        }
        if(nearestCall==null){
            return call;
        }
        if (call.isEnded()) {
            return nearestCall;
        }
        if (nearestCall.isEnded()) {
            return call;
        }
        if (call.isHeld()) {
            return nearestCall;
        }
        if (nearestCall.isHeld()) {
            return call;
        }
        if (call.getCallState() == 3 && nearestCall.getCallState() == 3) {
            // Equal start times return call, the one being scanned.
            if (call.getStartTime() > nearestCall.getStartTime()) {
                return nearestCall;
            } else {
                return call;
            }
        } else if (call.getCallState() == 3) {
            return call;
        } else if (nearestCall.getCallState() == 3) {
            return nearestCall;
        } else if (call.getStartTime() > nearestCall.getStartTime()) {
            return nearestCall;
        } else {
            return call;
        }
    }

    public SipCallSessionImpl getCurrentSession() {
        return currentSession;
    }
}
