package com.daldaren.component.commonlib.pjsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.manager.SessionManager;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.google.gson.JsonParser;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.cache.manager.MeetingInfoRepository;

/**
 * A meeting message arriving in a group over SIP brings the meeting's info into the local store,
 * so the group becomes a meeting group.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMessageReceivedTest {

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
    public void meetingMessageStoresMeetingInfo() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        String group = JsonParser.parseString(post("/api/createGroup", "{\"name\":\"Planning\",\"members\":[\"bob\"]}"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        long now = System.currentTimeMillis();
        post("/api/createMeeting", "{\"teamId\":\"" + group + "\",\"name\":\"Weekly\",\"content\":[\"plans\"],\"owner\":\"bob\","
                + "\"startTime\":" + now + ",\"endTime\":" + (now + 3600000) + "}");
        assertFalse(EduContacts.isMeetingGroup(group));

        ChatFlow.receive(group, "text/meeting", "<sip:bob@" + ChatFlow.DOMAIN + ">:{\"topic\":\"Weekly\",\"action\":\"created\",\"id\":\""
                + group + "\",\"owner\":\"bob\"}", "rx-meeting");
        assertTrue("meeting info stored", StartFlow.waitFor(() -> EduContacts.isMeetingGroup(group), 5000));
        assertEquals("Weekly", MeetingInfoRepository.getMeetingInfo(group).getTitle());
    }
}
