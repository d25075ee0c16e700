package com.daldaren.meeting.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.component.commonlib.componentservice.MeetingCallService;

import app.util.AppLog;

/**
 * The group meeting module's provider: a meeting invite answered on the call screen joins the
 * meeting's room, as a meeting bubble does.
 */
@Route(path = "/meeting/meetingcallservice")
public class MeetingCallServiceImpl implements MeetingCallService {
    private static final String TAG = "MeetingCallService";

    @Override
    public void init(Context context) {
    }

    /** The meeting room enters TRTC with the app id of the config; the account is only logged. */
    @Override
    public void login(int sdkAppId, String userId, String userSig) {
        AppLog.d2(TAG, "login " + sdkAppId + " " + userId);
    }

    @Override
    public void joinMeeting(Context context, String groupId, String meetingId, boolean video) {
        MVoipCallManager.INSTANCE.sendJoinMeetingBroadCast(context, groupId, meetingId, video, false);
    }
}
