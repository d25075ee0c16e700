/*
 * Keeps active SIP calls in a map keyed by pjsua2 call id, tracks the current one, and turns
 * pjsua2 call callbacks into session updates, conference audio links, notifications, call-log
 * entries and observer events. onIncomingCall, onCallState and onCallMediaState first refresh the
 * call's SipCallSessionImpl from CallInfo, then act on its state. A disconnected state runs
 * handleCallTerminated, which logs the call, drops it from the map and picks a new current call.
 * Most UI requests are posted to the SipManager2 handler, and observer events go through the
 * listener's own post, so both paths share the map and the current-call fields.
 */
package app.sip;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CallLog;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.service.SipNotifications;
import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;
import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.daldaren.component.commonlib.sipapi.SipManager;

import app.commonlib.codec.ContactActionUtil;
import sip.control.MediaServiceFactory;
import app.util.AppInfo;
import app.util.AppLog;
import app.util.CallLogHelper;
import app.util.SettingsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.CallVidSetStreamParam;
import org.pjsip.pjsua2.SipEvent;

public class SipCallManager {

    private static final String TAG = "SipCallMgr";

    /**
     * Created lazily by getInstance on first use; every caller shares this one manager and its
     * call map.
     */
    private static SipCallManager instance;
    private SipNotifications notifier;
    private SipEventListener callEventObserver;
    /**
     * Handler wrapper whose postToHandler runs pjsua2 call operations; dialing, recording, DTMF,
     * video and hold requests are queued through it.
     */
    public SipManager2 worker;
    /**
     * Kept in step with currentCallId by setCurrentCall and setCurrentCallById; null with -1 means
     * no call is current.
     */
    private SipCall currentCall;
    /**
     * Entries are added only by makeCall after a dial that does not throw and by onIncomingCall
     * after its reject checks; removeCall and hangupAll take them out. Calls refused on arrival
     * never enter it.
     */
    private HashMap<Integer, SipCall> calls;
    private int currentCallId;

    /**
     * Read only once, in the constructor; since the manager is a singleton, later changes to the
     * setting are not seen by addCallLog.
     */
    private Boolean integrateWithCallLog;

    /**
     * Work that runOnCall runs on the handler thread, with the call already looked up by id.
     */
    public interface CallAction {
        void execute(final SipCall call);
    }

    public static SipCallManager getInstance() {
        if (instance == null) {
            instance = new SipCallManager();
        }
        return instance;
    }

    private SipCallManager() {
        calls = new HashMap<>();
        // -1 is the "no current call" marker used throughout the class.
        currentCallId = -1;
        loadCallLogSetting(MyApplication.getApp().getContext());
        worker = SipManager2.getInstance();
    }

    /**
     * Builds one debug line from the CallInfo fields and logs it.
     */
    private void printCallInfo(final CallInfo ci) {
        StringBuilder log = new StringBuilder();
        log.append("id:").append(ci.getId());
        log.append(" RemoteContact: ").append(ci.getRemoteContact());
        log.append(" RemoteUri:").append(ci.getRemoteUri());
        log.append(" LocalUri:").append(ci.getLocalUri());
        log.append(" State").append(ci.getState());
        log.append(" CallIdString:").append(ci.getCallIdString());
        AppLog.d2(TAG, "printCallInfo :" + log.toString());
    }

    private void loadCallLogSetting(final Context context) {
        final SettingsHelper settings = SettingsHelper.getInstance(context);
        integrateWithCallLog = settings.getBoolean("integrate_with_native_calllogs");
    }

    /**
     * 拒接来电,生成通话记录并释放通话
     * @param call
     * @param session
     */
    private void rejectCall(SipCall call, SipCallSessionImpl session) {
        // Used for incoming calls refused in onIncomingCall before they are put into calls; the
        // call is shown as missed and released directly, so removeCall and addCallLog never run
        // for it.
        CallLogHelper.buildCallLogValues(MyApplication.getApp().getContext(),
                session,session.getCallStart(),session.getConnectStart());
        notifier.showMissedSession(session);
        call.release();
    }

