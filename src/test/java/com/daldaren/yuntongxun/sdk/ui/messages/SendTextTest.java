package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Send text: a chat opened from the home screen hands the typed text to the SIP service as a
 * text/plain message for the other party, and clears the input.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTextTest {

    @Test
    public void sendButtonHandsTextToSipService() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        StartFlow.startedIntents();
        HttpMessageUtils.gotoMessageActivity("bob", "Bob", null, home);
        Intent open = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat opened", open);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        EditText input = chat.findViewById(R.id.embedded_text_editor);
        input.setText("hello bob");
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        StartFlow.waitFor(() -> false, 200);

        MessageEntity sent = null;
        for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
            if (SipManager.ACTION_SEND_MESSAGE.equals(i.getAction())) {
                sent = i.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY);
            }
        }
        assertNotNull("message handed to the SIP service", sent);
        assertEquals("hello bob", sent.getBody());
        assertEquals("text/plain", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        assertEquals("", input.getText().toString());
    }

    /** A link copied as an address (a URI, no text) is pasted into the input as that address. */
    @Test
    public void copiedLinkPastedIntoInput() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        EditText input = chat.findViewById(R.id.embedded_text_editor);
        // The other app's part: it copied the link as a URI.
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.com/plan")));
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("https://example.com/plan", input.getText().toString());
    }
}
