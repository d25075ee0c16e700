package com.daldaren.meeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.meeting.R;
import com.daldaren.yuntongxun.sdk.ui.meeting.CreateMeetingActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * Group meetings: the chat panel's video meeting registers the group's meeting with the server and
 * enters its TRTC room; booking a meeting reaches the server and tells the group by a text/meeting message.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    @Test
    public void videoMeetingEntersRoomAndBookingReachesServer() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        StartFlow.startedIntents();
        MVoipCallManager.createVideoMeeting(home, "g-meet", true);
        Intent open = StartFlow.awaitStarted(MeetingMainActivity.class, 5000, new ArrayList<>());
        assertNotNull("meeting room opened", open);
        MeetingMainActivity room = Robolectric.buildActivity(MeetingMainActivity.class, open).setup().get();
        assertEquals("g-meet", ((TextView) room.findViewById(R.id.tv_meeting_room)).getText().toString());
        TextView members = room.findViewById(R.id.tv_meeting_members);
        assertTrue("self in the room: " + members.getText(),
                StartFlow.waitFor(() -> members.getText().toString().contains("alice"), 5000));
        appserver.AppServer server = StartFlow.server();
        assertTrue("meeting registered", StartFlow.waitFor(() ->
                server.requestLog().contains("POST /api/createMeeting"), 5000));

        Intent book = new Intent(home, CreateMeetingActivity.class).putExtra("key_group_id", "g-meet");
        ActivityController<CreateMeetingActivity> c = Robolectric.buildActivity(CreateMeetingActivity.class, book).setup();
        CreateMeetingActivity create = c.get();
        ((EditText) create.findViewById(com.daldaren.yuntongxun.sdk.R.id.et_meeting_title)).setText("Weekly");
        create.findViewById(com.daldaren.yuntongxun.sdk.R.id.btn_right).performClick();
        assertTrue("booked and closed", StartFlow.waitFor(create::isFinishing, 5000));
        MessageEntity sent = null;
        for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
            MessageEntity e = i.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY);
            sent = e != null && "text/meeting".equals(e.getMimeType()) ? e : sent;
        }
        assertNotNull("group told of the meeting", sent);
        assertEquals("g-meet", sent.getTo());
        assertTrue(sent.getBody(), sent.getBody().contains("Weekly"));
    }
}
