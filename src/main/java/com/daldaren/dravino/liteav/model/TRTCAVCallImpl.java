/*
 * Keeps the state of one current call in a singleton and drives the TRTC room for it. A caller's
 * call() enters a room, sends an invite signal and starts a timer. The callee's onCallMessage
 * records the peer, and accept() enters the same room. Room events from roomListener cancel the
 * timer, stamp the connect time and end 1:1 calls. Every ending path goes through sendRecord,
 * which sends the caller's record once, and through exitRoom. setSdkAccount and init must come
 * before call, accept or joinRoom.
 */
package com.daldaren.dravino.liteav.model;

import android.content.Context;
import android.media.AudioManager;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.DraviNoMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import app.util.AppLog;
import app.util.JsonUtils;
import app.util.ServerTime;
import app.util.SettingsHelper;

import dravino.callback.CallEventListener;
import dravino.callback.DraviNoController;
import dravino.manager.DraviNoManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The TRTC side of 1:1 calls and meeting invites: enters and leaves the call's TRTC room and passes
 * the room's events to the listeners.
 */
public class TRTCAVCallImpl implements DraviNoController {
    private static final String TAG = "TRTCAVCallImpl";
    public static final int CALL_NOTIFICATION_ID = 10001;
    public static final int INVITE_NOTIFICATION_ID = 10002;
    // Seconds an invite rings before it counts as unanswered.
    public static final int CALL_TIMEOUT_SECONDS = 30;
    // Actions of the 1:1 call signals sent as "text/call" (no chat row); the caller's record of the call is action "call".
    public static final String ACTION_INVITE = "invite";
    public static final String ACTION_REJECT = "reject";
    /**
     * Prefix of the preferences key for the pending record; the active profile's username is
     * appended, so each account has its own entry.
     */
    private static final String KEY_AV_CALL = "KEY_AV_CALL";

    private static TRTCAVCallImpl instance;

    private final Context context;
    private final TRTCCloud trtcCloud;
    /**
     * Copy-on-write, so listeners can be added or removed while callbacks loop over the list,
     * including callbacks from the timer thread.
     */
    private final List<CallEventListener> listeners = new CopyOnWriteArrayList<>();
    private int sdkAppId;
    private String userId;
    private String userSig;
    private String roomId;
    private String remoteUserId;
    private String groupId;
    /**
     * Decides whether a remote user leaving ends the call (1:1) or not (meeting).
     */
    private boolean groupCall;
    // The caller of the current 1:1 call, until it sent the call's record.
    private boolean caller;
    private int callType;
    // Server time the peer entered the room; 0 while not connected.
    private long connectedAt;
    // True while no call screen is expected; see TRTCAudioCallActivity.onCreate.
    private boolean waiting = true;
    /**
     * Replaced or cleared only inside the synchronized startTimeoutCheck and cancelTimeoutCheck.
     */
    private Timer timeoutTimer;

    private final TRTCCloudListener roomListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // Only a negative result is handled, as an error code passed to listeners;
            // non-negative results are ignored.
            if (result < 0) {
                for (CallEventListener l : listeners) {
                    l.onError((int) result, "enter room failed");
                }
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // The peer arriving means the invite was answered, so the no-response timer must not
            // fire any more.
            cancelTimeoutCheck();
            // Setting connectedAt above 0 starts the duration count and stops cancel records from
            // ending this call (see onCallMessage).
            connectedAt = ServerTime.getServiceTime();
            if (caller) {
                // The record waits here while connected: DraviNoManager.init sends it as finished after the app died mid-call.
                SettingsHelper.getInstance(context).putString(KEY_AV_CALL + SipProfile.getActiveProfileUsername(), JsonUtils.toJson(
                        new SipMessage(TRTCAVCallImpl.this.userId, remoteUserId, remoteUserId, record(DraviNoMessageBean.Companion.getStatusFinish()),
                                "text/call", connectedAt, SipMessage.MESSAGE_TYPE_QUEUED, remoteUserId, null, 0, true, null, TRTCAVCallImpl.this.userId)));
            }
            for (CallEventListener l : listeners) {
                l.onUserAccepted(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            for (CallEventListener l : listeners) {
                l.onUserLeft(userId);
            }
            // A 1:1 call ends when the other side leaves; a meeting goes on.
            if (!groupCall) {
                // sendRecord acts only for the caller, so when the caller leaves first the
                // callee's side sends nothing here.
                sendRecord(DraviNoMessageBean.Companion.getStatusFinish());
                // The room is closed before onCallEnded, so listeners see the call as already
                // left.
                exitRoom();
                for (CallEventListener l : listeners) {
                    l.onCallEnded();
                }
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (CallEventListener l : listeners) {
                l.onVideoAvailable(userId, available);
            }
        }
    };

    private TRTCAVCallImpl(Context context) {
        // Holds the application context so the singleton keeps no activity alive, falling back to
        // the given context when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.trtcCloud = TRTCCloud.sharedInstance(this.context);
    }

    public static synchronized TRTCAVCallImpl sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCAVCallImpl(context);
        }
        return instance;
    }

