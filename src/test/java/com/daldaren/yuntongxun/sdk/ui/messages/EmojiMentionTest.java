/*
 * Drives one group chat under Robolectric. Alice signs in, and a message from bob arrives in
 * conversation g7. The test then builds an outgoing text from a long press on bob's avatar plus
 * the first emoji of the panel. The mention text is read back from the input after the long press
 * and reused in the body check, so the assertion does not depend on how the name is rendered. The
 * last message handed to the SIP service is checked for recipient, body and mentioned number.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.api.TextMessageEntity;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Emoji and @mention in a group chat: a long press on bob's avatar puts "@bob" into the input, an
 * emoji from the emoji panel follows; the message sent carries both and names bob as mentioned.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiMentionTest {

    @Test
    public void mentionAndEmojiSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "g7");
        // The body puts bob's SIP URI and a colon in front of the text, so the row is found by the
        // text alone while the mention expected later is bob; the last argument is the message id.
        ChatFlow.receive("g7", "text/plain", "<sip:bob@" + ChatFlow.DOMAIN + ">:who brings cake?", "rx-cake");

        View row = ChatFlow.awaitRow(chat, "who brings cake?");
        // performLongClick returns true only when a long-click listener handled the press, so
        // false means the avatar reacted to nothing.
        assertTrue("avatar long press taken", row.findViewById(R.id.quick_contact_photo).performLongClick());
        // Only the leading "@" is asserted; the whole text is kept for building the expected body.
        String mention = ((android.widget.EditText) chat.findViewById(R.id.embedded_text_editor)).getText().toString();
        assertTrue(mention, mention.startsWith("@"));

        chat.findViewById(R.id.multi_input_general_emoji_btn).performClick();
        ChatFlow.idleFor(300);
        assertEquals("emoji panel shown", View.VISIBLE, chat.findViewById(R.id.multi_input_bottom_panel).getVisibility());
        GridView emojis = chat.findViewById(R.id.Emoji_GridView);
        // The item is read before it is clicked so its text can be appended to the expected body;
        // getView with a null convertView builds a fresh row for performItemClick.
        Emojicon first = (Emojicon) emojis.getAdapter().getItem(0);
        emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        // A condition that is never true makes this wait run its whole timeout, a pause before
        // reading the last sent message.
        StartFlow.waitFor(() -> false, 200);

        MessageEntity sent = ChatFlow.lastSent();
        assertTrue("text handed to the SIP service: " + sent, sent instanceof TextMessageEntity);
        assertEquals("g7", sent.getTo());
        // The mention and the emoji's text are joined directly, and trim drops only outer
        // whitespace: mention "@bob " and emoji text E give "@bob E".
        assertEquals((mention + first.getText()).trim(), sent.getBody());
        assertEquals("bob", ((TextMessageEntity) sent).getAtNumber());
    }
}
