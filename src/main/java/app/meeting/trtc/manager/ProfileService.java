/*
 * Stores, looks up and clears user profiles by user ID; getUserProfile returns void, taking its
 * TrtcUserInfo as a parameter.
 */
package app.meeting.trtc.manager;

import app.meeting.trtc.model.TrtcUserInfo;

// ProfileService 接口定义
public interface ProfileService {
    void setUserProfile(String userId, String userName, TrtcUserInfo currentProfile);
    void getUserProfile(String userId, String callId, String task, TrtcUserInfo result);
    void clearUserProfile(String userId);
}
