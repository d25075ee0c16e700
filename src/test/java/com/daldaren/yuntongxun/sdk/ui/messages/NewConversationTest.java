/*
 * Drives the "+" button of the home's first tab twice through pick, which answers the contact
 * picker with a hand-built RESULT_OK result carrying a selected_contacts map. One contact must
 * start MessageActivity with EXTRA_FROM set to that contact. Two contacts must post
 * /api/createGroup, searched for only among requests logged after the second pick. The stored
 * group is then found through the messages content provider as the newest text/info row, and its
 * id is checked against the server's group info.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.IdGenerator;
import appserver.AppServer;

/**
 * "+" of the conversation list opens the contact picker; one picked contact opens a chat with
 * it, two picked contacts make a group on the server, whose conversation is stored under its id.
 */
@RunWith(RobolectricTestRunner.class)
public class NewConversationTest {

    /** Presses "+" and answers the picker it opens with these contacts, as the picker returns them. */
    private static void pick(HomeActivity home, String... idAndName) {
        StartFlow.startedIntents();
        // Loads the conversation list first, so the first tab's fragment and its view exist before
        // the button is looked up by the "home_tab_0" tag.
        ConversationMenuTest.conversationList(home);
        home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView().findViewById(R.id.write_new_sms).performClick();
        Intent picker = StartFlow.awaitStarted(PickContactGroupActivity.class, 5000, new ArrayList<>());
        assertNotNull("picker opened", picker);
        HashMap<String, String> picked = new HashMap<>();
        // Arguments are read as id, name pairs, and i + 1 < length drops an odd trailing argument:
        // ("bob", "Bob", "carol") picks only bob.
        for (int i = 0; i + 1 < idAndName.length; i += 2) {
            picked.put(idAndName[i], idAndName[i + 1]);
        }
        // The result intent copies the picker intent and adds the map, and is then delivered to
        // the home screen through its shadow.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent(picker).putExtra("selected_contacts", picked));
    }

    @Test
    public void plusStartsChatOrGroup() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        pick(home, "bob", "Bob");
        Intent chat = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat opened", chat);
        assertEquals("bob", chat.getStringExtra(IdGenerator.EXTRA_FROM));

        AppServer server = StartFlow.server();
        // Marks the log size, so only requests made after this point are searched for the group
        // creation.
        int before = server.requestLog().size();
        pick(home, "bob", "Bob", "carol", "Carol");
        assertTrue("group created on the server", StartFlow.waitFor(() -> server.requestLog()
                .subList(before, server.requestLog().size()).contains("POST /api/createGroup"), 5000));
        String[] group = new String[1];
        assertTrue("group conversation stored", StartFlow.waitFor(() -> (group[0] = newestInfoContact(home)) != null, 5000));
        // The server's group ids are "g" followed by digits, as in g7.
        assertTrue("under the server's group id: " + group[0], group[0].matches("g\\d+"));
        assertTrue("the server's group holds carol", ContactsTabTest.asUser("alice", "alice1",
                "/api/groupInfo/" + group[0], "{}").contains("\"userName\":\"carol\""));
    }

    /** The conversation of the newest info row (the "group created" line), or null. */
    private static String newestInfoContact(HomeActivity home) {
        // Only rows with mime type text/info are read, newest first by id, and only their contact
        // column is fetched.
        try (Cursor c = home.getContentResolver().query(SipMessage.MESSAGE_URI, new String[]{"contact"},
                "mime_type = ?", new String[]{"text/info"}, "id DESC")) {
            // A null or empty cursor gives null, so the caller's wait keeps polling until the row
            // is stored.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
