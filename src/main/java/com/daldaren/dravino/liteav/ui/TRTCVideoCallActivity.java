package com.daldaren.dravino.liteav.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.api.message.DraviNoMessageBean;
import com.daldaren.component.commonlib.call.model.UserModel;
import com.daldaren.dravino.liteav.model.TRTCAVCallImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The 1:1 video call screen: the audio call screen's flow, inviting as a video call, with the own
 * camera preview and the peer's picture once the call is connected.
 */
@Route(path = "/dravino/TRTCVideoCallActivity")
public class TRTCVideoCallActivity extends TRTCAudioCallActivity {

    private TXCloudVideoView localView;
    private TXCloudVideoView remoteView;
    private String peerId;

    public static void startBeingCall(Context context, UserModel userModel) {
        TRTCAVCallImpl.sharedInstance(context).setWaiting(false);
        Intent starter = new Intent(context, TRTCVideoCallActivity.class);
        starter.putExtra(KEY_TYPE, TYPE_BEING_CALLED);
        starter.putExtra(KEY_BEING_CALL_USER_MODEL, userModel);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void sendCallInvite(String userId) {
        peerId = userId;
        TRTCAVCallImpl call = TRTCAVCallImpl.sharedInstance(this);
        call.call(userId, DraviNoMessageBean.Companion.getTypeVideo());
        call.openCamera(true, videoViews());
    }

    /** On answer (callee) or when the peer enters (caller). */
    @Override
    public void showInCallUi() {
        super.showInCallUi();
        if (peerId == null) {
            peerId = ((UserModel) getIntent().getSerializableExtra(KEY_BEING_CALL_USER_MODEL)).userId;
        }
        TRTCAVCallImpl call = TRTCAVCallImpl.sharedInstance(this);
        call.openCamera(true, videoViews());
        call.startRemoteView(peerId, remoteView);
    }

    /**
     * The peer's picture fills the screen behind the call controls; the own preview sits small in
     * the top corner. Returns the preview.
     */
    private TXCloudVideoView videoViews() {
        if (localView == null) {
            ViewGroup content = findViewById(android.R.id.content);
            remoteView = new TXCloudVideoView(this);
            content.addView(remoteView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            localView = new TXCloudVideoView(this);
            int width = getResources().getDisplayMetrics().widthPixels / 3;
            content.addView(localView, new FrameLayout.LayoutParams(width, width * 4 / 3, Gravity.TOP | Gravity.END));
        }
        return localView;
    }
}
