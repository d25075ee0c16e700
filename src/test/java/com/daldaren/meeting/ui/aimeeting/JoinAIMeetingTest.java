/*
 * Checks the path into an AI meeting, driven screen by screen with the intents the app starts. The
 * test makes a group on the server as alice and creates the meeting through the form. It finds the
 * meeting's id in the message the app broadcast, then routes to the detail page with that id. From
 * the detail page it presses join and then the join screen's button. The test expects the join
 * screen's button to post joinOrLeaveAIMeeting to the server and open the room. The room must show
 * the meeting id and list alice among its members.
 */
package com.daldaren.meeting.ui.aimeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.manager.SessionManager;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.meeting.R;
import com.daldaren.meeting.ui.MeetingMainActivity;
import com.daldaren.yuntongxun.sdk.ui.aimeeting.CreateAIMeetingActivity;
import com.google.gson.JsonParser;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Joining an AI meeting from its bubble: the detail page shows it, "join" leads to the join screen,
 * whose button tells the server and enters the meeting's room.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinAIMeetingTest {

    /** The group the meeting is for, made on the server by its owner (alice). */
    private static String createGroup(String name, String member) throws Exception {
        // Posts the group as JSON to the test server, authorized with the signed-in session's
        // access token, so a sign-in must come first. For name AI team and member bob the body is
        // {"name":"AI team","members":["bob"]}.
        HttpURLConnection c = (HttpURLConnection) new URL(StartFlow.server().baseUrl() + "/api/createGroup").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + SessionManager.getInstance().getAccessToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"name\":\"" + name + "\",\"members\":[\"" + member + "\"]}").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a failed creation fails the test here
        // instead of yielding an id.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The new group's id is read from the data object of the reply.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    @Test
    public void detailJoinEntersRoom() throws Exception {
        // Signing in first gives createGroup the session token it sends.
        StartFlow.startToHome("alice", "alice1");
        String group = createGroup("AI team", "bob");
        // The form gets the server-made group's id, so the meeting is created for a group that
        // exists there.
        Intent create = new Intent(StartFlow.app(), CreateAIMeetingActivity.class).putExtra("key_group_id", group);
        CreateAIMeetingActivity form = Robolectric.buildActivity(CreateAIMeetingActivity.class, create).setup().get();
        ((EditText) form.findViewById(com.daldaren.yuntongxun.sdk.R.id.et_meeting_title)).setText("AI sync");
        android.view.ViewGroup topics = form.findViewById(com.daldaren.yuntongxun.sdk.R.id.ll_meeting_topic);
        ((EditText) topics.getChildAt(0).findViewById(com.daldaren.yuntongxun.sdk.R.id.et_meeting_topic)).setText("plans");
        form.findViewById(com.daldaren.yuntongxun.sdk.R.id.btn_right).performClick();
        assertTrue("created", StartFlow.waitFor(form::isFinishing, 5000));
        String meetingId = null;
        // Scans every broadcast the app sent for a MessageEntity of type text/meeting, whose JSON
        // body carries the meeting's id. If several match, the last one wins; if none match,
        // meetingId stays null and the next assertion fails.
        for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
            MessageEntity e = i.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY);
            if (e != null && "text/meeting".equals(e.getMimeType())) {
                meetingId = JsonParser.parseString(e.getBody()).getAsJsonObject().get("id").getAsString();
            }
        }
        assertNotNull("meeting bubble sent", meetingId);

        StartFlow.startedIntents();
        // The detail page receives only the meeting id, under key_join_meeting_data, and has to
        // load the rest itself.
        ARouter.getInstance().build("/meeting/AIMeetingDetailActivity").withString("key_join_meeting_data", meetingId).navigation();
        Intent open = StartFlow.awaitStarted(AIMeetingDetailActivity.class, 5000, new ArrayList<>());
        assertNotNull("detail opened", open);
        AIMeetingDetailActivity detail = Robolectric.buildActivity(AIMeetingDetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_ai_meeting_title);
        // The title arrives once the detail is loaded, so it is polled for up to 5000 ms instead
        // of read at once.
        assertTrue("detail loaded", StartFlow.waitFor(() -> "AI sync".contentEquals(title.getText()), 5000));
        detail.findViewById(R.id.tv_ai_meeting_join).performClick();

        Intent joinIntent = StartFlow.awaitStarted(JoinAIMeetingActivity.class, 5000, new ArrayList<>());
        assertNotNull("join screen opened", joinIntent);
        JoinAIMeetingActivity join = Robolectric.buildActivity(JoinAIMeetingActivity.class, joinIntent).setup().get();
        join.findViewById(R.id.btn_join_meeting).performClick();
        // Awaiting the room after the click shows that the join button led on to the room.
        Intent roomIntent = StartFlow.awaitStarted(MeetingMainActivity.class, 5000, new ArrayList<>());
        assertNotNull("room opened", roomIntent);
        // The request log is checked only after the room opened, by which time the join must have
        // been posted.
        assertTrue("server told", StartFlow.server().requestLog().contains("POST /api/joinOrLeaveAIMeeting"));
        MeetingMainActivity room = Robolectric.buildActivity(MeetingMainActivity.class, roomIntent).setup().get();
        // The room's name field shows the meeting id from the bubble, not the title.
        assertEquals(meetingId, ((TextView) room.findViewById(R.id.tv_meeting_room)).getText().toString());
        TextView members = room.findViewById(R.id.tv_meeting_members);
        // Membership shows up later than the room itself, so it is polled.
        assertTrue("in the room", StartFlow.waitFor(() -> members.getText().toString().contains("alice"), 5000));
    }
}
