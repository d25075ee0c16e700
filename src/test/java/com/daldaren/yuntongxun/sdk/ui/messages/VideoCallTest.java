package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.daldaren.basicres.manager.SipVoiceCallTest;
import com.daldaren.call.ui.InCallActivity;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import com.daldaren.dravino.liteav.ui.TRTCAudioCallTest;
import com.daldaren.dravino.liteav.ui.TRTCVideoCallActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * A video call from the chat's "+" panel: with a TRTC app id in the config the TRTC video call
 * screen opens, enters the caller_callee room with the camera on and stops ringing once bob enters
 * it, bob getting alice's picture; without one
 * the call goes through SIP with video, and bob's account is offered a video stream.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private static void pressVideoCall(MessageActivity chat) {
        ChatFlow.tapPlusMenu(chat, R.string.video_call);
        ListView options = ChatFlow.findFragment(chat, ListDialog.class).listView;
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
    }

    @Test
    public void videoCallFromChatPanel() throws Exception {
        TRTCAudioCallTest.trtcConfigured();
        HomeActivity home = SipVoiceCallTest.homeOnWifi(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        try {
            TRTCAudioCallTest.signInToTrtc();
            MessageActivity chat = ChatFlow.openChat(home, "bob");
            StartFlow.startedIntents();
            pressVideoCall(chat);
            List<String> bobSees = new CopyOnWriteArrayList<>();
            TRTCAudioCallTest.ringsUntilBobEnters(TRTCVideoCallActivity.class, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL,
                    new TRTCCloudListener() {
                        @Override
                        public void onUserVideoAvailable(String userId, boolean available) {
                            bobSees.add(userId + ":" + available);
                        }
                    });
            // A video call: bob gets alice's camera picture on entering.
            assertEquals(List.of("alice:true"), bobSees);
        } finally {
            StaticConstantConfig.setDomainMap(null); // statics outlive the test in this JVM
        }

        // No TRTC app id: the same press goes to SIP, offering video.
        List<Long> offeredVideo = new CopyOnWriteArrayList<>();
        SipFlow.peer("bob", new SipFlow.Peer() {
            @Override
            public void onIncomingCall(OnIncomingCallParam prm) {
                try {
                    offeredVideo.add(new Call(this, prm.getCallId()).getInfo().getRemVideoCount());
                } catch (Exception e) {
                    offeredVideo.add(-1L);
                }
            }
        });
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        StartFlow.startedIntents();
        pressVideoCall(chat);
        assertNotNull("in-call screen opened", StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>()));
        assertTrue("bob is offered video: " + offeredVideo, StartFlow.waitFor(() -> !offeredVideo.isEmpty(), 5000));
        assertEquals(1L, (long) offeredVideo.get(0));
    }
}
