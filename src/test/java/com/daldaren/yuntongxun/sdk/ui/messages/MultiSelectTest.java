/*
 * Exercises the chat's multi-select mode twice on the same two received rows. Each round enters
 * the mode from a row's menu and presses a button on the bottom bar, a RecyclerView that
 * bottomButtons finds as the first child of its container. The first round checks that the
 * server's collect list holds a text/messageRecord containing both texts and that the bar then
 * hides. The second round deletes one row and keeps the other.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ApiUrls;

/**
 * Multi-select: "multi select" on one row, a tick on another, then the bottom bar: "collect"
 * stores both as one record collect on the server; "delete" removes the ticked row from the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest {

    /**
     * Asserts the container is visible, then waits up to 2 s for it to get a child before casting
     * its first child to the button list.
     */
    private static RecyclerView bottomButtons(MessageActivity chat) {
        ViewGroup container = chat.findViewById(R.id.message_bottom_buttons_container);
        assertEquals("bottom bar shown", View.VISIBLE, container.getVisibility());
        StartFlow.waitFor(() -> container.getChildCount() > 0, 2000);
        return (RecyclerView) container.getChildAt(0);
    }

    @Test
    public void collectAndDeleteChosenMessages() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.receive("bob", "text/plain", "first point", "rx-first");
        ChatFlow.receive("bob", "text/plain", "second point", "rx-second");

        // Entry 14 of the row's menu turns on multi-select. The row it was opened from counts as
        // chosen, so ticking the second row gives two messages.
        ChatFlow.pickFromMenu(chat, "first point", 14);
        View second = ChatFlow.awaitRow(chat, "second point");
        assertEquals("rows can be ticked", View.VISIBLE, second.findViewById(R.id.mutli_cb).getVisibility());
        second.findViewById(R.id.mutli_cb).performClick();
        // The bottom bar's button at index 2 collects the chosen rows.
        ChatFlow.clickItem(bottomButtons(chat), 2);

        String[] collects = new String[1];
        // collects keeps the last response for the failure message below; String.valueOf turns a
        // null response into "null" instead of throwing.
        assertTrue("record collect on the server", StartFlow.waitFor(() ->
                String.valueOf(collects[0] = ChatFlow.serverGet(ApiUrls.getQueryAllCollectsUrl())).contains("text/messageRecord"), 5000));
        assertTrue(collects[0], collects[0].contains("first point") && collects[0].contains("second point"));
        assertEquals("bottom bar gone", View.GONE, chat.findViewById(R.id.message_bottom_buttons_container).getVisibility());

        // The mode ended after collecting, so it is entered again from the second row, which alone
        // is chosen; button 3 then deletes it.
        ChatFlow.pickFromMenu(chat, "second point", 14);
        ChatFlow.clickItem(bottomButtons(chat), 3);
        assertTrue("deleted row gone", StartFlow.waitFor(() -> ChatFlow.findRow(chat, "second point") == null, 5000));
        assertNotNull("other row kept", ChatFlow.findRow(chat, "first point"));
    }
}
