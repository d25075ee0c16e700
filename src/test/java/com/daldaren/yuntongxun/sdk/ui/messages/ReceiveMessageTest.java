package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.TextView;

/**
 * Received messages: a SIP MESSAGE from bob that reaches the app's receiver while the chat with
 * bob is open is stored and shows as a row of the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMessageTest {

    @Test
    public void incomingMessageShowsInOpenChat() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.receive("bob", "text/plain", "are you there, alice?", "rx-1");

        View row = ChatFlow.awaitRow(chat, "are you there, alice?");
        TextView text = row.findViewById(R.id.text_view);
        assertEquals("are you there, alice?", text.getText().toString());
    }
}
