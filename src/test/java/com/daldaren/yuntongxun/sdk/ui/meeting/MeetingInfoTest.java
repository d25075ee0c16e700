package com.daldaren.yuntongxun.sdk.ui.meeting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldaren.component.commonlib.manager.SessionManager;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.google.gson.JsonParser;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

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
 * Meeting bar: the chat of a group with a booked meeting shows the meeting bar in its input, with
 * the vote once the server says the meeting started, and the bar's detail opens the meeting's info.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingInfoTest {

    /** A POST of the signed-in account to the server; the answer's body. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StartFlow.server().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + SessionManager.getInstance().getAccessToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A group of the signed-in account with bob, and its meeting "Weekly" of that owner, started now; the group's id. */
    public static String groupWithMeeting(String owner) throws Exception {
        String group = JsonParser.parseString(post("/api/createGroup", "{\"name\":\"Planning\",\"members\":[\"bob\"]}"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        long now = System.currentTimeMillis();
        post("/api/createMeeting", "{\"teamId\":\"" + group + "\",\"name\":\"Weekly\",\"content\":[\"plans\"],\"owner\":\"" + owner + "\","
                + "\"startTime\":" + now + ",\"endTime\":" + (now + 3600000) + "}");
        return group;
    }

    @Test
    public void meetingBarOpensMeetingInfo() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        String group = groupWithMeeting("alice");

        MessageActivity chat = ChatFlow.openChat(home, group);
        View bar = chat.findViewById(R.id.ll_message_meeting);
        assertTrue("meeting bar shown", StartFlow.waitFor(() -> bar.getVisibility() == View.VISIBLE, 5000));
        // The bar takes the meeting's status from the server: a started meeting offers the vote.
        appserver.AppServer server = StartFlow.server();
        assertTrue("status asked", StartFlow.waitFor(() ->
                server.requestLog().contains("GET /api/meetingStatus/" + group), 5000));
        View vote = chat.findViewById(R.id.tv_message_meeting_vote);
        assertTrue("vote offered", StartFlow.waitFor(() -> vote.getVisibility() == View.VISIBLE, 5000));
        StartFlow.startedIntents();
        chat.findViewById(R.id.tv_message_meeting_detail).performClick();

        Intent open = StartFlow.awaitStarted(MeetingInfoActivity.class, 5000, new ArrayList<>());
        assertNotNull("meeting info opened", open);
        MeetingInfoActivity info = Robolectric.buildActivity(MeetingInfoActivity.class, open).setup().get();
        TextView title = info.findViewById(R.id.tv_meeting_title);
        assertTrue("meeting shown: " + title.getText(), StartFlow.waitFor(() -> "Weekly".contentEquals(title.getText()), 5000));
    }
}
