package com.daldaren.component.commonlib.pjsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingInfoTest;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.google.gson.JsonParser;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.manager.ExpressionManager;
import appserver.DiskHandlers;
import appserver.MineHandlers;

/**
 * What the SIP receiver does beyond storing an incoming message, by its type: a card's content is
 * fetched, a call in a group's running meeting goes on to the call side, a shared work item is
 * kept locally, a sticker is downloaded, and the server's member-count sync refreshes the group.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTasksTest {

    /** The stored row of that x-msgid: its body and upload proportion. */
    private static String[] row(String xMsgId) {
        try (Cursor c = StartFlow.app().getContentResolver().query(SipMessage.MESSAGE_URI,
                new String[]{"body", "upload_proportion"}, "x_msgid = ?", new String[]{xMsgId}, null)) {
            return c != null && c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        }
    }

    private static String createGroup(String members) throws Exception {
        return JsonParser.parseString(ContactsTabTest.asUser("alice", "alice1", "/api/createGroup",
                "{\"name\":\"Team\",\"members\":[" + members + "]}")).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    @Test
    public void cardContentFetchedBeforeStored() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        String card = "{\"caption\":\"Quarterly report\",\"action\":\"url\",\"param\":\"http://example.test/r\"}";
        String url = StartFlow.server().baseUrl() + "/disk/file/" + DiskHandlers.instance.addFile("bob", "card.json", card);
        ChatFlow.receive("bob", "text/card", url, "rx-card");
        String[] stored = row("rx-card");
        assertEquals(card, stored[0]);
        assertEquals("100", stored[1]);
    }

    @Test
    public void callInRunningMeetingGoesToCallSide() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        String group = MeetingInfoTest.groupWithMeeting("bob");
        ChatFlow.receive(group, "text/call", "<sip:bob@" + ChatFlow.DOMAIN + ">:{\"action\":\"call\",\"roomId\":\"7\",\"content\":\"{}\"}", "rx-call");
        assertTrue("call side told", StartFlow.waitFor(() -> shadowOf(StartFlow.app()).getBroadcastIntents().stream().anyMatch(i ->
                UAStateReceiver.ACTION_DRAVINO_MESSAGE.equals(i.getAction()) && group.equals(i.getStringExtra("sender"))
                        && "call".equals(i.getStringExtra("action"))), 5000));
    }

    @Test
    public void sharedWorkKeptLocally() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        String id = ContactsTabTest.asUser("bob", "bob123", "/api/publishWork", "{\"type\":2,\"content\":\"Check the racks\",\"toPersons\":[\"alice\"]}")
                .replaceAll("^\\{\"id\":\"([^\"]+)\".*", "$1");
        ChatFlow.receive("bob", "text/circle", "{\"id\":\"" + id + "\",\"type\":2,\"user\":\"bob\",\"body\":\"Check the racks\"}", "rx-work");
        assertTrue("work stored", StartFlow.waitFor(() ->
                MyApplication.getApp().getRoomDatabase().getWorkNewsDao().findWorkById(id) != null, 5000));
    }

    @Test
    public void stickerDownloaded() throws Exception {
        StartFlow.server();
        MineHandlers.instance.addExpression("hands", "wave.gif", "GIF89a".getBytes());
        StartFlow.startToHome("alice", "alice1");
        String url = StartFlow.server().baseUrl() + "/expression/hands/wave.gif";
        ChatFlow.receive("bob", "image/gif", "{\"url\":\"" + url + "\",\"name\":\"wave.gif\",\"tag\":\"hands\"}", "rx-gif");
        assertTrue("sticker on the device", StartFlow.waitFor(() ->
                ExpressionManager.getInstance().isDownloaded("hands", "wave.gif", url), 5000));
    }

    @Test
    public void memberCountSyncRefreshesGroup() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        String group = createGroup("\"bob\",\"carol\"");
        assertNotEquals(3, EduContacts.getGroupMemberCount(StartFlow.app(), group));
        ChatFlow.receive(group, "text/api", "{\"action\":\"syncGroupMembersCount\"}", "rx-count");
        assertTrue("count refreshed", StartFlow.waitFor(() -> EduContacts.getGroupMemberCount(StartFlow.app(), group) == 3, 5000));
        assertTrue("count announced", shadowOf(StartFlow.app()).getBroadcastIntents().stream().map(Intent::getAction)
                .anyMatch(com.daldaren.component.commonlib.api.Group.ACTION_GROUP_MEMBER_COUNT::equals));
    }
}
