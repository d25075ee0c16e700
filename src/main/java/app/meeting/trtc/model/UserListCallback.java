/*
 * Callback returning a status, a message and a list of TrtcUserInfo.
 */
package app.meeting.trtc.model;

import java.util.List;

// 用户列表回调接口
public interface UserListCallback {
    void onUsersResult(int status, String message, List<TrtcUserInfo> userList);
}
