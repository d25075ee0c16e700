// Stand-in for Tencent TRTC's TRTCCloud: the SDK singleton, its log callback and in-process rooms
// (enter, exit, and who entered, left or turned the camera on, between the clouds in one room); no audio/video engine.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TRTCCloud {
    private static TRTCCloud sharedInstance;
    private static volatile TRTCCloudListener.TRTCLogListener logListener;

    private static final Map<String, Set<TRTCCloud>> ROOMS = new ConcurrentHashMap<>();
    private volatile TRTCCloudListener listener;
    private volatile String room;
    private volatile String userId;
    private volatile boolean localAudioMuted;
    // Camera on (local preview started); the views get no picture.
    private volatile boolean localVideo;

    private TRTCCloud() {
    }

    // A second cloud of this process, e.g. for another user in a test (TRTC's sub-cloud).
    public TRTCCloud createSubCloud() {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (room != null) {
            exitRoom();
        }
        String id = params.strRoomId != null && !params.strRoomId.isEmpty() ? params.strRoomId : String.valueOf(params.roomId);
        TRTCCloudListener l = listener;
        if (params.userId == null || params.userId.isEmpty() || "0".equals(id)) {
            if (l != null) {
                l.onEnterRoom(-3316);
            }
            return;
        }
        userId = params.userId;
        room = id;
        Set<TRTCCloud> members = ROOMS.computeIfAbsent(id, k -> new CopyOnWriteArraySet<>());
        for (TRTCCloud other : members) {
            TRTCCloudListener ol = other.listener;
            if (ol != null) {
                ol.onRemoteUserEnterRoom(userId);
            }
            if (l != null) {
                l.onRemoteUserEnterRoom(other.userId);
            }
            if (localVideo && ol != null) {
                ol.onUserVideoAvailable(userId, true);
            }
            if (other.localVideo && l != null) {
                l.onUserVideoAvailable(other.userId, true);
            }
        }
        members.add(this);
        if (l != null) {
            l.onEnterRoom(1);
        }
    }

    public void exitRoom() {
        String id = room;
        room = null;
        if (id != null) {
            Set<TRTCCloud> members = ROOMS.get(id);
            if (members != null) {
                members.remove(this);
                for (TRTCCloud other : members) {
                    TRTCCloudListener ol = other.listener;
                    if (ol != null) {
                        ol.onRemoteUserLeaveRoom(userId, 0);
                    }
                }
            }
        }
        TRTCCloudListener l = listener;
        if (l != null) {
            l.onExitRoom(0);
        }
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        setLocalVideo(true);
    }

    public void stopLocalPreview() {
        setLocalVideo(false);
    }

    // The others in the room learn when this cloud's camera goes on or off.
    private void setLocalVideo(boolean on) {
        if (localVideo == on) {
            return;
        }
        localVideo = on;
        String id = room;
        Set<TRTCCloud> members = id != null ? ROOMS.get(id) : null;
        if (members != null) {
            for (TRTCCloud other : members) {
                TRTCCloudListener ol = other.listener;
                if (other != this && ol != null) {
                    ol.onUserVideoAvailable(userId, on);
                }
            }
        }
    }

    // No picture to draw into the view.
    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        sharedInstance = null;
    }

    public static void setLogListener(TRTCCloudListener.TRTCLogListener listener) {
        logListener = listener;
    }

    // The SDK's own log lines (TXCLog) reach the listener here.
    public static void dispatchLog(String log, int level, String module) {
        TRTCCloudListener.TRTCLogListener l = logListener;
        if (l != null) {
            l.onLog(log, level, module);
        }
    }
}
