package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drafts kept: text typed into a chat and left unsent is back in the input when the chat opens again. */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    @Test
    public void unsentTextComesBack() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("see you at");
        chat.onBackPressed();
        StartFlow.waitFor(() -> false, 200);

        MessageActivity again = ChatFlow.openChat(home, "bob");
        assertEquals("see you at", ((EditText) again.findViewById(R.id.embedded_text_editor)).getText().toString());
    }
}
