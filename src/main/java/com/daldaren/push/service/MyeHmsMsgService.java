package com.daldaren.push.service;

import com.daldaren.push.push.MsgPushManager;
import com.huawei.hms.push.HmsMessageService;

/**
 * Huawei push: a new token is cached and reported like the other vendors' tokens.
 */
public final class MyeHmsMsgService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        MsgPushManager.getInstance().cacheMsgPushToken(this, token);
        MsgPushManager.getInstance().pushRegisterSuccess(this, token);
    }
}
