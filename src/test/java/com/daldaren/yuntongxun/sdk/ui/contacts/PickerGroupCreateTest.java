/*
 * Drives the forward path end to end in a Robolectric app against the test server. Alice's friends
 * bob and dave are synced, and a message received from bob is forwarded; the receiver picker's
 * create-group panel then leads to the contact picker. Picking both friends and returning the
 * result to the receiver picker makes the app create a group. The test polls the local message
 * store for the info row of a group conversation, then asks the server whether that group holds
 * both picked users.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Forwarding a message, "create group" of the receiver picker opens the contact picker; two
 * picked friends make a group on the server, whose conversation is stored under its id.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerGroupCreateTest {

    @Test
    public void groupCreatedFromForwardPicker() throws Exception {
        StartFlow.server().addUser("dave", "dave12", "Dave");
        ContactsTabTest.asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ContactsTabTest.asUser("dave", "dave12", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        Fragment tab = ContactsFlow.openContacts();
        ContactsFlow.syncFriends(tab, "bob", "dave");
        HomeActivity home = (HomeActivity) tab.getActivity();

        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.receive("bob", "text/plain", "draft agenda", "rx-agenda");
        // Index 2 is the entry of the received message's menu that the following lines expect to
        // start the receiver picker.
        ChatFlow.pickFromMenu(chat, "draft agenda", 2);
        Intent pickIntent = StartFlow.awaitStarted(PickContactsOrGroups.class, 5000, new ArrayList<>());
        assertNotNull("receiver picker opened", pickIntent);
        PickContactsOrGroups pick = Robolectric.buildActivity(PickContactsOrGroups.class, pickIntent).setup().get();

        PickContactGroupActivity picker = ContactsFlow.press(pick.findViewById(R.id.create_group_panel),
                PickContactGroupActivity.class);
        ContactsFlow.pick(picker, "Bob", "Dave");
        ContactsFlow.returnResult(picker, pick);

        // A one-element array lets the polled lambda, which may only capture effectively final
        // locals, hand the found id out.
        String[] group = new String[1];
        // The pattern needs an id such as g12. If the newest info row belongs to any other
        // conversation, say bob's, the poll keeps going until it times out after 5000 ms.
        assertTrue("group conversation stored", StartFlow.waitFor(() -> (group[0] = newestInfoContact()) != null
                && group[0].matches("g\\d+"), 5000));
        String info = ContactsTabTest.asUser("alice", "alice1", "/api/groupInfo/" + group[0], "{}");
        assertTrue("the server's group holds the picked: " + info,
                info.contains("\"userName\":\"bob\"") && info.contains("\"userName\":\"dave\""));
    }

    /** The conversation of the newest info row (the "group created" line), or null. */
    private static String newestInfoContact() {
        // Sorting by id descending puts the newest text/info row first, and try-with-resources
        // closes the cursor on every path.
        try (Cursor c = StartFlow.app().getContentResolver().query(SipMessage.MESSAGE_URI, new String[]{"contact"},
                "mime_type = ?", new String[]{"text/info"}, "id DESC")) {
            // A null cursor or an empty result gives null, which the poll treats as not stored
            // yet.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
