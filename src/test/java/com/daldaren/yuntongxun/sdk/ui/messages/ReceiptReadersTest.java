package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.api.ReceiptMsg;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupInfoTest;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Who read a receipt: alice sends a receipt message to her group, bob reads it, and the receipt's
 * detail screen (tapping the read state under alice's message) lists bob as read, carol not.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptReadersTest {

    /** The receipt id of the delivered receipt message, or null. */
    private static String deliveredReceipt(HomeActivity home) {
        try (Cursor c = home.getContentResolver().query(SipMessage.MESSAGE_URI, new String[]{"receipt_id"},
                "mime_type = ? AND type = ?", new String[]{"text/receipt", "2"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The user names the receipt screen's page of that read state lists. */
    private static String listed(ReceiptMsgInfoActivity info, String readState) {
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReceiptMsgInfoFragment && readState.equals(f.getArguments().getString("receipt_unread"))) {
                ListView list = f.getView().findViewById(R.id.rp_msg_user_list);
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    names.append(((ReceiptMsg.ReceiptMsgInfo) list.getAdapter().getItem(i)).username).append(' ');
                }
                return names.toString().trim();
            }
        }
        return null;
    }

    @Test
    public void senderSeesWhoRead() throws Exception {
        String group = GroupInfoTest.createGroup("alice", "alice1", "Forms", "bob", "carol");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");

        MessageActivity chat = ChatFlow.openChat(home, group);
        ChatFlow.tapPlusMenu(chat, R.string.msg_menu_receipt);
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).append("Sign the form");
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        String[] receipt = new String[1];
        assertTrue("receipt delivered", StartFlow.waitFor(() -> (receipt[0] = deliveredReceipt(home)) != null, 5000));
        assertTrue("bob got it: " + bob.messages, StartFlow.waitFor(() -> bob.messages.stream().anyMatch(m -> m.contains(receipt[0])), 5000));

        // bob reads it on his phone.
        ContactsTabTest.asUser("bob", "bob123", "/api/receiptSet/" + receipt[0], "{}");

        String unread = chat.getString(R.string.txt_receipt_msg_unread_out);
        StartFlow.startedIntents();
        // The row is bound again once the list sees the message delivered; until then a tap does nothing.
        Intent[] open = new Intent[1];
        StartFlow.waitFor(() -> {
            ChatFlow.findText(ChatFlow.awaitRow(chat, unread), unread).performClick();
            return (open[0] = StartFlow.awaitStarted(ReceiptMsgInfoActivity.class, 200, new ArrayList<>())) != null;
        }, 5000);
        assertNotNull("receipt detail opened", open[0]);
        ReceiptMsgInfoActivity info = Robolectric.buildActivity(ReceiptMsgInfoActivity.class, open[0]).setup().get();
        assertTrue("bob listed as read: " + listed(info, "1"), StartFlow.waitFor(() -> "bob".equals(listed(info, "1")), 5000));
        assertEquals("carol", listed(info, "0"));
    }
}
