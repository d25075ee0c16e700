package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recall: "recall" on a message alice sent hands bob a text/cancel naming that message. */
@RunWith(RobolectricTestRunner.class)
public class RecallTest {

    @Test
    public void recallNamesTheMessage() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ChatFlow.storeSent("bob", "text/plain", "wrong chat, sorry", "tx-wrong");
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.pickFromMenu(chat, "wrong chat, sorry", 7);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("recall handed to the SIP service", sent);
        assertEquals("text/cancel", sent.getMimeType());
        assertEquals("tx-wrong", sent.getBody());
        assertEquals("bob", sent.getTo());
    }
}
