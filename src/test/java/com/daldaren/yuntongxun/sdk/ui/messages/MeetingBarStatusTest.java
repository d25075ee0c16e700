package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldaren.component.commonlib.manager.SessionManager;
import com.daldaren.yuntongxun.sdk.R;
import com.google.gson.JsonParser;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The meeting bar of a group's chat takes the meeting's status from the server: a started
 * meeting offers the vote.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingBarStatusTest {

    /** A POST of the signed-in account to the server; the answer's body. */
    private static String post(String path, String json) throws Exception {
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

    @Test
    public void startedMeetingOffersVote() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        String group = JsonParser.parseString(post("/api/createGroup", "{\"name\":\"Planning\",\"members\":[\"bob\"]}"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        long now = System.currentTimeMillis();
        post("/api/createMeeting", "{\"teamId\":\"" + group + "\",\"name\":\"Weekly\",\"content\":[\"plans\"],\"owner\":\"alice\","
                + "\"startTime\":" + now + ",\"endTime\":" + (now + 3600000) + "}");

        MessageActivity chat = ChatFlow.openChat(home, group);
        appserver.AppServer server = StartFlow.server();
        assertTrue("status asked", StartFlow.waitFor(() ->
                server.requestLog().contains("GET /api/meetingStatus/" + group), 5000));
        View vote = chat.findViewById(R.id.tv_message_meeting_vote);
        assertTrue("vote offered", StartFlow.waitFor(() -> vote.getVisibility() == View.VISIBLE, 5000));
    }
}
