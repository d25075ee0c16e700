/*
 * As alice, the test receives "lunch at noon?" from bob with id rx-lunch and picks the reply entry
 * from that row's menu. The reply bar must appear, and the typed text is then sent. The last
 * entity given to the SIP service is parsed as a ReplyMessageBean, which must carry both the new
 * text and the quoted message's id and text. The bar must be hidden again after the send.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.daldaren.component.commonlib.api.reply.ReplyMessageBean;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reply / quote: "reply" on a received message shows it above the input, and the text sent next
 * goes out as a text/reply quoting that message.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

    @Test
    public void replyQuotesTheMessage() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.receive("bob", "text/plain", "lunch at noon?", "rx-lunch");

        // Entry 3 of the row's menu is picked. Only the reply bar becoming visible shows that it
        // was the reply item.
        ChatFlow.pickFromMenu(chat, "lunch at noon?", 3);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lin_reply).getVisibility());
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("yes, see you");
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        // The condition is never true, so this call just lets 200 ms pass for the send to reach
        // lastSent.
        StartFlow.waitFor(() -> false, 200);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("reply handed to the SIP service", sent);
        assertEquals("text/reply", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        ReplyMessageBean reply = ReplyMessageBean.parseJsonString(sent.getBody());
        assertEquals("yes, see you", reply.getContent().getData());
        // The quoted id is the x-msgid given when the message was received.
        assertEquals("rx-lunch", reply.getReferContent().getId());
        assertEquals("lunch at noon?", reply.getReferContent().getData());
        assertEquals(View.GONE, chat.findViewById(R.id.lin_reply).getVisibility());
    }
}
