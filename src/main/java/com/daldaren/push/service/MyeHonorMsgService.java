/*
 * Handles Honor push SDK callbacks. A new token is passed to the MsgPushManager singleton through
 * its Companion, which caches it and then reports registration success. A data message only passes
 * the null check and is not processed further.
 */
package com.daldaren.push.service;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.daldaren.push.push.MsgPushManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MyeHonorMsgService extends HonorMessageService {


    @Override
    public void onNewToken(  @NotNull String pushToken) {
        Intrinsics.checkNotNullParameter(pushToken, "pushToken");
        MsgPushManager.Companion companion = MsgPushManager.Companion;
        // The token is cached before success is reported, the same order the MiPush receiver uses.
        companion.getInstance().cacheMsgPushToken(this,pushToken);
        companion.getInstance().pushRegisterSuccess(this,pushToken);

    }

    @Override
    public void onMessageReceived(  @NotNull HonorPushDataMsg msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}
