/*
 * Wraps a pjsua2 call so that one session object tracks it. The call's state, media and video-size
 * callbacks go to the registrar taken from SipManager2, and it offers answer, hangup, hold,
 * re-invite, DTMF, transfer and recording operations. When media changes, onCallMediaState bridges
 * active audio to the sound devices and picks up video window IDs, then notifies the registrar;
 * onCallState forwards each state and deletes the native call on state 6. startRecord fills the
 * shared captureMedia, callAudioMedia and recorder fields that stopRecord later detaches. Three
 * callback interfaces are layered over forEachMediaInfo, which walks media from the last index
 * down to the first.
 */
package app.sip;

import android.text.TextUtils;

import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;
import com.daldaren.component.commonlib.sipapi.SipCallSession;

import app.util.AppLog;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudioMediaRecorder;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaEventParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.SipEvent;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;

public class SipCall extends Call {

    /**
     * Assigned only in setupMedia, for an active video entry with a valid incoming window ID;
     * stays null on audio-only calls.
     */
    public VideoWindow videoWindow;
    public VideoPreview videoPreview;

    public static final int INVALID_WINDOW_ID = -1;
    private static final String TAG = "SipCall";
    /**
     * Fetched from SipManager2 at construction, so the manager must already hold a registrar
     * before any SipCall is built.
     */
    private SipStateObserver callEventHandler;
    private Account account;
    /**
     * Set by startRecord and read by stopRecord to detach the remote audio stream from the
     * recorder.
     */
    private AudioMedia callAudioMedia;
    private AudioMedia captureMedia;
    /**
     * Non-null only between startRecord and stopRecord; stopRecord deletes it and sets it back to
     * null.
     */
    private AudioMediaRecorder recorder;
    /**
     * One session per call object; only the constructor that takes a call ID stores that ID in it.
     */
    private SipCallSessionImpl session;

    /**
     * Leaves the session's call ID unset, unlike the two-argument constructor.
     */
    public SipCall(Account acc) {
        super(acc);
        callEventHandler = SipManager2.getInstance().getRegistrar();
        account = acc;
        session = new SipCallSessionImpl();
    }

    /**
     * Binds to an existing call ID and copies that ID into the new session.
     */
    public SipCall(Account acc, int call_id) {
        super(acc, call_id);
        callEventHandler = SipManager2.getInstance().getRegistrar();
        account = acc;
        session = new SipCallSessionImpl();
        session.setCallId(call_id);
    }

    /**
     * These static accessors let the anonymous callback in startRecord reach the private fields;
     * each setter returns the value it stored.
     */
    public static AudioMedia getCaptureMedia(SipCall sipCall) {
        return sipCall.captureMedia;
    }

    public static AudioMedia setCaptureMedia(SipCall sipCall, AudioMedia audioMedia) {
        sipCall.captureMedia = audioMedia;
        return audioMedia;
    }

    public static AudioMedia setCallAudioMedia(SipCall sipCall, AudioMedia audioMedia) {
        sipCall.callAudioMedia = audioMedia;
        return audioMedia;
    }

    public static AudioMediaRecorder getRecorder(SipCall sipCall) {
        return sipCall.recorder;
    }

    public static AudioMediaRecorder setRecorder(SipCall sipCall, AudioMediaRecorder audioMediaRecorder) {
        sipCall.recorder = audioMediaRecorder;
        return audioMediaRecorder;
    }

    public static SipCallSessionImpl getSession(SipCall sipCall) {
        return sipCall.session;
    }

