package com.daldaren.push.service;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.daldaren.push.push.MsgPushManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0016J\u0010\u0010\u0007\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\tH\u0016¨\u0006\n"}, d2 = {"Lcom/daldaren/push/service/MyeHonorMsgService;", "Lcom/hihonor/push/sdk/HonorMessageService;", "()V", "onMessageReceived", "", "msg", "Lcom/hihonor/push/sdk/HonorPushDataMsg;", "onNewToken", "pushToken", "", "pushMoudle_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class MyeHonorMsgService extends HonorMessageService {


    @Override
    public void onNewToken(  @NotNull String pushToken) {
        Intrinsics.p(pushToken, "pushToken");
        MsgPushManager.Companion companion = MsgPushManager.Companion;
        companion.getInstance3().cacheMsgPushToken(this,pushToken);
        companion.getInstance3().applyTokenIfLoggedIn(this,pushToken);

    }

    @Override
    public void onMessageReceived(  @NotNull HonorPushDataMsg msg) {
        Intrinsics.p(msg, "msg");
    }
}
