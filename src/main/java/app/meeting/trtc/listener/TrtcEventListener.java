/*
 * Callbacks for room, user, media, network and connection events from a TRTC meeting session, each
 * passing raw user IDs and status codes.
 */
package app.meeting.trtc.listener;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public interface TrtcEventListener {
    void onRoomEntered();
    void onRoomLeft();
    void onUserEnter(String userId);
    void onUserExit(String userId);
    void onUserAudioState(String userId, boolean available);
    void onUserVideoState(String userId, boolean available);
    void onUserSubscribed(String userId, boolean screen);
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> userQuality);
    /**
     * Delivers per-user volume entries together with one overall volume value.
     */
    void onVolumeUpdate(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);
    void onError(int errorCode, String errorMsg);
    void onKicked();
    void onConnectionChanged(int status);
}