    /**
     * Runs on each media-state change and acts only on active entries, wiring levels and device
     * connections for audio and creating window wrappers for video.
     */
    private void setupMedia(final CallInfo callInfo) {
        forEachMediaInfo(callInfo, new CallMediaCallback() {
            @Override
            public void onCallMediaInfo(int i, CallMediaInfo callMediaInfo, int mediaType, int mediaStatus) {
                if (mediaType == 1) {
                    // Audio in status 1 or 3 is connected both ways: capture device to call, and
                    // call to playback device.
                    if (mediaStatus == 1 || mediaStatus == 3) {
                        AudioMedia audioMedia = AudioMedia.typecastFromMedia(getMedia(i));
                        // Level adjustment has its own try block, so a failure here is logged and
                        // the device connections below are still attempted.
                        try {
                            audioMedia.adjustRxLevel(SipManager2.getInstance().getSettings().getPreferenceFloatValue("snd_mic_level"));
                            audioMedia.adjustTxLevel(SipManager2.getInstance().getSettings().getPreferenceFloatValue("snd_speaker_level"));
                        } catch (Exception e) {
                            AppLog.e2(SipCall.TAG, "adjustTxLevel failed " + e);
                        }
                        try {
                            SipManager2.endpoint.audDevManager().getCaptureDevMedia().startTransmit(audioMedia);
                            audioMedia.startTransmit(SipManager2.endpoint.audDevManager().getPlaybackDevMedia());
                        } catch (Exception e2) {
                            AppLog.e2(SipCall.TAG, "onCallMediaState " + e2);
                        }
                    }
                } else if (mediaType == 2 && mediaStatus == 1 && callMediaInfo.getVideoIncomingWindowId() != -1) {
                    AppLog.d2(SipCall.TAG, "getVideoIncomingWindowId:" + callMediaInfo.getVideoIncomingWindowId() + ",getVideoCapDev:" + callMediaInfo.getVideoCapDev());
                    videoWindow = new VideoWindow(callMediaInfo.getVideoIncomingWindowId());
                    videoPreview = new VideoPreview(callMediaInfo.getVideoCapDev());
                }
            }
        });
    }

    /**
     * Called after the registrar has seen the state, so the handler reads call info before the
     * native call is deleted on state 6.
     */
    private void handleDisconnect(final CallInfo callInfo, SipEvent sipEvent) {
        if (callInfo.getState() == 6) {
            delete();
        }
    }

    /**
     * A null info, callback or media vector results in no callbacks. Entries are visited from the
     * highest index down; with two entries, index 1 comes before index 0. The index is passed on
     * so callers can fetch the matching Media with getMedia(i).
     */
    public static void forEachMediaInfo(CallInfo callInfo, CallMediaCallback callMediaCallback) {
        if (callInfo != null && callMediaCallback != null) {
            CallMediaInfoVector media = callInfo.getMedia();
            if (media != null) {
                for (int i = media.size() - 1; i >= 0; i--) {
                    CallMediaInfo callMediaInfo = media.get(i);
                    AppLog.d2(TAG, "readCallMediaInfo mediaType:" + callMediaInfo.getType() + " mediaStatus:" + callMediaInfo.getStatus());
                    callMediaCallback.onCallMediaInfo(i, callMediaInfo, callMediaInfo.getType(), callMediaInfo.getStatus());
                }
            }
        }
    }

    /**
     * Shared by accept, ringing and declineBusy; returns false if answer throws, and the native
     * parameter is deleted in finally on both paths.
     */
    private boolean answerWithStatus(int statusCode) {
        CallOpParam prm = new CallOpParam();
        try {
            prm.setStatusCode(statusCode);
            answer(prm);
            return true;
        } catch (Exception e) {
            AppLog.e2(TAG, "answer " + e);
            return false;
        } finally {
            prm.delete();
        }
    }

    /**
     * Does nothing without a recorder. Each stopTransmit has its own try block, so one failed
     * detach does not stop the other or the recorder's deletion. Nulling the field makes a
     * repeated call a no-op.
     */
    public void stopRecord() {
        if (this.recorder != null) {
            if (this.callAudioMedia != null) {
                try {
                    this.callAudioMedia.stopTransmit(this.recorder);
                } catch (Exception e) {
                    AppLog.e2(TAG, "stopRecord " + e);
                }
            }
            if (this.captureMedia != null) {
                try {
                    this.captureMedia.stopTransmit(this.recorder);
                } catch (Exception e2) {
                    AppLog.e2(TAG, "stopRecord " + e2);
                }
            }
            this.recorder.delete();
            this.session.setRecording(false);
            this.recorder = null;
            AppLog.d2(TAG, "record stopped");
        }
    }

    public boolean accept() {
        // SIP 200 answers the call.
        return answerWithStatus(200);
    }

    public Account getAccount() {
        return this.account;
    }

    public int getAccountId() {
        // Returns 0 when the call has no account.
        return this.account != null ? this.account.getId() : 0;
    }

    public SipCallSessionImpl getSession() {
        return this.session;
    }

    /**
     * Resolves each media index to its Media object; a null callback skips iteration entirely.
     */
    public void forEachMedia(final MediaCallback mediaCallback) {
        if (mediaCallback != null) {
            iterateMedia(new CallMediaCallback() {
                @Override
                public void onCallMediaInfo(int i, CallMediaInfo callMediaInfo, int mediaType, int mediaStatus) {
                    mediaCallback.onMedia(getMedia(i), mediaType, callMediaInfo);
                }
            });
        }
    }

