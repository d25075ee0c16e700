/*
 * Plays bob's side of TRTC calls to alice. invite sends the same invite signal as a SIP text/call
 * message, and bob's sub-cloud stands in his room so alice's answer shows up as a remote user
 * entering. The test first answers a video invite, checking the ringing, the absence of a chat
 * row, and the room entry. It then rejects an audio invite and checks that bob receives a reject.
 * hasCallRow is also used by the audio test to detect a stored call record.
 */
package com.daldaren.dravino.liteav.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;

import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import com.daldaren.dravino.liteav.model.CallModel;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.tencent.liteav.trtccalling.R;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.JsonUtils;
import app.util.ServerTime;

/**
 * bob calls alice over TRTC: his invite comes as a SIP "text/call" signal (no chat row), the
 * being-called screen opens ringing, and answering enters bob's bob_alice room; a rejected invite
 * tells bob.
 */
@RunWith(RobolectricTestRunner.class)
public class TRTCIncomingCallTest {

    /** bob invites alice to his room, as TRTCAVCallImpl.call does. */
    static void invite(SipFlow.Peer bob, int callType) throws Exception {
        // The CallModel goes inside the message's content as a JSON string, so the payload holds
        // JSON nested within JSON.
        CallModel invite = new CallModel();
        invite.timestamp = ServerTime.getServiceTime();
        // A 30-second timeout measured from the server time.
        invite.timeout = 30;
        invite.sender = "bob";
        invite.roomId = "bob_alice";
        // Type 1 opens the audio screen and type 2 the video screen, as the two invites below
        // show.
        invite.callType = callType;
        CallMessageBean message = new CallMessageBean();
        message.setAction("invite");
        message.setRoomId(invite.roomId);
        message.setContent(JsonUtils.toJson(invite));
        // Clears the intents already started, so the wait after sending matches only the call
        // screen this invite opens.
        StartFlow.startedIntents();
        bob.sendTo("alice", "text/call", JsonUtils.toJson(message));
    }

    /**
     * True if any stored message has the text/call MIME type. It does not check which call the row
     * belongs to.
     */
    static boolean hasCallRow() {
        try (Cursor c = StartFlow.app().getContentResolver().query(SipMessage.MESSAGE_URI, null,
                SipMessage.FIELD_MIME_TYPE + "=?", new String[]{"text/call"}, null)) {
            return c != null && c.moveToFirst();
        }
    }

    @Test
    public void videoInviteRingsAndAnswerEntersRoom() throws Exception {
        TRTCAudioCallTest.trtcConfigured();
        StartFlow.startToHome("alice", "alice1").get();
        // The camera is granted as well because the first invite is a video call.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TRTCAudioCallTest.ringToneKnown();
        try {
            TRTCAudioCallTest.signInToTrtc();
            SipFlow.Peer bob = SipFlow.peer("bob");
            bob.setRegistration(true);
            // A copy-on-write list, because the listener adds entries while the test thread polls
            // the list.
            List<String> bobSees = new CopyOnWriteArrayList<>();
            TRTCCloud bobCloud = TRTCCloud.sharedInstance(StartFlow.app()).createSubCloud();
            bobCloud.setListener(new TRTCCloudListener() {
                @Override
                public void onRemoteUserEnterRoom(String userId) {
                    bobSees.add(userId);
                }
            });
            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
            params.userId = "bob";
            params.strRoomId = "bob_alice";
            // bob is already in bob_alice before inviting, so alice entering the room on answer
            // triggers his onRemoteUserEnterRoom.
            bobCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

            invite(bob, 2);
            Intent open = StartFlow.awaitStarted(TRTCVideoCallActivity.class, 5000, new ArrayList<>());
            assertNotNull("being-called video screen opened", open);
            TRTCVideoCallActivity call = Robolectric.buildActivity(TRTCVideoCallActivity.class, open).setup().get();
            assertNotNull("rings", call.ringtone);
            // The invite is only a signal; it must not appear in the chat as a row.
            assertFalse("the invite is no chat row", hasCallRow());
            // The dial button answers the incoming call.
            call.findViewById(R.id.img_dialing).performClick();
            assertTrue("answering enters bob's room", StartFlow.waitFor(() -> bobSees.contains("alice"), 3000));
            assertNull("stopped ringing", call.ringtone);
            // Both sides leave, so the next invite starts without an active call.
            call.findViewById(R.id.img_hangup).performClick();
            bobCloud.exitRoom();

            // An audio invite rejected: bob is told.
            invite(bob, 1);
            open = StartFlow.awaitStarted(TRTCAudioCallActivity.class, 5000, new ArrayList<>());
            assertNotNull("being-called audio screen opened", open);
            TRTCAudioCallActivity audio = Robolectric.buildActivity(TRTCAudioCallActivity.class, open).setup().get();
            audio.findViewById(R.id.img_hangup).performClick();
            // The reject goes back to bob as a SIP message whose JSON action is reject. The
            // failure message includes everything bob received.
            assertTrue("bob told of the reject: " + bob.messages, StartFlow.waitFor(() -> bob.messages.stream()
                    .anyMatch(m -> m.contains("\"action\":\"reject\"")), 5000));
        } finally {
            StaticConstantConfig.setDomainMap(null); // statics outlive the test in this JVM
        }
    }
}
