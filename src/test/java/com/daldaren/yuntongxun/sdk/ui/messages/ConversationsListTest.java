/*
 * Checks what a row of the messages tab's conversation list shows: the peer, the unread count and
 * the last text. It also checks how that text looks for a file message and for group messages.
 * Conversations come either straight from the store through ChatFlow or from SipFlow peers. Rows
 * are read either from the adapter (firstRow) or from the visible rows
 * (ConversationMenuTest.awaitRow). An @After step deletes all threads, and the last test rebuilds
 * the home screen under pad landscape qualifiers.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupInfoTest;
import com.daldaren.yuntongxun.sdk.ui.messages.hd.HDConversationsFragment;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The messages tab of the home screen lists a conversation with its unread badge once a message
 * arrives in the store, and "mark all read" clears the badge; a file message shows as its label,
 * not its body; a group message shows its text without the sender the group put before it, and a
 * text typed to begin like such a sender shows whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsListTest {

    /** The first conversation row as the list's adapter binds it, or null while there is none. */
    private static View firstRowView(ListView list) {
        // Unwrapping a HeaderViewListAdapter makes index 0 the first conversation rather than a
        // header.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A row is bound freshly from the adapter, so this works before the list has laid out any
        // children.
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getView(0, null, list);
    }

    static ConverstationsAdapter.ViewHolder firstRow(ListView list) {
        View row = firstRowView(list);
        // The adapter keeps its ViewHolder as the row's tag; its account and messageCount are what
        // the tests compare.
        return row == null ? null : (ConverstationsAdapter.ViewHolder) row.getTag();
    }

    @Test
    public void listsConversationWithUnreadBadge() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        home.selectTab(0);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        assertTrue("messages tab is the conversation list", tab instanceof ConversationsListFragment);
        ListView list = ((ConversationsListFragment) tab).getListView();

        // One stored message must give one row for bob with a count of 1.
        ChatFlow.storeReceived("bob", "hello alice");

        assertTrue("conversation row shown", StartFlow.waitFor(() -> firstRow(list) != null, 5000));
        ConverstationsAdapter.ViewHolder row = firstRow(list);
        assertEquals("bob", row.getAccount());
        assertEquals(1, row.messageCount);
        assertEquals("hello alice", ((TextView) firstRowView(list).findViewById(R.id.conversation_text)).getText().toString());

        // Each poll binds a fresh row, so the wait sees the count once the store marks everything
        // read.
        HttpMessageUtils.markAllMessagesRead(home);
        assertTrue("badge cleared", StartFlow.waitFor(() -> firstRow(list) != null && firstRow(list).messageCount == 0, 5000));
    }

    @After
    public void deleteConversations() {
        StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
    }

    @Test
    public void fileMessageShowsItsLabel() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = ConversationMenuTest.conversationList(home);
        SipFlow.startRegistered();
        // The netdisk body is JSON that points at the test server; the row must show the label
        // "[netdisk]" instead of this JSON.
        SipFlow.peer("dan").sendTo("alice", "text/netdisk", "{\"fileName\":\"budget.xlsx\",\"url\":\""
                + StartFlow.server().baseUrl() + "/media/budget.xlsx\",\"fileSize\":2048}", "x-msgid", "disk-1");

        View row = ConversationMenuTest.awaitRow(list, "dan");
        assertEquals("[netdisk]", ((TextView) row.findViewById(R.id.conversation_text)).getText().toString());
    }

    @Test
    public void groupRowShowsTheTextAsTheChatDoes() throws Exception {
        // The group is made from bob's account with alice in it, so alice receives bob's message
        // through the group.
        String group = GroupInfoTest.createGroup("bob", "bob123", "Forklifts", "alice");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = ConversationMenuTest.conversationList(home);
        SipFlow.registeredWithPeer("bob").sendTo(group, "text/plain", "forklift 3 is back");

        View row = ConversationMenuTest.awaitRow(list, group);
        assertEquals("forklift 3 is back", ((TextView) row.findViewById(R.id.conversation_text)).getText().toString());
    }

    @Test
    public void ownTextThatBeginsLikeASenderShowsWhole() throws Exception {
        // Here alice owns the group and sends herself, so nothing was put before her text, and
        // none of it may be stripped.
        String group = GroupInfoTest.createGroup("alice", "alice1", "Gates", "bob");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = ConversationMenuTest.conversationList(home);
        SipFlow.registeredWithPeer("bob");
        MessageActivity chat = ChatFlow.openChat(home, group);
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("<gate@7>: opens at noon");
        chat.findViewById(R.id.multi_input_send_btn).performClick();

        // Waiting for the chat's own row first makes sure the message was sent before the list is
        // checked.
        ChatFlow.awaitRow(chat, "<gate@7>: opens at noon");
        View row = ConversationMenuTest.awaitRow(list, group);
        assertEquals("<gate@7>: opens at noon", ((TextView) row.findViewById(R.id.conversation_text)).getText().toString());
    }

    /** On a pad held landscape, the home screen recreated (a configuration change) keeps one list. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void padKeepsOneListWhenRecreated() throws Exception {
        ActivityController<HomeActivity> home = StartFlow.startToHome("alice", "alice1");
        home.get().selectTab(0);
        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // fragment is looked up again through home.get(), which now returns the new activity.
        home.recreate();
        Fragment tab = home.get().getSupportFragmentManager().findFragmentByTag("home_tab_0");
        assertTrue("the pad's conversations tab: " + tab, tab instanceof HDConversationsFragment);
        // Counts the pad tab's child fragments of the list type; exactly one must remain after the
        // rebuild.
        assertEquals(1, tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConversationsListFragment).count());
    }
}