    /**
     * Any exception, including from getInfo, is logged and swallowed, so the callback simply does
     * not run.
     */
    public void iterateMedia(CallMediaCallback callback) {
        try {
            forEachMediaInfo(getInfo(), callback);
        } catch (Exception e) {
            AppLog.e2(TAG, "readCallMediaInfo " + e);
        }
    }

    /**
     * Toggles each audio entry: status 2 or 0 triggers a resume re-invite, and any other status
     * puts the call on hold.
     */
    public void updateHoldState() {
        iterateMedia(new CallMediaCallback() {
            @Override
            public void onCallMediaInfo(int i, CallMediaInfo callMediaInfo, int mediaType, int mediaStatus) {
                if (mediaType == 1) {
                    if (mediaStatus == 2 || mediaStatus == 0) {
                        callMediaInfo.setStatus(1);
                        resumeMedia();
                        // The return ends only this entry's callback; iteration continues with the
                        // next media entry.
                        return;
                    }
                    hold();
                }
            }
        });
    }

    /**
     * Sends a re-invite that keeps the current audio and video counts and ORs flag bit 1 into the
     * existing flags; errors are logged, not thrown.
     */
    public void resumeMedia() {
        CallOpParam op = new CallOpParam(true);
        try {
            CallSetting opt = op.getOpt();
            CallInfo info = getInfo();
            opt.setAudioCount(info.getSetting().getAudioCount());
            opt.setVideoCount(info.getSetting().getVideoCount());
            opt.setFlag(opt.getFlag() | 1);
            op.setOpt(opt);
            reinvite(op);
        } catch (Exception err) {
            AppLog.errorWithTrace("", "", err);
        } finally {
            op.delete();
        }
    }

    /**
     * Re-invites with flag bit 2 added, leaving the media counts at the CallOpParam defaults.
     */
    public void updateContact() {
        CallOpParam op = new CallOpParam(true);
        try {
            AppLog.d2(TAG, "update contact ...");
            CallSetting opt = op.getOpt();
            opt.setFlag(opt.getFlag() | 2);
            op.setOpt(opt);
            reinvite(op);
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        } finally {
            op.delete();
        }
    }

    public boolean declineBusy() {
        // Answers with SIP 486 busy, while hangupBusy sends the same code through hangup.
        return answerWithStatus(486);
    }

    public boolean hangupBusy() {
        return hangupWithStatus(486);
    }

    /**
     * Ends the call with that status (486 busy, 603 declined).
     */
    public boolean hangupWithStatus(int statusCode) {
        CallOpParam prm = new CallOpParam();
        try {
            prm.setStatusCode(statusCode);
            hangup(prm);
            return true;
        } catch (Exception e) {
            AppLog.e2(TAG, "hangup " + e);
            return false;
        } finally {
            prm.delete();
        }
    }

    /**
     * Calls setHold with default parameters and returns false if it throws.
     */
    public boolean hold() {
        AppLog.d2(TAG, "hold ");
        CallOpParam prm = new CallOpParam(true);
        try {
            setHold(prm);
            return true;
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
            return false;
        } finally {
            prm.delete();
        }
    }

