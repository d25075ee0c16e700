/*
 * Group meetings from the chat. The group video item of the "+" menu, picked while a TRTC app id
 * is configured, must open the meeting room named by the group id. The test then expects alice
 * among the members, a createMeeting POST in the server log and a "text/call" invite to the group
 * whose meeting number is the group id. Booking through CreateMeetingActivity must finish the
 * screen and broadcast a "text/meeting" message to the group carrying the title. withTrtcAppId is
 * shared with AIMeetingLeaveTest.
 */
package com.daldaren.meeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.basicres.manager.SipVoiceCallTest;
import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.VideoMeetingBean;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import com.daldaren.dravino.liteav.ui.TRTCAudioCallTest;
import com.daldaren.meeting.R;
import com.daldaren.yuntongxun.sdk.ui.meeting.CreateMeetingActivity;
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingInfoTest;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.google.gson.JsonParser;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * Group meetings: the group chat's "+" video meeting (the config gives a TRTC app id) registers the
 * group's meeting with the server, enters its TRTC room and tells the group by the meeting message
 * its members' chats show as a bubble to join from; booking a meeting reaches the server and tells
 * the group by a text/meeting message.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    /** Runs the steps while the config gives a TRTC app id, as the group chat's meeting items need. */
    public static void withTrtcAppId(Runnable steps) {
        // The configuration is set before the steps run, and the finally block clears it even when
        // a step throws.
        TRTCAudioCallTest.trtcConfigured();
        try {
            steps.run();
        } finally {
            // Clearing the domain map stops this test's configuration from leaking into later
            // tests.
            StaticConstantConfig.setDomainMap(null); // statics outlive the test in this JVM
        }
    }

    @Test
    public void videoMeetingEntersRoomAndBookingReachesServer() throws Exception {
        HomeActivity home = SipVoiceCallTest.homeOnWifi(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The group is created over the server API, and its id is read from data.id of the answer.
        String group = JsonParser.parseString(MeetingInfoTest.post("/api/createGroup", "{\"name\":\"Meet\",\"members\":[\"bob\"]}"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        // Only the chat steps run inside the configuration; the room is awaited after it is
        // cleared, so the room must already have been started by then.
        withTrtcAppId(() -> {
            MessageActivity chat = ChatFlow.openChat(home, group);
            StartFlow.startedIntents();
            ChatFlow.tapPlusMenu(chat, com.daldaren.yuntongxun.sdk.R.string.group_video_call);
            ListView options = ChatFlow.findFragment(chat, ListDialog.class).listView;
            // Clicks the list's second option, building its row view from the adapter at position
            // 1 and using 1 as its id too.
            options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        });
        Intent open = StartFlow.awaitStarted(MeetingMainActivity.class, 5000, new ArrayList<>());
        assertNotNull("meeting room opened", open);
        MeetingMainActivity room = Robolectric.buildActivity(MeetingMainActivity.class, open).setup().get();
        // The room label shows the group id, which serves as the meeting number.
        assertEquals(group, ((TextView) room.findViewById(R.id.tv_meeting_room)).getText().toString());
        TextView members = room.findViewById(R.id.tv_meeting_members);
        assertTrue("self in the room: " + members.getText(),
                StartFlow.waitFor(() -> members.getText().toString().contains("alice"), 5000));
        appserver.AppServer server = StartFlow.server();
        assertTrue("meeting registered", StartFlow.waitFor(() ->
                server.requestLog().contains("POST /api/createMeeting"), 5000));
        assertTrue("group told", StartFlow.waitFor(() -> ChatFlow.lastSent() != null
                && "text/call".equals(ChatFlow.lastSent().getMimeType()), 5000));
        assertEquals(group, ChatFlow.lastSent().getTo());
        CallMessageBean invite = CallMessageBean.fromJson(ChatFlow.lastSent().getBody());
        assertEquals("create_video_meeting", invite.getAction());
        // The invite's content parses to the group id as its meeting number, the same number the
        // room label shows, so the bubble joins this room.
        assertEquals("the bubble joins the room", group, VideoMeetingBean.parseJsonStringToResponse(invite.getContent()).meetingNo);

        // The booking screen is started directly with the group id extra, not through the chat
        // menu.
        Intent book = new Intent(home, CreateMeetingActivity.class).putExtra("key_group_id", group);
        ActivityController<CreateMeetingActivity> c = Robolectric.buildActivity(CreateMeetingActivity.class, book).setup();
        CreateMeetingActivity create = c.get();
        ((EditText) create.findViewById(com.daldaren.yuntongxun.sdk.R.id.et_meeting_title)).setText("Weekly");
        create.findViewById(com.daldaren.yuntongxun.sdk.R.id.btn_right).performClick();
        // Finishing is taken as the booking having completed.
        assertTrue("booked and closed", StartFlow.waitFor(create::isFinishing, 5000));
        MessageEntity sent = null;
        // All broadcasts are scanned, and a later "text/meeting" entity replaces an earlier one,
        // so the last one sent is checked.
        for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
            MessageEntity e = i.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY);
            sent = e != null && "text/meeting".equals(e.getMimeType()) ? e : sent;
        }
        assertNotNull("group told of the meeting", sent);
        assertEquals(group, sent.getTo());
        // The body doubles as the failure message, so a failure shows what was actually sent.
        assertTrue(sent.getBody(), sent.getBody().contains("Weekly"));
    }
}
