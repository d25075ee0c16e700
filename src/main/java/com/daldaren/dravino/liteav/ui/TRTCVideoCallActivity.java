package com.daldaren.dravino.liteav.ui;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.call.model.UserModel;
import com.daldaren.dravino.liteav.model.TRTCAVCallImpl;

/**
 * The 1:1 video call screen. TRTC here carries no picture, so it runs the audio call screen's flow.
 */
@Route(path = "/dravino/TRTCVideoCallActivity")
public class TRTCVideoCallActivity extends TRTCAudioCallActivity {

    public static void startBeingCall(Context context, UserModel userModel) {
        TRTCAVCallImpl.sharedInstance(context).setWaiting(false);
        Intent starter = new Intent(context, TRTCVideoCallActivity.class);
        starter.putExtra(KEY_TYPE, TYPE_BEING_CALLED);
        starter.putExtra(KEY_BEING_CALL_USER_MODEL, userModel);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
}
