package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Received messages of the types peers send that no other test opens: a location, a name card, a
 * cloud-disk file, a secret text, a read-receipt text, a merged chat record, an announcement and a
 * vote each show their content in the chat, and no row falls back to the "not supported" text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedTypesTest {

    @Test
    public void eachReceivedTypeShowsItsContent() throws Exception {
        String base = StartFlow.server().baseUrl();
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ChatFlow.storeReceived("bob", "{\"address\":\"12 Harbour Road\",\"lat\":31.2,\"lon\":121.5}",
                "mime_type", "text/loc", "x_msgid", "loc-1");
        ChatFlow.storeReceived("bob", "{\"name\":\"Carol Chen\",\"number\":\"carol\"}",
                "mime_type", "text/namecard", "x_msgid", "card-1");
        ChatFlow.storeReceived("bob", "{\"fileName\":\"budget.xlsx\",\"url\":\"" + base + "/media/budget.xlsx\",\"fileSize\":2048}",
                "mime_type", "text/netdisk", "x_msgid", "disk-1");
        ChatFlow.storeReceived("bob", "{\"content\":\"the vault code is 0420\"}",
                "mime_type", "text/plainSecret", "x_msgid", "secret-1");
        ChatFlow.storeReceived("bob", "please confirm the order",
                "mime_type", "text/receipt", "x_msgid", "receipt-1", "receipt_unread", "1");
        ChatFlow.storeReceived("bob", "{\"title\":\"Chat history of bob\",\"messageList\":[{\"type\":\"text/plain\","
                + "\"content\":\"ship friday\",\"fromUsername\":\"bob\",\"fromName\":\"Bob\"}]}",
                "mime_type", "text/messageRecord", "x_msgid", "record-1");
        ChatFlow.storeReceived("bob", "{\"content\":\"Office closed Monday\"}",
                "mime_type", "text/announcement", "x_msgid", "notice-1");
        ChatFlow.storeReceived("bob", "{\"content\":\"Lunch venue?\",\"action\":\"vote\",\"type\":0,\"options\":[\"Noodles\",\"Pizza\"]}",
                "mime_type", "text/vote", "x_msgid", "vote-1");
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        for (String content : new String[]{"12 Harbour Road", "Carol Chen", "budget.xlsx", "the vault code is 0420",
                "please confirm the order", "Chat history of bob", "Office closed Monday", "Lunch venue?"}) {
            assertTrue("row \"" + content + "\" shown", StartFlow.waitFor(() -> shownAnywhere(chat, content), 5000));
        }
        assertFalse("a row is not supported", shownAnywhere(chat, chat.getString(R.string.not_support_message_mime_type)));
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
