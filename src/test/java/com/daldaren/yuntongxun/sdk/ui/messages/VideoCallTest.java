package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ListView;

import com.daldaren.basicres.manager.SipVoiceCallTest;
import com.daldaren.call.ui.InCallActivity;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import com.daldaren.dravino.liteav.ui.TRTCVideoCallActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.SettingsHelper;

/**
 * A video call from the chat's "+" panel: with a TRTC app id in the config the TRTC video call
 * screen opens, enters the caller_callee room and stops ringing once bob enters it; without one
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
        HomeActivity home = SipVoiceCallTest.homeOnWifi(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The ring tone's sound, known to Robolectric's media player (no media here).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StartFlow.app(), Uri.parse("android.resource://"
                + StartFlow.app().getPackageName() + "/" + com.tencent.liteav.trtccalling.R.raw.incoming)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        HashMap<String, String> modules = new HashMap<>();
        modules.put("call", "1400000001");
        StaticConstantConfig.setDomainMap(modules);
        try {
            SipFlow.startBehindLicence();
            assertTrue("signed in to TRTC", StartFlow.waitFor(() -> !TextUtils.isEmpty(
                    SettingsHelper.getInstance(StartFlow.app()).getString("KEY_TRTC_USERSIGNalice")), 5000));
            MessageActivity chat = ChatFlow.openChat(home, "bob");
            StartFlow.startedIntents();
            pressVideoCall(chat);
            Intent open = StartFlow.awaitStarted(TRTCVideoCallActivity.class, 5000, new ArrayList<>());
            assertNotNull("TRTC video call screen opened", open);
            TRTCVideoCallActivity call = Robolectric.buildActivity(TRTCVideoCallActivity.class, open).setup().get();
            assertNotNull("rings out", call.ringtone);
            TRTCCloud bobCloud = TRTCCloud.sharedInstance(StartFlow.app()).createSubCloud();
            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
            params.userId = "bob";
            params.strRoomId = "alice_bob";
            bobCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
            assertTrue("connected when bob enters the room", StartFlow.waitFor(() -> call.ringtone == null, 3000));
            call.finish();
        } finally {
            StaticConstantConfig.setDomainMap(null); // statics outlive the test in this JVM
        }

        // No TRTC app id: the same press goes to SIP, offering video.
        List<Long> offeredVideo = new CopyOnWriteArrayList<>();
        SipFlow.Peer bob = new SipFlow.Peer() {
            @Override
            public void onIncomingCall(OnIncomingCallParam prm) {
                try {
                    offeredVideo.add(new Call(this, prm.getCallId()).getInfo().getRemVideoCount());
                } catch (Exception e) {
                    offeredVideo.add(-1L);
                }
            }
        };
        AccountConfig cfg = new AccountConfig();
        cfg.setIdUri("sip:bob@" + SipFlow.domain());
        cfg.getRegConfig().setRegistrarUri("sip:" + SipFlow.domain());
        bob.create(cfg);
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        StartFlow.startedIntents();
        pressVideoCall(chat);
        assertNotNull("in-call screen opened", StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>()));
        assertTrue("bob is offered video: " + offeredVideo, StartFlow.waitFor(() -> !offeredVideo.isEmpty(), 5000));
        assertEquals(1L, (long) offeredVideo.get(0));
    }
}
