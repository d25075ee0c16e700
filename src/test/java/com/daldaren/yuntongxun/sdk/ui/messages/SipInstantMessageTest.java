/*
 * Exchanges SIP instant messages with live peers. In the first test alice registers, opens the
 * chat with bob and sends text. Bob's peer must receive it, and alice's stored row must turn to
 * the sent type. Bob's reply must then be stored as an inbox row from bob. In the second test a
 * group with bob and carol is created, and text sent in the group chat must reach bob prefixed
 * with alice's SIP address. rowOf reads stored rows by body for both tests.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupInfoTest;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.common.util.ServiceProvider;

/**
 * SIP instant messages between two accounts: text typed in the chat with bob reaches bob's account
 * (encrypted on the way) and its row turns delivered; bob's answer is stored as alice's inbox row.
 * Text typed in a group's chat reaches a member, relayed from the group with alice before it.
 */
@RunWith(RobolectricTestRunner.class)
public class SipInstantMessageTest {

    /**
     * Looks up the first message row whose body equals the given text and returns one column as a
     * string. It returns null when the cursor is null or has no row. Only the first match is read,
     * so the bodies used in these tests are kept distinct. Try-with-resources closes the cursor.
     */
    private static String rowOf(HomeActivity home, String body, String column) {
        try (Cursor c = home.getContentResolver().query(SipMessage.MESSAGE_URI, null,
                SipMessage.FIELD_BODY + "=?", new String[]{body}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    @Test
    public void textGoesToBobAndBobsReplyIsStored() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.startBehindLicence();
        // Sending needs a registered account, so the test waits up to 5 s for the login status to
        // reach SUCCESS.
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        SipFlow.Peer bob = SipFlow.peer("bob");
        // Bob's peer is registered so that the server has somewhere to deliver the message.
        bob.setRegistration(true);

        StartFlow.startedIntents();
        HttpMessageUtils.gotoMessageActivity("bob", "Bob", null, home);
        Intent open = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat opened", open);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("hello bob");
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        // The peer's list holds the plain text it received. A match therefore shows that the body
        // arrived intact after encryption in transit.
        assertTrue("bob got it: " + bob.messages, StartFlow.waitFor(() -> bob.messages.contains("hello bob"), 5000));
        // The type column is read as a string, so the constant is compared as
        // String.valueOf(MESSAGE_TYPE_SENT). The wait ends once the row has changed to sent.
        assertTrue("delivered", StartFlow.waitFor(() ->
                String.valueOf(SipMessage.MESSAGE_TYPE_SENT).equals(rowOf(home, "hello bob", SipMessage.FIELD_TYPE)), 5000));

        bob.sendTo("alice", "text/plain", "hi alice");
        // The wait is on the row's existence; its sender and type are then checked on the same
        // row.
        assertTrue("stored for alice", StartFlow.waitFor(() -> rowOf(home, "hi alice", SipMessage.FIELD_FROM) != null, 5000));
        assertEquals("bob", rowOf(home, "hi alice", SipMessage.FIELD_FROM));
        assertEquals(String.valueOf(SipMessage.MESSAGE_TYPE_INBOX), rowOf(home, "hi alice", SipMessage.FIELD_TYPE));
    }

    @Test
    public void groupTextReachesItsMembers() throws Exception {
        // createGroup returns the group's id, which is then opened as the chat target as if it
        // were a contact.
        String group = GroupInfoTest.createGroup("alice", "alice1", "Night shift", "bob", "carol");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");

        MessageActivity chat = ChatFlow.openChat(home, group);
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("gate 4 closes at ten");
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        // The server relays it from the group, alice named before the text.
        String relayed = "<sip:alice@" + SipFlow.domain() + ">:gate 4 closes at ten";
        assertTrue("bob got it: " + bob.messages, StartFlow.waitFor(() -> bob.messages.contains(relayed), 5000));
        assertTrue("delivered", StartFlow.waitFor(() ->
                String.valueOf(SipMessage.MESSAGE_TYPE_SENT).equals(rowOf(home, "gate 4 closes at ten", SipMessage.FIELD_TYPE)), 5000));
    }
}