    /**
     * Stops any recording first, then removes the entry. If the map is now empty or the removed id
     * was current, the current call is cleared and selectNextCall picks another. For example, with
     * calls 3 and 7 and 3 current, removing 3 makes 7 current, while removing 7 leaves 3 current.
     * The onCallEnded post in notifyCallsUpdated fires only while other calls remain.
     */
    private void removeCall(final int callId) {
        SipCall call = getCall(callId);
        if (call != null && call.getSession().isRecording()) {
            call.stopRecord();
        }
        calls.remove(callId);
        if (calls.isEmpty() || callId == currentCallId) {
            setCurrentCall(null);
            selectNextCall();
        }
        // 为一通话结束流程回调
        notifyCallsUpdated();
    }

    /**
     * Order matters: addCallLog looks the session up by id in calls, so it must run before
     * removeCall, or no log entry is written. The current call's preview is stopped only when this
     * call has two provisioned media; any exception there is logged, so media release, logging and
     * removal still happen.
     */
    private void handleCallTerminated(SipCall call) {
        if (call != null) {
            try {
                if (call.getInfo().getProvMedia().size() == 2) {
                    if (currentCall.videoPreview != null) {
                        currentCall.videoPreview.stop();
                    }
                }
            } catch (Exception e) {
                AppLog.e2(TAG, "surfaceDestroyed异常信息：" + e.toString());
                AppLog.errorWithTrace("", "", e);
            }
            SipMediaManager.getInstance().release();
            // 保存通话记录
            addCallLog(call.getId());
            removeCall(call.getId());
        }
    }

