/*
 * Sends a contact's name card. The test catches the contact picker's start intent and, instead of
 * driving the picker, delivers a RESULT_OK to the chat carrying a map of one account to its
 * display name. It then presses the confirm dialog's negativeButton. The last message must be a
 * text/namecard for bob whose body holds both the account and the name.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Send a name card: "+" -> name card opens the contact picker; the contact picked there is
 * confirmed and handed to the SIP service as a text/namecard for bob.
 */
@RunWith(RobolectricTestRunner.class)
public class SendNameCardTest {

    @Test
    public void pickedContactSentAsCard() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.tapPlusMenu(chat, R.string.name_card);
        Intent picker = StartFlow.awaitStarted(PickContactGroupActivity.class, 5000, new ArrayList<>());
        assertNotNull("contact picker opened", picker);
        // Keys are account ids and values are display names, so "carol" maps to "Carol".
        HashMap<String, String> picked = new HashMap<>();
        picked.put("carol", "Carol");
        // The picker answers as it does for one ticked contact.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent(picker).putExtra("selected_contacts", picked));

        BasicDialog confirm = ChatFlow.findFragment(chat, BasicDialog.class);
        // The assertions below expect this button, the dialog's negativeButton, to be the one that
        // sends the card.
        confirm.negativeButton.performClick();
        // The condition is never true, so this only lets about 200 ms of pending work run.
        StartFlow.waitFor(() -> false, 200);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("card handed to the SIP service", sent);
        assertEquals("text/namecard", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        assertTrue(sent.getBody(), sent.getBody().contains("carol") && sent.getBody().contains("Carol"));
    }
}
