package com.daldaren.dravino.liteav.model;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import app.util.AppLog;
import app.util.ServerTime;

import dravino.callback.CallEventListener;
import dravino.callback.DraviNoController;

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

    private static TRTCAVCallImpl instance;

    private final Context context;
    private final TRTCCloud trtcCloud;
    private final List<CallEventListener> listeners = new CopyOnWriteArrayList<>();
    private int sdkAppId;
    private String userId;
    private String userSig;
    private String roomId;
    private String remoteUserId;
    private String groupId;
    private boolean groupCall;
    // True while no call screen is expected; see TRTCAudioCallActivity.onCreate.
    private boolean waiting = true;
    private Timer timeoutTimer;

    private final TRTCCloudListener roomListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            if (result < 0) {
                for (CallEventListener l : listeners) {
                    l.onError((int) result, "enter room failed");
                }
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            cancelTimeoutCheck();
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
                exitRoom();
                for (CallEventListener l : listeners) {
                    l.onCallEnded();
                }
            }
        }
    };

    private TRTCAVCallImpl(Context context) {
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
        if (roomId != null) {
            enterRoom(roomId);
        }
    }

    private void enterRoom(String room) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        params.strRoomId = room;
        roomId = room;
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    @Override
    public void call(String userId, int type) {
        remoteUserId = userId;
        groupCall = false;
        enterRoom(this.userId + "_" + userId);
        startTimeoutCheck(true, ServerTime.getServiceTime(), CALL_TIMEOUT_SECONDS);
    }

    @Override
    public void accept() {
        cancelTimeoutCheck();
        if (roomId == null) {
            roomId = groupCall ? groupId : remoteUserId + "_" + userId;
        }
        enterRoom(roomId);
    }

    @Override
    public void reject() {
        cancelTimeoutCheck();
        exitRoom();
    }

    @Override
    public void cancel() {
        cancelTimeoutCheck();
        exitRoom();
    }

    @Override
    public void hangup() {
        cancelTimeoutCheck();
        exitRoom();
    }

    @Override
    public void exitRoom() {
        if (roomId != null) {
            roomId = null;
            trtcCloud.exitRoom();
        }
    }

    @Override
    public void joinRoom(String groupId) {
        this.groupId = groupId;
        groupCall = true;
        enterRoom(groupId);
    }

    @Override
    public void leaveRoom(String groupId) {
        if (groupId != null && groupId.equals(roomId)) {
            exitRoom();
        }
    }

    @Override
    public void destroy() {
        cancelTimeoutCheck();
        exitRoom();
        listeners.clear();
    }

    @Override
    public void logout(ResultCallback callback) {
        cancelTimeoutCheck();
        exitRoom();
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
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(handsFree);
        }
    }

    // The TRTC stand-in carries no video, so the camera and remote views have nothing to do.
    @Override
    public void openCamera(boolean isFrontCamera, TXCloudVideoView view) {
    }

    @Override
    public void closeCamera() {
    }

    @Override
    public void switchCamera(boolean isFrontCamera) {
    }

    @Override
    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    @Override
    public void stopRemoteView(String userId) {
    }

    @Override
    public void addListener(CallEventListener listener) {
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
        long delay = Math.max(0, startTime + timeoutSeconds * 1000L - ServerTime.getServiceTime());
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isCaller && remoteUserId != null) {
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
        cancelTimeoutCheck();
        exitRoom();
        for (CallEventListener l : listeners) {
            l.onCallTimeout();
        }
    }
}