    @Override
    public void init() {
        // Without this, room events never reach roomListener, so it must run before any room is
        // entered.
        trtcCloud.setListener(roomListener);
    }

    @Override
    public void setSdkAccount(int sdkAppId, String userId, String userSig) {
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
    }

    // After the account keys were refreshed: enters the current room again.
    public void relogin() {
        AppLog.d2(TAG, "relogin, room:" + roomId);
        // roomId is non-null only between enterRoom and exitRoom, so this rejoins only a room that
        // is still active.
        if (roomId != null) {
            enterRoom(roomId);
        }
    }

    private void enterRoom(String room) {
        // Group joins and relogin always use the audio-call scene.
        enterRoom(room, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    private static int scene(int callType) {
        // The video type selects the video-call scene; any other type selects the audio-call
        // scene.
        return callType == DraviNoMessageBean.Companion.getTypeVideo() ? TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL : TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL;
    }

    private void enterRoom(String room, int scene) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        params.strRoomId = room;
        // Set before the SDK call, so callMessage and exitRoom see the room even before
        // onEnterRoom reports.
        roomId = room;
        trtcCloud.enterRoom(params, scene);
    }

    @Override
    public void call(String userId, int type) {
        remoteUserId = userId;
        groupCall = false;
        caller = true;
        callType = type;
        connectedAt = 0;
        // The room is named callerId_calleeId, e.g. "u1_u2"; the callee's accept builds the same
        // name as remoteUserId + "_" + userId.
        enterRoom(this.userId + "_" + userId, scene(type));
        CallModel invite = new CallModel();
        // Server time, so both sides measure the 30-second timeout from one clock.
        invite.timestamp = ServerTime.getServiceTime();
        invite.timeout = CALL_TIMEOUT_SECONDS;
        invite.sender = this.userId;
        invite.roomId = roomId;
        invite.callType = type;
        sendCallMessage(ACTION_INVITE, JsonUtils.toJson(invite));
        startTimeoutCheck(true, invite.timestamp, CALL_TIMEOUT_SECONDS);
    }

    /** A "text/call" body of this call: a signal or the record. */
    private String callMessage(String action, String content) {
        CallMessageBean message = new CallMessageBean();
        message.setAction(action);
        message.setRoomId(roomId);
        message.setContent(content);
        return JsonUtils.toJson(message);
    }

    private void sendCallMessage(String action, String content) {
        // Always addressed to remoteUserId, so that field must be set before any signal is sent.
        HttpMessageUtils.sendMessageEntityBroadcast(context, new MessageEntity("text/call", callMessage(action, content), remoteUserId));
    }

    /** This call's type, the status and how long it was connected, as a DraviNoMessageBean. */
    private String callContent(int status) {
        DraviNoMessageBean record = new DraviNoMessageBean();
        record.setType(callType);
        record.setStatus(status);
        // Whole seconds, truncated: connected at 100000 ms and ended at 165500 ms gives 65. It is
        // 0 when the call never connected.
        record.setDuration(connectedAt > 0 ? (ServerTime.getServiceTime() - connectedAt) / 1000 : 0);
        return JsonUtils.toJson(record);
    }

    private String record(int status) {
        return callMessage("call", callContent(status));
    }

    /** The caller's record of the call, once: a "call" row in both chats (MessageAdapter.bindCallMessage). */
    private void sendRecord(int status) {
        // Only the caller of a known peer sends the record. Clearing caller makes a later ending
        // path, e.g. hangup after the peer left, send nothing.
        if (!caller || remoteUserId == null) {
            return;
        }
        caller = false;
        // Drops the pending record saved on connect, since the real record is being sent now.
        SettingsHelper.getInstance(context).putString(KEY_AV_CALL + SipProfile.getActiveProfileUsername(), null);
        HttpMessageUtils.sendMessageEntityBroadcast(context, new MessageEntity("text/call", record(status), remoteUserId));
    }

    /**
     * A 1:1 call message from the peer (UAStateReceiver): the invite rings (DraviNoManager opens the
     * being-called screen), the callee's reject or the caller's cancel or no-response record ends the
     * ringing call. Returns true for the signals, which are no chat rows.
     */
    public boolean onCallMessage(String from, CallMessageBean message) {
        if (message == null) {
            return false;
        }
        if (ACTION_INVITE.equals(message.getAction())) {
            CallModel invite = JsonUtils.fromJson(message.getContent(), CallModel.class);
            // roomId is not set from the invite here; accept derives it from the sender when it is
            // null.
            remoteUserId = from;
            groupCall = false;
            caller = false;
            callType = invite.callType;
            connectedAt = 0;
            // In the background (no screen resumed) the invite waits until the app is shown again.
            DraviNoManager manager = DraviNoManager.getInstance();
            // No current activity counts as background, so the invite is parked in pendingCall.
            manager.inForeground = MyApplication.getCurrentActivity(MyApplication.getApp()) != null;
            if (!manager.inForeground) {
                manager.pendingCall = invite;
            }
            for (CallEventListener l : listeners) {
                l.onInvite(from, invite);
            }
            return true;
        }
        if (ACTION_REJECT.equals(message.getAction())) {
            // A reject ends the call only for a ringing caller and only from the current peer.
            // Other rejects are still consumed and return true.
            if (caller && from.equals(remoteUserId)) {
                cancelTimeoutCheck();
                sendRecord(DraviNoMessageBean.Companion.getStatusReject());
                exitRoom();
                for (CallEventListener l : listeners) {
                    l.onUserRejected(from);
                    l.onCallEnded();
                }
            }
            return true;
        }
        // Every other action may be a record, which parse may return as null.
        DraviNoMessageBean record = DraviNoMessageBean.parse(message.getContent());
        // On the callee's side, before connecting, a cancel or no-response record from the peer
        // stops the ringing. It returns false, so the record still becomes a chat row.
        if ("call".equals(message.getAction()) && record != null && !caller && connectedAt == 0 && from.equals(remoteUserId)
                && (record.getStatus() == DraviNoMessageBean.Companion.getStatusCancel()
                || record.getStatus() == DraviNoMessageBean.Companion.getStatusNoResponse())) {
            cancelTimeoutCheck();
            exitRoom();
            for (CallEventListener l : listeners) {
                l.onUserCanceled(from);
            }
        }
        return false;
    }

    @Override
    public void accept() {
        cancelTimeoutCheck();
        if (roomId == null) {
            // For a group this is the groupId; for 1:1 it is the caller's room, e.g. "u1_u2" when
            // u2 accepts u1's call.
            roomId = groupCall ? groupId : remoteUserId + "_" + userId;
        }
        enterRoom(roomId, scene(callType));
    }

    @Override
    public void reject() {
        cancelTimeoutCheck();
        // The callee sends a reject signal instead of a record; the caller writes the record with
        // the reject status on receipt.
        sendCallMessage(ACTION_REJECT, callContent(DraviNoMessageBean.Companion.getStatusReject()));
        exitRoom();
    }

    @Override
    public void cancel() {
        cancelTimeoutCheck();
        // The callee ends its ringing on this cancel record through onCallMessage.
        sendRecord(DraviNoMessageBean.Companion.getStatusCancel());
        exitRoom();
    }

    @Override
    public void hangup() {
        cancelTimeoutCheck();
        sendRecord(DraviNoMessageBean.Companion.getStatusFinish());
        exitRoom();
    }

    @Override
    public void exitRoom() {
        // Repeated calls are harmless: roomId is cleared before the SDK calls, so a second exit
        // does nothing.
        if (roomId != null) {
            roomId = null;
            trtcCloud.stopLocalPreview();
            trtcCloud.exitRoom();
        }
    }

    @Override
    public void joinRoom(String groupId) {
        this.groupId = groupId;
        // Marks a meeting, so remote users leaving never end it.
        groupCall = true;
        enterRoom(groupId);
    }

    @Override
    public void leaveRoom(String groupId) {
        // Leaves only if the current room is that group's room.
        if (groupId != null && groupId.equals(roomId)) {
            exitRoom();
        }
    }

    @Override
    public void destroy() {
        cancelTimeoutCheck();
        exitRoom();
        // After destroy, listeners must be added again before they hear any event.
        listeners.clear();
    }

    @Override
    public void logout(ResultCallback callback) {
        cancelTimeoutCheck();
        exitRoom();
        // Credentials are cleared, so setSdkAccount is needed before the next room is entered.
        userId = null;
        userSig = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void setMicMute(boolean mute) {
        trtcCloud.muteLocalAudio(mute);
    }

    @Override
    public void setHandsFree(boolean handsFree) {
        // Routes audio to the speaker through the system AudioManager rather than through TRTC.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(handsFree);
        }
    }

    @Override
    public void openCamera(boolean isFrontCamera, TXCloudVideoView view) {
        trtcCloud.startLocalPreview(isFrontCamera, view);
    }

    @Override
    public void closeCamera() {
        trtcCloud.stopLocalPreview();
    }

    // Nothing offers a camera switch.
    @Override
    public void switchCamera(boolean isFrontCamera) {
    }

    @Override
    public void startRemoteView(String userId, TXCloudVideoView view) {
        trtcCloud.startRemoteView(userId, view);
    }

    @Override
    public void stopRemoteView(String userId) {
        trtcCloud.stopRemoteView(userId);
    }

    @Override
    public void addListener(CallEventListener listener) {
        // Duplicates are ignored, so each event reaches a listener once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(CallEventListener listener) {
        listeners.remove(listener);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupCall(boolean groupCall) {
        this.groupCall = groupCall;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /**
     * Ends the invite when nobody answered timeoutSeconds after startTime (server time, ms).
     */
    public synchronized void startTimeoutCheck(boolean isCaller, long startTime, int timeoutSeconds) {
        cancelTimeoutCheck();
        // With startTime 1000000, timeout 30 and now 1012000, the delay is 18000 ms. A deadline
        // already past gives 0, so the task runs at once.
        long delay = Math.max(0, startTime + timeoutSeconds * 1000L - ServerTime.getServiceTime());
        // The previous timer was cancelled just above, so at most one timer is pending.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only the caller writes a no-response record and notifies onNoResp; both sides
                // then time out.
                if (isCaller && remoteUserId != null) {
                    sendRecord(DraviNoMessageBean.Companion.getStatusNoResponse());
                    for (CallEventListener l : listeners) {
                        l.onNoResp(remoteUserId);
                    }
                }
                handleCallTimeout();
            }
        }, delay);
    }

    private synchronized void cancelTimeoutCheck() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    public void handleCallTimeout() {
        // Cancelling first stops a still-pending timer when this is called from outside the timer.
        cancelTimeoutCheck();
        exitRoom();
        for (CallEventListener l : listeners) {
            l.onCallTimeout();
        }
    }
}
