package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Received messages of the types peers send that no other test opens, each from bob over SIP: a
 * location, a name card, a cloud-disk file, a secret text, a read-receipt text, a merged chat record,
 * an announcement and a vote each show their content in the chat, and no row falls back to the "not
 * supported" text; the shown receipt message is read, and bob told so.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedTypesTest {

    @Test
    public void eachReceivedTypeShowsItsContent() throws Exception {
        String base = StartFlow.server().baseUrl();
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        bob.sendTo("alice", "text/loc", "{\"address\":\"12 Harbour Road\",\"lat\":31.2,\"lon\":121.5}", "x-msgid", "loc-1");
        bob.sendTo("alice", "text/namecard", "{\"name\":\"Carol Chen\",\"number\":\"carol\"}", "x-msgid", "card-1");
        bob.sendTo("alice", "text/netdisk", "{\"fileName\":\"budget.xlsx\",\"url\":\"" + base + "/media/budget.xlsx\",\"fileSize\":2048}",
                "x-msgid", "disk-1");
        bob.sendTo("alice", "text/plainSecret", "{\"content\":\"the vault code is 0420\"}", "x-msgid", "secret-1");
        // A receipt message as bob's phone sends it: the receipt made on the server, its id in the body.
        String receiptId = ContactsTabTest.asUser("bob", "bob123", "/api/syncReceiptNew/alice", "{}")
                .replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        bob.sendTo("alice", "text/receipt", "{\"receipt_id\":\"" + receiptId + "\",\"receipt_content\":\"please confirm the order\"}",
                "x-msgid", "receipt-1");
        bob.sendTo("alice", "text/messageRecord", "{\"title\":\"Chat history of bob\",\"messageList\":[{\"type\":\"text/plain\","
                + "\"content\":\"ship friday\",\"fromUsername\":\"bob\",\"fromName\":\"Bob\"}]}", "x-msgid", "record-1");
        bob.sendTo("alice", "text/announcement", "{\"content\":\"Office closed Monday\"}", "x-msgid", "notice-1");
        bob.sendTo("alice", "text/vote", "{\"content\":\"Lunch venue?\",\"action\":\"vote\",\"type\":0,\"options\":[\"Noodles\",\"Pizza\"]}",
                "x-msgid", "vote-1");
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        for (String content : new String[]{"12 Harbour Road", "Carol Chen", "budget.xlsx", "the vault code is 0420",
                "please confirm the order", "Chat history of bob", "Office closed Monday", "Lunch venue?"}) {
            assertTrue("row \"" + content + "\" shown", StartFlow.waitFor(() -> shownAnywhere(chat, content), 5000));
        }
        assertFalse("a row is not supported", shownAnywhere(chat, chat.getString(R.string.not_support_message_mime_type)));
        // Shown, the receipt message is read: bob is told, naming the message.
        assertTrue("read receipt sent: " + bob.messages, StartFlow.waitFor(() -> bob.messages.contains("receipt-1"), 5000));
    }

    /** Whether some row, scrolled to in turn, shows that text. */
    private static boolean shownAnywhere(MessageActivity chat, String text) {
        ListView list = ChatFlow.list(chat);
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            if (ChatFlow.findRow(chat, text) != null) {
                return true;
            }
        }
        return false;
    }
}