    /**
     * 通话会议实现
     * @param call
     */
    private void startConference(final SipCall call) {
        // For every audio stream of this call, links it both ways with every audio stream of each
        // other call that is active and not on local hold, so all such parties hear each other.
        // For example, with calls 1 and 2 both connected, a media update on 2 makes 2 transmit to
        // 1 and 1 transmit to 2. Linking starts only when there is more than one call and this
        // call is connected; callIds is a live keySet view of calls.
        final Set<Integer> callIds = calls.keySet();
        int size = callIds.size();
        if (size <= 1) {
            return;
        } else {
            boolean connected = call.isConnected();
            if (!connected) {
                return;
            }
        }
        AppLog.i2(TAG, "startConference callId:" + call.getId());
        call.forEachAudioMedia(new SipCall.AudioMediaCallback() {
            @Override
            public void onAudioMedia(final AudioMedia media, final CallMediaInfo msi) {
                final int currentCallId = call.getId();
                for (int otherCallId : callIds) {
                    AppLog.i2(TAG, "startConference::operate currentCallId:"
                            + currentCallId + " otherCallId:" + otherCallId);
                    if (otherCallId == currentCallId) {
                        continue;
                    }
                    final SipCall otherCall = calls.get(otherCallId);
                    SipCallSession session = otherCall.getSession();
                    if (session.isActive() && session.getMediaStatus() != SipCallSession.MediaState.LOCAL_HOLD) {
                        otherCall.forEachAudioMedia(new SipCall.AudioMediaCallback() {
                            @Override
                            public void onAudioMedia(final AudioMedia otherMedia, final CallMediaInfo otherMsi) {
                                try {
                                    // Connection state is checked again at link time; if either
                                    // call is no longer connected, both transmit directions are
                                    // stopped instead of started.
                                    boolean connect = call.isConnected() && otherCall.isConnected();
                                    AppLog.i2(TAG, "call " + currentCallId + (connect ? " joins" : " exits")
                                            + " conference with call " + otherCallId);
                                    if (connect) {
                                        // 构建通话
                                        otherMedia.startTransmit(media);
                                        media.startTransmit(otherMedia);
                                    } else {
                                        // 停止通话
                                        otherMedia.stopTransmit(media);
                                        media.stopTransmit(otherMedia);
                                    }
                                } catch (Exception e) {
                                    AppLog.e2(TAG, "startConference::operate " + e);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void updateCallNotification(final int callId, final int state) {
        // Shows the ongoing-call notification only for states 1, 2, 3, 4 and 5, and only while the
        // call is still in calls; any other state leaves the notification untouched.
        ensureNotifier();
        if (notifier == null) {
            AppLog.e2(TAG, "updateCallNotification notifier is null");
            return;
        }
        SipCallSessionImpl session = getCallSession(callId);
        if (session != null && (state == 2
                || state == 5
                || state == 3
                || state == 1
                || state == 4)) {
            notifier.showOngoingSession(session);
        }
    }

    /**
     * 选择下一个呼叫作为当前呼叫
     */
    private void selectNextCall() {
        // Picks the first non-null call in HashMap iteration order, not the most recent one, so
        // which call becomes current does not follow arrival order.
        if (calls.isEmpty()) {
            return;
        }
        for (SipCall call : calls.values()) {
            if (call != null) {
                setCurrentCall(call);
                break;
            }
        }
    }

    /**
     * 媒体状态设置逻辑
     * @param ci
     * @param session
     */
    private void listenMediaStatus(CallInfo ci, final SipCallSessionImpl session) {
        // Only media of type 1 (audio) set the session's media status; if a call has several audio
        // streams, the last one visited wins.
        SipCall.forEachMediaInfo(ci, new SipCall.CallMediaCallback() {
            @Override
            public void onCallMediaInfo(int mediaIndex, CallMediaInfo mi, int mediaType, int status) {
                // 1: 音频媒体
                if (mediaType == 1) {
                    session.setMediaStatus(SipStateMapper.mapMediaStatus(status));
                }
            }
        });
    }

    /**
     * 通话SessionInfo 更新
     * @param session
     * @param ci
     */
    private void updateSessionInfo(SipCallSessionImpl session, CallInfo ci) {
        // Copies the id, remote URI, mapped state and account from CallInfo. An incoming call
        // counts as video only when both the remote offer and the local setting hold exactly one
        // audio and one video stream; an outgoing call checks only the local setting. An incoming
        // call with no remote streams yet but a 1/1 local setting leaves the video flag unchanged.
        // For example, remote 1/1 with setting 1/1 sets it true, while remote 0/0 keeps the
        // earlier value.
        session.setCallId(ci.getId());
        session.setRemoteContact(ci.getRemoteUri());
        session.setCallState(SipStateMapper.mapCallState(ci.getState()));
        session.setAccId(ci.getAccId());
        ci.getProvMedia();
        boolean isCallVideo = false;
        boolean isUseVideo = false;
        if (session.isIncoming()) {
            isCallVideo = ci.getRemAudioCount() == 1 && ci.getRemVideoCount() == 1 &&
                    ci.getSetting().getAudioCount() == 1 && ci.getSetting().getVideoCount() == 1;
        } else {
            isCallVideo = ci.getSetting().getVideoCount() == 1 && ci.getSetting().getAudioCount() == 1;
        }
        if (session.isIncoming()) {
            isUseVideo = ci.getRemAudioCount() == 0 && ci.getRemVideoCount() == 0 &&
                    ci.getSetting().getAudioCount() == 1 && ci.getSetting().getVideoCount() == 1;
        }
        if (!isUseVideo) {
            session.setMediaHasVideo(isCallVideo);
        }
        listenMediaStatus(ci, session);

        // A failure reading the status code is only logged; the rest of the session has already
        // been updated.
        try {
            session.setLastStatusCode(ci.getLastStatusCode());
            session.setLastReasonCode(ci.getLastStatusCode());
        } catch (Exception e) {
            AppLog.e2(TAG, "updateSessionInfo " + e);
        }

    }

    /**
     * Ignores null and replaces any entry already stored under the same id.
     */
    private void addCall(SipCall call) {
        if (call != null) {
            calls.put(call.getId(), call);
        }
    }

    //初始化通知栏
    private void ensureNotifier() {
        // Fetched lazily once and then kept; callers still check for null afterwards, because the
        // factory's notifications field may itself be null.
        if (notifier == null) {
            notifier = MediaServiceFactory.Holder.getOrCreate(MyApplication.getApp()
                    .getContext()).notifications;
        }
    }

    /**
     * 执行Call对应方法
     * @param callId
     * @param action
     */
    private void runOnCall(final int callId,
            final CallAction action) {
        // The call is looked up on the caller's thread. An id not in calls at that moment drops
        // the request silently, and the action may still run after the call has since been
        // removed.
        final SipCall call = getCall(callId);
        if (call == null || action == null) {
            return;
        }
        worker.postToHandler(new Runnable() {
            @Override
            public void run() {
                action.execute(call);
            }
        });
    }

    //主动拨打电话
    private boolean makeCall(final SipAccount account,
            final String phoneNumber, final boolean isVideo) {
        // Runs on the handler thread, queued by placeCall. With isVideo false, the call setting
        // asks for one audio and no video stream; otherwise the CallSetting defaults are used. The
        // call enters the map and becomes current only after makeCall returns without throwing, so
        // a failed dial leaves no entry. callParams is deleted in finally to free its native
        // object on both paths.
        AppLog.d2(TAG, "makeCall executing tid:" + android.os.Process.myTid());
        // 拨打前准备
        CallOpParam callParams = new CallOpParam();
        final SipCall call = new SipCall(account);
        CallSetting callSetting = new CallSetting();
        if (!isVideo) {
            callSetting.setVideoCount(0);
            callSetting.setAudioCount(1);
        }
        callParams.setOpt(callSetting);
        try {
            //拨打电话
            call.makeCall(phoneNumber, callParams);
            final int callId = call.getId();
            AppLog.i2(TAG, "makeCall to " + phoneNumber + " callId:" + callId);
            // 将呼出Call存入Map
            calls.put(callId, call);
            // 配置Session状态信息
            SipCallSessionImpl session = call.getSession();
            session.setIncoming(false);
            session.setMediaSecure(false);
            session.setCanRecord(true);
            setCurrentCall(call);
            SipManager2.hangupCall(callId);
        } catch (Exception e) {
            AppLog.e2(TAG, "makeCall error:" + e);
            return false;
        } finally {
            callParams.delete();
        }
        return true;
    }

    //该通话已经结束
    private void notifyCallsUpdated() {
        // Posts onCallEnded only while an observer is set and other calls still remain in the map.
        if (callEventObserver != null && !calls.isEmpty()) {
            callEventObserver.post(new Runnable() {
                @Override
                public void run() {
                    callEventObserver.onCallEnded();
                }
            });
        }
    }

    //状态变化
    private void notifyCallStateChanged(final int callId, final int state) {
        // Posts onCallStatus with the call id through the observer, when one is set.
        if (callEventObserver != null) {
            callEventObserver.post(new Runnable() {
                @Override
                public void run() {
                    callEventObserver.onCallStatus(callId);
                }
            });
        }
    }

    /**
     * Termination runs synchronously before anything is posted, so when the observer's runnables
     * execute, a disconnected call is already gone from calls and getCall(callId) returns null.
     * onAccountState is posted for every state; states 6, 3, 4, 5 and 1 each add one more
     * callback, and any other state gets none.
     */
    private void dispatchCallState(final SipCall call, final int state) {
        // An ended call is dropped even while no screen observes it (one that ends before its
        // screen opens).
        if (state == 6) { // DISCONNECTED
            handleCallTerminated(call);
        }
        if (callEventObserver != null) {
            final int callId = call.getId();
            callEventObserver.post(new Runnable() {
                @Override
                public void run() {
                    callEventObserver.onAccountState(callId);
                }
            });
            if (state == 6) { // DISCONNECTED
                callEventObserver.post(new Runnable() {
                    @Override
                    public void run() {
                        callEventObserver.onMediaStatus(callId);
                    }
                });
            } else if (state == 3) { // EARLY
                callEventObserver.post(new Runnable() {
                    @Override
                    public void run() {
                        callEventObserver.onCallEarly(callId);
                    }
                });
            } else if (state == 4) { // CONNECTING
                callEventObserver.post(new Runnable() {
                    @Override
                    public void run() {
                        callEventObserver.onCallTimeout(callId);
                    }
                });
            } else if (state == 5) { // CONFIRMED
                callEventObserver.post(new Runnable() {
                    @Override
                    public void run() {
                        callEventObserver.onCallDisconnect(callId);
                    }
                });
            } else if (state == 1) { // CALLING
                callEventObserver.post(new Runnable() {
                    @Override
                    public void run() {
                        callEventObserver.onCallMedia(callId);
                    }
                });
            }
        }
    }

    /**
     * Refreshes the session, redoes the conference links now that media changed, then tells the
     * observer the call's status changed.
     */
    public void onCallMediaState(final SipCall call, final CallInfo ci) {
        final SipCallSessionImpl session = call.getSession();
        updateSessionInfo(session, ci);
        final int callId = call.getId();
        int state = ci.getState();
        AppLog.i2(
                TAG,
                String.format("onCallMediaState callId:%d uri:%s state:%s", ci.getId(), ci.getRemoteUri(),
                        ci.getStateText()));
        startConference(call);
        notifyCallStateChanged(callId, state);
    }

    /**
     * The session is refreshed before the state is handled, so isVideoCall reflects this CallInfo.
     * At state 5 a video call starts sending video (stream operation 5, as in setVideoShown).
     * Start times are set only if still 0: callStart is wall-clock time for the call log, and
     * connectStart uses elapsedRealtime, so durations ignore clock changes. At state 6 the ongoing
     * notification is cancelled before dispatchCallState removes the call.
     */
    public void onCallState(final SipCall call, final CallInfo ci, final SipEvent e) {
        SipCallSessionImpl session = call.getSession();
        updateSessionInfo(session, ci);
        try {
            if (ci.getState() == 5 && session.isVideoCall()) {
                call.vidSetStream(5, new CallVidSetStreamParam());
            }
        } catch (Exception ex) {
            AppLog.errorWithTrace("", "", ex);
        }
        int state = ci.getState();
        int callId = call.getId();
        AppLog.i2(TAG, String.format("onCallState callId:%d uri:%s state:%s", callId, ci.getRemoteUri(), state));
        if (state == 6) {
            showCallNotification(callId, false);
        } else if (state == 5) {
            // For incoming calls, onIncomingCall has already set callStart, so only outgoing calls
            // get it here.
            if (session.getCallStart() == 0) { // 尚未记录开始时间
                session.setCallStart(System.currentTimeMillis());
            }
            if (session.getConnectStart() == 0) { // 尚未记录连通时间
                session.setConnectStart(SystemClock.elapsedRealtime());
            }
            SipMediaManager.getInstance().release();
        }
        dispatchCallState(call, state);
        updateCallNotification(callId, state);
    }

    /**
     * Two kinds of incoming call are refused: a video call when exactly one call already exists,
     * and an audio call while any existing call is video. Refused calls go through the private
     * rejectCall and never enter calls. Otherwise the call becomes current and is stored before
     * ringing, so later callbacks for this id find it. For example, one audio call active plus an
     * incoming video call means the video call is refused, while an incoming video call with no
     * calls active is accepted.
     */
    public void onIncomingCall(final SipCall incomeCall, final CallInfo callInfo) {
        final int id = callInfo.getId();
        AppLog.i2(TAG, "onIncomingCall callId:" + id + " uri:" + callInfo.getRemoteUri());
        SipCallSessionImpl session = incomeCall.getSession();
        session.setIncoming(true);
        session.setMediaSecure(false);
        session.setCanRecord(true);
        // Sip呼叫信息更新
        updateSessionInfo(session, callInfo);
        // 设置开始通话时间
        session.setCallStart(System.currentTimeMillis());
        session.setCallState(3);
        if (session.isVideoCall()) {
            // 视频来电且已有通话则拒接
            if (getCallList() != null && getCallList().size() == 1) {
                rejectCall(incomeCall, session);
                return;
            }
        } else {
            for (SipCallSessionImpl item : getCallSessions()) {
                if (item.isVideoCall()) {
                    // 已有视频通话则拒接
                    rejectCall(incomeCall, session);
                    return;
                }
            }
        }
        setCurrentCall(incomeCall);
        calls.put(id, incomeCall);
        incomeCall.ringing();
        ensureNotifier();
        if (!notifier.isSilentMode()) {
            SipMediaManager.getInstance().sendDtmf(ContactActionUtil.getUserName(callInfo.getRemoteUri()));
        }
        SipManager2.answerCall(id);
        updateCallNotification(id, 2);
    }

    public void iterateCalls() {
        for (SipCall call : calls.values()) {
        }
    }

    // 通知观察者更新通话信息
    public void notifyCallTime(final SipCallSessionImpl sipCallSession,
            final long totalRemoteBytes, final long totalTcpRecvBytes) {
        // Forwards the session and two counters to onCallUpdate; onStreamArrive reuses it to pass
        // the remote video width and height in those two slots.
        if (callEventObserver != null) {
            callEventObserver.post(new Runnable() {
                @Override
                public void run() {
                    callEventObserver.onCallUpdate(sipCallSession,
                            totalRemoteBytes, totalTcpRecvBytes);
                }
            });
        }
    }

    public void answerCall(SipCall call) {
        call.declineBusy();
    }

    /**
     * Returns the live map itself, raw-typed, so callers cast its contents and see later changes.
     */
    public static HashMap getCallMap(SipCallManager sipCallManager) {
        return sipCallManager.calls;
    }

    public static boolean makeCallFromTask(SipCallManager sipCallMgr, SipAccount currentAccount,
            String callNumber, boolean isAudio) {
        return sipCallMgr.makeCall(currentAccount, callNumber, isAudio);
    }

    /**
     * Runs on the handler thread: stops recordings and deletes each call's native object, then
     * clears the current call and the map. Unlike handleCallTerminated, it writes no call log and
     * sends no notification or observer event. The map is cleared only after the loop, so
     * iterating its values is not disturbed.
     */
    public void hangupAll() {
        SipManager2.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                for (SipCall call : (Iterable<SipCall>) getCallMap(SipCallManager.this).values()) {
                    if (call != null) {
                        SipCallSessionImpl session = call.getSession();
                        if (session.isRecording()) {    //结束通话的时候中止通话录音
                            call.stopRecord();
                        }
                        call.delete();
                    }
                }
                setCurrentCall(null);
                getCallMap(SipCallManager.this).clear();
            }
        });
    }

    public void stopAllRecords() {
        SipMediaManager.getInstance().stopMedia();
    }

    /**
     * Queues call.sendDtmf with the given value on the handler; a null call is ignored.
     */
    public void updateCallOption(final SipCall call, final int integer) {
        if (call != null) {
            worker.postToHandler(new Runnable() {
                @Override
                public void run() {
                    call.sendDtmf(integer);
                }
            });
        }
    }

    /** Remote video size known: the in-call screen lays the video out. */
    public void onStreamArrive(SipCallSessionImpl session, long width, long height) {
        notifyCallTime(session, width, height);
    }

    /**
     * Declines (603) and keeps the call's events: its DISCONNECTED state then ends it as any ended
     * call, logged, removed and its screen closed.
     */
    public void rejectCall(SipCall call) {
        if (call != null) {
            call.hangupWithStatus(603);
        }
    }

    /** Starts (5) or stops (6) sending our video on the call. */
    public void setVideoShown(final int callId, final boolean show) {
        // The call is resolved when the request is made; an unknown id is ignored, and a stream
        // failure is only logged.
        final SipCall call = getCall(callId);
        if (call != null) {
            worker.postToHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        call.vidSetStream(show ? 5 : 6, new CallVidSetStreamParam());
                    } catch (Exception e) {
                        AppLog.e2(TAG, "setVideoShown " + e);
                    }
                }
            });
        }
    }

    /**
     * Passing null detaches the observer; every notify path checks for null before posting.
     */
    public void setCallEventObserver(SipEventListener listener) {
        this.callEventObserver = listener;
    }

    public void setCurrentCallById(final int callId) {
        // Unlike setCurrentCall, an id missing from calls leaves currentCall null while
        // currentCallId keeps that id.
        this.currentCallId = callId;
        this.currentCall = (callId == -1) ? null : calls.get(callId);
    }

    public void setCurrentCall(SipCall call) {
        this.currentCall = call;
        this.currentCallId = (call == null) ? -1 : call.getId();
    }

    /**
     * With isShow false, the ongoing notification is cancelled whatever the id; with true, it is
     * shown only if the id is still in calls.
     */
    public void showCallNotification(int callId, boolean isShow) {
        ensureNotifier();
        if (notifier == null) {
            AppLog.e2(TAG, "showCallNotification notifier is null");
            return;
        }
        if (isShow) {
            SipCallSessionImpl session = getCallSession(callId);
            if (session != null) {
                notifier.showOngoingSession(session);
            }
        } else {
            notifier.cancelOngoingCall();
        }
    }

    public void startRecord(int callId, final String recordPath) {
        AppLog.i2(TAG, "startRecord callId:" + callId + " filePath:" + recordPath);
        // Goes through runOnCall, so an id not in calls is ignored, and recording starts later on
        // the handler thread.
        runOnCall(callId, new CallAction() {
            @Override
            public void execute(final SipCall call) {
                call.startRecord(recordPath);
            }
        });
    }

    public void stopRecord(int callId) {
        AppLog.i2(TAG, "stopRecord callId:" + callId);
        runOnCall(callId, new CallAction() {
            @Override
            public void execute(final SipCall call) {
                call.stopRecord();
            }
        });
    }

    public void resumeCall(final SipCall call) {
        if (call != null) {
            SipManager2.getInstance().postToHandler(new Runnable() {
                @Override
                public void run() {
                    call.updateHoldState();
                }
            });
        }
    }

    public void transferCall(final SipCall call, final String number) {
        // A null call or a null number makes the request a no-op.
        if (call != null && number != null) {
            SipManager2.getInstance().postToHandler(new Runnable() {
                @Override
                public void run() {
                    call.transfer(number);
                }
            });
        }
    }

    /**
     *  新增call log
     * @param callId
     */
    public void addCallLog(final int callId) {
        // Needs the call still in calls, so handleCallTerminated runs it before removeCall. It
        // writes the app's call-log row and broadcasts it under the VoIP permission; failures
        // there are logged and the rest still runs. It may then show a missed-call notification,
        // send an error message and copy the row into the system call log.
        final Context context = MyApplication.getApp().getContext();
        final SipCallSession session = getCallSession(callId);
        ensureNotifier();
        if (context == null || session == null
                || notifier == null) {   // 没有通话信息不存储
            return;
        }
        // 生成通话记录
        ContentValues cv = CallLogHelper.buildCallLogValues(context,
                session,session.getCallStart(),
                session.getConnectStart());
        try {
            context.getContentResolver()
                    .insert(SipManager.URI_CALLLOGS, cv);
            final Intent intent = new Intent("com.daldaren.yuntongxun.sdk.imsdk.callend");
            intent.putExtra("bundle_call_end", cv);
            context.sendBroadcast(intent, SipManager.PERMISSION_USE_VOIP);
        } catch (Exception ex) {
            AppLog.errorWithTrace(TAG, "", ex);
        }

        AppLog.i2(TAG, "addCallLog last call status:" + session.getLastStatusCode());
        // 487: 请求已终止
        if (session.getLastReasonCode() == 487) {
            notifier.showMissedSession(session);
        }
        SettingsHelper settingsHelper = SettingsHelper.getInstance(context);
        final int lastCallStatus = session.getLastStatusCode();
        final int lastStatusCode = session.getLastReasonCode();
        // The error text is sent only when neither code is 200 and showing call errors is enabled.
        // For example, codes 486 and 486 send "486 / " plus the status comment, while a 200 in
        // either code sends nothing.
        if ((lastCallStatus != 200 && lastStatusCode != 200) && settingsHelper.isShowCallErrors()) {
            final StringBuilder msg = new StringBuilder();
            msg.append(lastStatusCode).append(" / ").append(session.getLastStatusComment());
            MediaServiceFactory.Holder.getOrCreate(context).sendMessage(msg.toString());
        }
        // 是否存储系统通话记录
        if (integrateWithCallLog) {
            // remove some invalid fields
            cv.put(CallLog.Calls.NEW, false);
            // Drops the app-only keys before the row goes to the system call log.
            cv.remove("account_id");
            cv.remove("status_code");
            cv.remove("status_text");
            final String numberBeforePasreExt = cv.getAsString(CallLog.Calls.NUMBER);
            // The stored number is a SIP URI. If it cannot be parsed or yields no phone number,
            // the system call-log copy is skipped, though the app's own row is already written.
            final ContactActionUtil.ParsedSipUri contactInfo = ContactActionUtil.parseSipUri(numberBeforePasreExt);
            if (contactInfo == null) {
                return;
            }
            final String number = ContactActionUtil.getPhoneNumber(contactInfo);
            if (TextUtils.isEmpty(number)) {
                return;
            }
            cv.put(CallLog.Calls.NUMBER, number);
            cv.put(CallLog.Calls.NEW, false);
            final ContentValues bundle = new ContentValues();
            // The provider tag is added only when the session has an account database id other
            // than -1.
            if (session.getAccountDbId() != -1L) {
                bundle.put("provider", AppInfo.getAppName());
            }
            CallLogHelper.insertNativeCallLog(context, cv, bundle);
        }
    }

    public void releaseCall(final SipCall call) {
        if (call != null) {
            worker.postToHandler(new Runnable() {
                @Override
                public void run() {
                    call.accept();
                }
            });
        }
    }

    public void endCall(SipCall sipCall) {
        if (sipCall != null) {
            // Runs termination on the caller's thread right away, logging and removing the call,
            // before releasing it.
            handleCallTerminated(sipCall);
            sipCall.release();
        }
    }

    public String dumpCall(SipCall sipCall) {
        String dumpState = "";
        // A failing dump is logged and gives an empty result rather than an exception.
        try {
            dumpState = sipCall.dump(true, " ");
        } catch (Exception e) {
            dumpState = "";
            AppLog.errorWithTrace("", "", e);
        }
        return dumpState;
    }

    public List<SipCall> getCallList() {
        // A copy of the values, so callers can iterate it while calls changes.
        List<SipCall> list = new ArrayList<SipCall>(calls.values());
        return list;
    }

    public List<SipCallSessionImpl> getCallSessions() {
        List<SipCall> calls = getCallList();
        List<SipCallSessionImpl> sessions =
                new ArrayList<SipCallSessionImpl>(calls.size());
        for (SipCall colCall : calls) {
            sessions.add(colCall.getSession());
        }
        return sessions;
    }

    public SipCall getCall(final int callId) {
        return calls.get(callId);
    }

    public int getCallCount() {
        return calls.size();
    }

    public SipCall getCurrentCall() {
        return currentCall;
    }

    public int getCurrentCallId() {
        return currentCallId;
    }

    public SipCallSessionImpl getCallSession(final int callId) {
        // Returns null when the id is not in calls, which is how callers detect an ended or
        // unknown call.
        SipCall call = calls.get(callId);
        SipCallSessionImpl session = (call != null) ? call.getSession() : null;
        return session;
    }

    public void holdCall(SipCall sipCall) {
        sipCall.hangupBusy();
    }

    public void stopCall(final SipCall listener) {
        if (listener != null) {
            SipManager2.getInstance().postToHandler(new Runnable() {
                @Override
                public void run() {
                    listener.hold();
                }
            });
        }
    }

    public void holdOtherCalls(final int callId) {
        // Runs on the handler thread and, only when more than one call exists, puts every call
        // except callId on hold.
        worker.postToHandler(new Runnable() {
            @Override
            public void run() {
                if (getCallMap(SipCallManager.this).size() > 1) {
                    for (Integer otherCallId : (Set<Integer>) getCallMap(SipCallManager.this).keySet()) {
                        if (otherCallId != callId) {
                            ((SipCall) getCallMap(SipCallManager.this).get(otherCallId)).hold();
                        }
                    }
                }
            }
        });
    }

    public boolean placeCall(final String number, final boolean isAudio) {
        // Validates the account and number on the caller's thread; true means only that the dial
        // was queued, since makeCall's own result is discarded.
        AppLog.d2(TAG, "makeCall calling tid:" + android.os.Process.myTid());
        SipAccountMgr mgr = SipAccountMgr.getInstance();
        final SipAccount account = mgr.getCurrentAccount();
        if (account == null || !ContactActionUtil.isValidSipUri(number)) {
            AppLog.w(TAG, "make call failed account invalid");
            return false;
        }
        SipManager2.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                SipCallManager.makeCallFromTask(SipCallManager.this, account, number, isAudio);
            }
        });
        return true;
    }
}
