package com.daldaren.component.commonlib.componentservice;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the group meeting (multi-party call) module.
 */
public interface MeetingCallService extends IProvider {

    void login(int sdkAppId, String userId, String userSig);

    void joinMeeting(Context context, String groupId, String meetingId, boolean video);
}
