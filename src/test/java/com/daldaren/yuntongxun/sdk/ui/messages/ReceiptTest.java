package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Read receipts: in a group chat "+" -> receipt starts the input with the receipt mark; the text
 * written after it goes to the SIP service as a text/receipt for the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {

    @Test
    public void receiptMessageSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "g8");

        ChatFlow.tapPlusMenu(chat, R.string.msg_menu_receipt);
        EditText input = chat.findViewById(R.id.embedded_text_editor);
        assertEquals(chat.getString(R.string.msg_start_receipt), input.getText().toString());
        input.append("Please confirm by Friday");
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        StartFlow.waitFor(() -> false, 200);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("receipt handed to the SIP service", sent);
        assertEquals("text/receipt", sent.getMimeType());
        assertEquals("g8", sent.getTo());
        assertEquals("Please confirm by Friday", sent.getBody());
    }
}
