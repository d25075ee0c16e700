/*
 * Checks both recall directions without a live SIP stack: ChatFlow stores or receives messages
 * directly, and ChatFlow.lastSent shows what the app handed to the SIP service.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Recall: "recall" on a message alice sent hands bob a text/cancel naming that message; a recall
 * bob sends withdraws his message from alice's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RecallTest {

    @Test
    public void recallNamesTheMessage() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // The last argument is the message's id, which the recall must carry, as the body check
        // below shows.
        ChatFlow.storeSent("bob", "text/plain", "wrong chat, sorry", "tx-wrong");
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.pickFromMenu(chat, "wrong chat, sorry", 7);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("recall handed to the SIP service", sent);
        assertEquals("text/cancel", sent.getMimeType());
        // The recall's body is only the id of the recalled message, tx-wrong, with no other text.
        assertEquals("tx-wrong", sent.getBody());
        assertEquals("bob", sent.getTo());
    }

    @Test
    public void receivedRecallWithdrawsTheMessage() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ChatFlow.receive("bob", "text/plain", "salary table attached", "rx-oops");
        // The cancel's body rx-oops names the text received just before, so that text is
        // withdrawn.
        ChatFlow.receive("bob", "text/cancel", "rx-oops", "rx-cancel");
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.awaitRow(chat, chat.getString(R.string.text_cancel_message));
        assertNull("recalled text gone", ChatFlow.findRow(chat, "salary table attached"));
        // Neither the cancel itself nor an unsupported-type placeholder may appear as a row.
        assertNull("recall is no row", ChatFlow.findRow(chat, chat.getString(R.string.not_support_message_mime_type)));
    }
}
