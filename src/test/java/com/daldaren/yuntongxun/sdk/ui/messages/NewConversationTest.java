package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.IdGenerator;
import appserver.AppServer;

/**
 * "+" of the conversation list opens the contact picker; one picked contact opens a chat with
 * it, two picked contacts make a group on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewConversationTest {

    /** Presses "+" and answers the picker it opens with these contacts, as the picker returns them. */
    private static void pick(HomeActivity home, String... idAndName) {
        StartFlow.startedIntents();
        ConversationMenuTest.conversationList(home);
        home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView().findViewById(R.id.write_new_sms).performClick();
        Intent picker = StartFlow.awaitStarted(PickContactGroupActivity.class, 5000, new ArrayList<>());
        assertNotNull("picker opened", picker);
        HashMap<String, String> picked = new HashMap<>();
        for (int i = 0; i + 1 < idAndName.length; i += 2) {
            picked.put(idAndName[i], idAndName[i + 1]);
        }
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
        int before = server.requestLog().size();
        pick(home, "bob", "Bob", "carol", "Carol");
        assertTrue("group created on the server", StartFlow.waitFor(() -> server.requestLog()
                .subList(before, server.requestLog().size()).contains("POST /api/createGroup"), 5000));
    }
}
