package com.daldaren.dravino.liteav.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.liteav.trtccalling.R;

import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.SettingsHelper;

/**
 * TRTC 1:1 audio call (the config gives a TRTC app id): once the SIP account is logged in the app
 * signs in to TRTC; the call screen opens ringing, has entered the caller_callee room, and stops
 * ringing once the callee enters that room.
 */
@RunWith(RobolectricTestRunner.class)
public class TRTCAudioCallTest {

    @Test
    public void audioCallEntersRoomAndRingsOut() throws Exception {
        trtcConfigured();
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try {
            signInToTrtc();
            StartFlow.startedIntents();
            assertTrue(MVoipCallManager.startCallAction(home, IMConstants.CallType.VOICE, "bob", false));
            ringsUntilBobEnters(TRTCAudioCallActivity.class, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL, null);
            // bob left: the call's record (TRTCAVCallImpl) is a text/call row of the chat.
            assertTrue("call record stored", StartFlow.waitFor(TRTCIncomingCallTest::hasCallRow, 5000));
        } finally {
            StaticConstantConfig.setDomainMap(null); // statics outlive the test in this JVM
        }
    }

    /** Cancelling an outgoing call and closing its screen gives the device back its audio mode. */
    @Test
    public void cancelledCallRestoresAudioMode() throws Exception {
        trtcConfigured();
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try {
            signInToTrtc();
            AudioManager audio = (AudioManager) StartFlow.app().getSystemService(Context.AUDIO_SERVICE);
            int before = audio.getMode();
            StartFlow.startedIntents();
            assertTrue(MVoipCallManager.startCallAction(home, IMConstants.CallType.VOICE, "bob", false));
            ringToneKnown();
            Intent open = StartFlow.awaitStarted(TRTCAudioCallActivity.class, 5000, new ArrayList<>());
            assertNotNull("call screen opened", open);
            ActivityController<TRTCAudioCallActivity> screen = Robolectric.buildActivity(TRTCAudioCallActivity.class, open).setup();
            screen.get().findViewById(R.id.img_hangup).performClick();
            assertTrue("cancelled", screen.get().isFinishing());
            screen.pause().stop().destroy();
            assertEquals("audio mode restored", before, audio.getMode());
        } finally {
            StaticConstantConfig.setDomainMap(null); // statics outlive the test in this JVM
        }
    }

    /**
     * The config gives a TRTC app id, as the product config does before the app starts (the test
     * undoes it in its finally): the app signs in to TRTC once, at the SIP account's first login.
     */
    public static void trtcConfigured() {
        HashMap<String, String> modules = new HashMap<>();
        modules.put("call", "1400000001");
        StaticConstantConfig.setDomainMap(modules);
    }

    /** TRTC signs in with the server's signature once the SIP account is logged in. */
    public static void signInToTrtc() {
        SipFlow.startBehindLicence();
        assertTrue("signed in to TRTC", StartFlow.waitFor(() -> !TextUtils.isEmpty(
                SettingsHelper.getInstance(StartFlow.app()).getString("KEY_TRTC_USERSIGNalice")), 5000));
    }

    /** The ring tone's sound, known to Robolectric's media player (no media here). */
    static void ringToneKnown() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StartFlow.app(), Uri.parse("android.resource://"
                + StartFlow.app().getPackageName() + "/" + R.raw.incoming)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * After alice started a call to bob: the call screen opens ringing, and stops ringing once bob
     * (a sub-cloud, with the given room listener) enters the alice_bob room; then bob leaves again.
     */
    public static void ringsUntilBobEnters(Class<? extends TRTCAudioCallActivity> screen, int scene, TRTCCloudListener bobListener) {
        ringToneKnown();
        Intent open = StartFlow.awaitStarted(screen, 5000, new ArrayList<>());
        assertNotNull("call screen opened", open);
        TRTCAudioCallActivity call = Robolectric.buildActivity(screen, open).setup().get();
        assertNotNull("rings out", call.ringtone);

        TRTCCloud bob = TRTCCloud.sharedInstance(StartFlow.app()).createSubCloud();
        bob.setListener(bobListener);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = "bob";
        params.strRoomId = "alice_bob";
        bob.enterRoom(params, scene);
        assertTrue("connected when bob enters the room", StartFlow.waitFor(() -> call.ringtone == null, 3000));
        bob.exitRoom();
    }
}
