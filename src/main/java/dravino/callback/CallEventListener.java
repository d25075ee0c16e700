/*
 * Defines the callback contract for call events. DraviNoManager registers one implementation
 * through DraviNoController.addListener. Every method is abstract, so an implementer must give an
 * empty body for each event it ignores.
 */
package dravino.callback;

import com.daldaren.dravino.liteav.model.CallModel;
import com.daldaren.component.commonlib.call.model.UserModel;

import java.util.List;
import java.util.Map;

public interface CallEventListener {
    void onRemoteUsers(List<String> userIdList);
    void onUserJoined(UserModel user);
    void onAudioAvailable(String userId,boolean available);
    void onVideoAvailable(String userId,boolean available);
    void onError(int errCode, String errMsg);
    void onUserLeft(String userId);
    void onUserAccepted(String userId);
    void onUserRejected(String userId);
    void onCallTimeout();
    void onUserBusy(String userId);
    void onVolumeChanged(Map<String, Integer> volumeMap);
    /**
     * DraviNoManager passes the sponsor and model straight to its invite handling, which shows the
     * incoming-call screen.
     */
    void onInvite(String sponsor, CallModel model);
    void onHangup();
    void onCallEnded();
    void onUserCanceled(String caller);
    void onFirstFrame(String userId, int streamType, int width, int height);
    void onNoResp(String userId);
    void onMeetingEnd(UserModel model);
}