    /**
     * Connected means the session state is CONNECTING or CONFIRMED.
     */
    public boolean isConnected() {
        int state = this.session.getCallState();
        if (state == SipCallSession.InvState.CONNECTING || state == SipCallSession.InvState.CONFIRMED) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only type-1 entries and skips any whose AudioMedia cast returns null.
     */
    public void forEachAudioMedia(final AudioMediaCallback audioMediaCallback) {
        if (audioMediaCallback != null) {
            forEachMedia(new MediaCallback() {
                @Override
                public void onMedia(Media media, int mediaType, CallMediaInfo callMediaInfo) {
                    if (mediaType == 1) {
                        AudioMedia typecastFromMedia = AudioMedia.typecastFromMedia(media);
                        if (typecastFromMedia != null) {
                            audioMediaCallback.onAudioMedia(typecastFromMedia, callMediaInfo);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCallMediaEvent(OnCallMediaEventParam prm) {
        super.onCallMediaEvent(prm);
        try {
            // media format changed event
            if (prm.getEv().getType() == 1212370246) {
                CallMediaInfo callMediaInfo = getInfo().getMedia().get((int) prm.getMedIdx());
                if (callMediaInfo.getType() == 2 && callMediaInfo.getDir() == 3) {
                    AppLog.d2(TAG, "application Frame size changed height " + prm.getEv().getData().getFmtChanged().getNewHeight());
                    AppLog.d2(TAG, "application Frame size changed width " + prm.getEv().getData().getFmtChanged().getNewWidth());
                    this.callEventHandler.onCallMediaState(getSession(), prm.getEv().getData().getFmtChanged().getNewWidth(), prm.getEv().getData().getFmtChanged().getNewHeight());
                }
            }
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        }
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        super.onCallMediaState(prm);
        try {
            CallInfo callInfo = getInfo();
            if (callInfo != null) {
                setupMedia(callInfo);
                this.callEventHandler.onCallStarted(this, callInfo);
            }
        } catch (Exception e) {
            AppLog.d2(TAG, "onCallMediaState " + e);
        }
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        super.onCallState(prm);
        try {
            CallInfo callInfo = getInfo();
            SipEvent e = prm.getE();
            if (callInfo != null && e != null) {
                this.callEventHandler.onCallState(this, callInfo, e);
                handleDisconnect(callInfo, e);
            }
        } catch (Exception e2) {
        }
    }

    public boolean ringing() {
        // SIP 180 sends a ringing response without answering the call.
        return answerWithStatus(180);
    }

    /**
     * Returns false and logs at debug level if dialDtmf throws; for example, 10 is sent as "*" and
     * 7 as "7".
     */
    public boolean sendDtmf(int dtmfCode) {
        try {
            // The code is the keypad's tone code: a digit, or 10 and 11 for * and #.
            dialDtmf(dtmfCode == 10 ? "*" : dtmfCode == 11 ? "#" : String.valueOf(dtmfCode));
            AppLog.d2(TAG, "sendDtmf code:" + dtmfCode);
            return true;
        } catch (Exception e) {
            AppLog.d2(TAG, "sendDtmf " + e);
            return false;
        }
    }

    /**
     * A null or empty path does nothing. Both the remote audio stream and the capture device feed
     * one recorder. If there are several audio entries, each gets a new recorder and the fields
     * keep only the last. The session is marked as recording only after both transmits succeed.
     */
    public void startRecord(final String file_path) {
        if (!TextUtils.isEmpty(file_path)) {
            forEachAudioMedia(new AudioMediaCallback() {
                @Override
                public void onAudioMedia(AudioMedia audioMedia, CallMediaInfo callMediaInfo) {
                    try {
                        SipCall.setCaptureMedia(SipCall.this, SipManager2.endpoint.audDevManager().getCaptureDevMedia());
                        SipCall.setCallAudioMedia(SipCall.this, audioMedia);
                        SipCall.setRecorder(SipCall.this, new AudioMediaRecorder());
                        SipCall.getRecorder(SipCall.this).createRecorder(file_path);
                        audioMedia.startTransmit(SipCall.getRecorder(SipCall.this));
                        SipCall.getCaptureMedia(SipCall.this).startTransmit(SipCall.getRecorder(SipCall.this));
                        SipCall.getSession(SipCall.this).setRecording(true);
                        AppLog.d2(SipCall.TAG, "recording...");
                    } catch (Exception e) {
                        AppLog.e2(SipCall.TAG, "startRecord " + e);
                    }
                }
            });
        }
    }

    /**
     * Transfers the call to the given URI and returns false if xfer throws.
     */
    public boolean transfer(String transfer_uri) {
        CallOpParam prm = new CallOpParam(true);
        try {
            xfer(transfer_uri, prm);
            return true;
        } catch (Exception e) {
            AppLog.e2(TAG, "xfer " + e);
            return false;
        }
    }

    /**
     * Deletes the native call only while it is still active.
     */
    public void release() {
        if (isActive()) {
            delete();
        }
    }

    /**
     * The index is the position in the CallInfo media vector and is valid for getMedia.
     */
    public static interface CallMediaCallback {

        void onCallMediaInfo(int index, CallMediaInfo callMediaInfo, int mediaType, int mediaStatus);
    }

    public static interface AudioMediaCallback {

        void onAudioMedia(AudioMedia audioMedia, CallMediaInfo callMediaInfo);
    }

    public static interface MediaCallback {

        void onMedia(Media media, int mediaType, CallMediaInfo callMediaInfo);
    }

}
