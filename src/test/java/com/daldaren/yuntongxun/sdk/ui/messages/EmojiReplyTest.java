package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.api.reply.ReferContentBean;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.JsonUtils;

/**
 * Emoji replies: an emoji tapped in a message's long-press popup goes to bob naming the message and
 * shows as a chip under it; bob's emoji reply on alice's message shows as a chip under hers.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiReplyTest {

    /** Waits for the row showing that text to carry a reaction chip with that text. */
    private static void awaitChip(MessageActivity chat, String rowText, String chip) {
        assertTrue("chip \"" + chip + "\" under \"" + rowText + "\"", StartFlow.waitFor(() -> {
            View row = ChatFlow.findRow(chat, rowText);
            View flow = row == null ? null : row.findViewById(R.id.flowlayout_text);
            return flow != null && ChatFlow.findText(flow, chip) != null;
        }, 5000));
    }

    @Test
    public void emojiRepliesShowAsChips() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.receive("bob", "text/plain", "lunch at noon?", "rx-lunch");

        RecyclerView emojis = ChatFlow.longPress(chat, "lunch at noon?").getContentView().findViewById(R.id.recyclerView_emoji);
        assertEquals("emoji row shown", View.VISIBLE, emojis.getVisibility());
        String like = chat.getResources().getStringArray(R.array.message_emoji)[0];
        ChatFlow.clickItem(emojis, 0);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("emoji reply handed to the SIP service", sent);
        assertEquals("text/emojiReply", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        ReferContentBean body = JsonUtils.fromJson(sent.getBody(), ReferContentBean.class);
        assertEquals("rx-lunch", body.getId());
        assertEquals(like, body.getData());
        awaitChip(chat, "lunch at noon?", like);

        ChatFlow.storeSent("bob", "text/plain", "see you there", "tx-see");
        ChatFlow.receive("bob", "text/emojiReply", JsonUtils.toJson(new ReferContentBean("tx-see", "Bob", "OK", "text/plain")), "rx-ok");
        awaitChip(chat, "see you there", "OK Bob");
    }
}
