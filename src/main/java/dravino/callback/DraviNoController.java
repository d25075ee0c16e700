/*
 * Defines the operations a call backend offers: account setup, calling, answering, room
 * membership, camera and audio control, and listener registration. DraviNoManager obtains its
 * instance from TRTCAVCallImpl.sharedInstance, calls init, and then calls addListener.
 */
package dravino.callback;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface DraviNoController {
    /**
     * DraviNoManager.login forwards its arguments here without a null check, so the controller
     * must already exist.
     */
    void setSdkAccount(int sdkAppId, final String userId, String userSig);
    void cancel();
    void destroy();
    void joinRoom(String groupId);
    void leaveRoom(String groupId);
    void setMicMute(boolean mute);
    void setHandsFree(boolean handsFree);
    void accept();
    void stopRemoteView(String userId);
    void closeCamera();
    void hangup();
    /**
     * DraviNoManager.uninit passes null here, so an implementation has to accept a missing
     * callback.
     */
    void logout(final ResultCallback callback);
    void call(String userId, int type);
    void startRemoteView(String userId, TXCloudVideoView view);
    void switchCamera(boolean isFrontCamera);
    void reject();
    void exitRoom();
    void openCamera(boolean isFrontCamera, TXCloudVideoView view);
    void init();
    void removeListener(CallEventListener listener);
    void addListener(CallEventListener listener);

    /**
     * These are three distinct call-state codes that increase from idle through active to ended.
     */
    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;
    int STATE_ENDED = 2;

    /**
     * 函数回调
     */
    interface ResultCallback {
        void onSuccess();
        void onError(int code, String desc);
    }
}
