/*
 * Feeds messages of several types into the SIP receiver and checks the side task each one triggers
 * beyond storing a row. A card's URL is replaced by the fetched content. A call signal in a
 * meeting group is broadcast to the call side. A shared work item is written to the local work
 * table. A sticker lands in the expression cache. A member-count sync refreshes and announces the
 * group's count. A log-collect request uploads a zip of the log folder and posts a record naming
 * it. Each test signs alice in first, seeds the server's handlers directly, and polls the local
 * store or the broadcasts for the result.
 */
package com.daldaren.component.commonlib.pjsip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.ApiActionMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingInfoTest;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.cache.manager.ExpressionManager;
import app.util.AppConstants;
import appserver.DiskHandlers;
import appserver.MineHandlers;
import appserver.WebHandlers;

/**
 * What the SIP receiver does beyond storing an incoming message, by its type: a card's content is
 * fetched, a call in a group's running meeting goes on to the call side, a shared work item is
 * kept locally, a sticker is downloaded, the server's member-count sync refreshes the group, and its
 * log collection uploads the app's log folder.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTasksTest {

    /** The stored row of that x-msgid: its body and upload proportion. */
    private static String[] row(String xMsgId) {
        // Queries the message provider by x_msgid for two columns only, in the order the returned
        // array uses: body first, then upload proportion.
        try (Cursor c = StartFlow.app().getContentResolver().query(SipMessage.MESSAGE_URI,
                new String[]{"body", "upload_proportion"}, "x_msgid = ?", new String[]{xMsgId}, null)) {
            // Gives null when no row matches. Callers index the result directly, so a missing row
            // fails as a NullPointerException rather than as an assertion.
            return c != null && c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        }
    }

    /**
     * Creates the group on the server as alice and reads the new id from the reply's data object.
     * A reply of {"data":{"id":"g1"}} gives "g1".
     */
    private static String createGroup(String members) throws Exception {
        return JsonParser.parseString(ContactsTabTest.asUser("alice", "alice1", "/api/createGroup",
                "{\"name\":\"Team\",\"members\":[" + members + "]}")).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    @Test
    public void cardContentFetchedBeforeStored() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        // The card's JSON is stored on the server's disk; the message carries only the download
        // URL, and the row must end up holding this JSON.
        String card = "{\"caption\":\"Quarterly report\",\"action\":\"url\",\"param\":\"http://example.test/r\"}";
        String url = StartFlow.server().baseUrl() + "/disk/file/" + DiskHandlers.instance.addFile("bob", "card.json", card);
        ChatFlow.receive("bob", "text/card", url, "rx-card");
        // Read without polling, unlike the other tests, so this check relies on the row already
        // holding the fetched body once receive returns.
        String[] stored = row("rx-card");
        assertEquals(card, stored[0]);
        // An upload proportion of "100" marks the fetch as complete.
        assertEquals("100", stored[1]);
    }

    @Test
    public void callInRunningMeetingGoesToCallSide() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        String group = MeetingInfoTest.groupWithMeeting("bob");
        // The group message body starts with the sender's SIP URI and a colon, followed by the
        // call JSON. The broadcast must name the group as sender and carry the call action.
        ChatFlow.receive(group, "text/call", "<sip:bob@" + ChatFlow.DOMAIN + ">:{\"action\":\"call\",\"roomId\":\"7\",\"content\":\"{}\"}", "rx-call");
        assertTrue("call side told", StartFlow.waitFor(() -> shadowOf(StartFlow.app()).getBroadcastIntents().stream().anyMatch(i ->
                UAStateReceiver.ACTION_DRAVINO_MESSAGE.equals(i.getAction()) && group.equals(i.getStringExtra("sender"))
                        && "call".equals(i.getStringExtra("action"))), 5000));
    }

    @Test
    public void sharedWorkKeptLocally() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        // Picks the id out of a reply that begins with {"id":"...". For example,
        // {"id":"w9","ok":true} becomes w9. A reply shaped otherwise is left whole, and the lookup
        // below then never finds it.
        String id = ContactsTabTest.asUser("bob", "bob123", "/api/publishWork", "{\"type\":2,\"content\":\"Check the racks\",\"toPersons\":[\"alice\"]}")
                .replaceAll("^\\{\"id\":\"([^\"]+)\".*", "$1");
        ChatFlow.receive("bob", "text/circle", "{\"id\":\"" + id + "\",\"type\":2,\"user\":\"bob\",\"body\":\"Check the racks\"}", "rx-work");
        assertTrue("work stored", StartFlow.waitFor(() ->
                MyApplication.getApp().getRoomDatabase().getWorkNewsDao().findWorkById(id) != null, 5000));
    }

    @Test
    public void stickerDownloaded() throws Exception {
        StartFlow.server();
        // Registers the sticker under the tag "hands" before sign-in, so the URL below serves
        // these bytes.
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
        // Showing the count is not 3 beforehand proves that the later 3 comes from the sync and
        // not from group creation.
        assertNotEquals(3, EduContacts.getGroupMemberCount(StartFlow.app(), group));
        ChatFlow.receive(group, "text/api", "{\"action\":\"syncGroupMembersCount\"}", "rx-count");
        assertTrue("count refreshed", StartFlow.waitFor(() -> EduContacts.getGroupMemberCount(StartFlow.app(), group) == 3, 5000));
        // No wait is needed here: the count has already changed, and the announcement is checked
        // among all broadcasts sent so far.
        assertTrue("count announced", shadowOf(StartFlow.app()).getBroadcastIntents().stream().map(Intent::getAction)
                .anyMatch(com.daldaren.component.commonlib.api.Group.ACTION_GROUP_MEMBER_COUNT::equals));
    }

    @Test
    public void collectLogsUploadsTheLogFolder() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        // A registered peer that sends the collect-logs action to alice the way the server side
        // would.
        SipFlow.Peer server = SipFlow.registeredWithPeer("bob");
        // The native log appender's part (its stand-in writes to logcat only): a log file in the app's log folder.
        byte[] lines = "I/SipService: registered".getBytes(StandardCharsets.UTF_8);
        // Puts a known file in the app's log folder so the uploaded zip can be checked for its
        // exact bytes.
        Files.write(new File(AppConstants.LOG_DIR, "app_20250101.xlog").toPath(), lines);
        // The count before sending makes appLogs().get(before) the record that this request
        // produced.
        int before = WebHandlers.instance.appLogs().size();

        server.sendTo("alice", "text/api", "{\"action\":\"" + ApiActionMessageBean.ACTION_COLLECTLOGS + "\"}");
        assertTrue("log record posted", StartFlow.waitFor(() -> WebHandlers.instance.appLogs().size() > before, 10000));
        JsonObject record = JsonParser.parseString(WebHandlers.instance.appLogs().get(before)).getAsJsonObject();
        // The record names the signed-in account.
        assertEquals("alice", record.get("username").getAsString());
        // The record names the upload: the log folder's files, zipped.
        try (ZipInputStream zip = new ZipInputStream(new URL(record.get("url").getAsString()).openStream())) {
            // Steps through the entries until the named file is found; entry ends as null if the
            // zip lacks it.
            ZipEntry entry;
            do {
                entry = zip.getNextEntry();
            } while (entry != null && !entry.getName().equals("app_20250101.xlog"));
            assertNotNull("the log file uploaded", entry);
            // readAllBytes reads only the current entry, here the file found above.
            assertArrayEquals(lines, zip.readAllBytes());
        }
    }
}
