/*
 * Exercises the messages tab's conversation list through its rows and their long-press menu, and
 * provides static helpers that other tests call. conversationList selects tab 0 and returns the
 * ListView of its ConversationsListFragment. row and awaitRow find a visible row by the account in
 * its ViewHolder tag, and longPressAndChoose opens a row's menu dialog and clicks the entry with a
 * given id. Tests add conversations through receive and check pin state both in MessageTopFilter
 * and in the server's request log. An @After step empties the thread table.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.call.model.UserModel;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import com.daldaren.dravino.liteav.ui.TRTCAudioCallActivity;
import com.daldaren.dravino.liteav.ui.TRTCAudioCallTest;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.util.IdGenerator;
import f.q.g.a.message.filter.MessageTopFilter;

/**
 * The conversation list of the messages tab: a tap on a row opens its chat; the long-press menu
 * pins and unpins (with the server), deletes a conversation, marks all read and calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationMenuTest {

    /** A message from that account arrives in the store (the SIP layer is off behind the refused licence). */
    public static void receive(HomeActivity home, String from, String body) {
        // The home argument is unused; the message goes straight into the store.
        ChatFlow.storeReceived(from, body);
    }

    /** The list of the messages tab, shown. */
    public static ListView conversationList(HomeActivity home) {
        home.selectTab(0);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        assertTrue("messages tab is the conversation list", tab instanceof ConversationsListFragment);
        return ((ConversationsListFragment) tab).getListView();
    }

    /** The row of that conversation as the list shows it, or null. */
    public static View row(ListView list, String account) {
        // Only rows currently laid out as children are searched, so a conversation scrolled out of
        // view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof ConverstationsAdapter.ViewHolder && account.equals(((ConverstationsAdapter.ViewHolder) tag).getAccount())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static View awaitRow(ListView list, String account) {
        // The wait's result is ignored; the row is looked up again so the assertion gives the
        // failure message.
        StartFlow.waitFor(() -> row(list, account) != null, 5000);
        View row = row(list, account);
        assertNotNull("row of " + account + " shown", row);
        return row;
    }

    /** Long-presses the row and picks that item of its menu; false when the menu lacks it. */
    public static boolean longPressAndChoose(ListView list, String account, int itemId) {
        assertTrue("menu shown", awaitRow(list, account).performLongClick());
        // The condition never holds, so this lets 100 ms pass before the latest dialog is taken as
        // the menu; no other dialog may open in between.
        StartFlow.waitFor(() -> false, 100);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Entries are matched by id, not by position, so their order in the menu doesn't
            // matter.
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                items.performItemClick(adapter.getView(i, null, items), i, i);
                StartFlow.waitFor(() -> false, 100);
                return true;
            }
        }
        // With no match the dialog is dismissed so it isn't taken for the next menu.
        menu.dismiss();
        return false;
    }

    private static ConverstationsAdapter.ViewHolder holder(ListView list, String account) {
        View row = row(list, account);
        return row == null ? null : (ConverstationsAdapter.ViewHolder) row.getTag();
    }

    /** The message store outlives the test in this JVM: leave no conversations behind. */
    @After
    public void deleteConversations() {
        StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
    }

    @Test
    public void tapOpensChat() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = conversationList(home);
        receive(home, "erin", "see you");
        View row = awaitRow(list, "erin");
        StartFlow.startedIntents();
        // performItemClick with the row's real position and id runs the list's item listener as a
        // tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));

        Intent open = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat opened", open);
        assertEquals("erin", open.getStringExtra(IdGenerator.EXTRA_FROM));
        // One stored message must reach the chat as an unread count of 1; 0 is the default when
        // the extra is missing.
        assertEquals(1, open.getIntExtra(MessageFragment.EXTRA_UNREAD_COUNT, 0));
    }

    @Test
    public void pinAndUnpinReachServer() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = conversationList(home);
        receive(home, "frank", "hi");
        // The log size is taken here so only the requests made by the pin and unpin below are
        // counted.
        int before = StartFlow.server().requestLog().size();

        assertTrue(longPressAndChoose(list, "frank", ConversationsListFragment.MENU_ALWAYS_TOP));
        assertTrue("pinned", StartFlow.waitFor(() -> MessageTopFilter.getInstance().isTop(home, "frank"), 5000));
        assertTrue("row shows pinned", StartFlow.waitFor(() -> holder(list, "frank") != null && holder(list, "frank").isAlwaysTop(), 5000));

        // Once the conversation is pinned, the menu must offer the unpin entry; false means it is
        // missing.
        assertTrue("menu offers unpin", longPressAndChoose(list, "frank", ConversationsListFragment.MENU_CANCEL_ALWAYS_TOP));
        assertTrue("unpinned", StartFlow.waitFor(() -> !MessageTopFilter.getInstance().isTop(home, "frank"), 5000));
        // E.g. if the log grew from 10 to 14 entries and two of the new ones are this POST, the
        // check passes; any other count fails.
        long posts = StartFlow.server().requestLog().subList(before, StartFlow.server().requestLog().size()).stream()
                .filter("POST /api/sessionAttribute"::equals).count();
        assertEquals("both reached the server", 2, posts);
    }

    @Test
    public void deleteAndMarkAllRead() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = conversationList(home);
        receive(home, "gina", "one");
        receive(home, "hank", "two");
        awaitRow(list, "hank");

        // The action is picked from gina's menu, but both rows are checked, so it must clear
        // hank's count too.
        assertTrue(longPressAndChoose(list, "gina", ConversationsListFragment.MENU_DELETE_ALL_UNREAD));
        assertTrue("all read", StartFlow.waitFor(() -> holder(list, "gina") != null && holder(list, "gina").messageCount == 0
                && holder(list, "hank") != null && holder(list, "hank").messageCount == 0, 5000));

        assertTrue(longPressAndChoose(list, "gina", ConversationsListFragment.MENU_DELETE));
        // Delete opens a second dialog; only its positive button removes the conversation.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("gina's conversation gone", StartFlow.waitFor(() -> row(list, "gina") == null, 5000));
        assertNotNull("hank's kept", row(list, "hank"));
    }

    @Test
    public void callHandsOnToCallScreen() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // The permission and the TRTC setup are in place before the menu's call entry is used.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TRTCAudioCallTest.trtcConfigured();
        try {
            ListView list = conversationList(home);
            receive(home, "bob", "call me");
            StartFlow.startedIntents();
            assertTrue("menu offers a call", longPressAndChoose(list, "bob", ConversationsListFragment.MENU_CALL));
            Intent call = StartFlow.awaitStarted(TRTCAudioCallActivity.class, 5000, new ArrayList<>());
            assertNotNull("call screen opened", call);
            assertEquals("bob", ((UserModel) call.getSerializableExtra("user_model")).userId);
        } finally {
            StaticConstantConfig.setDomainMap(null); // statics outlive the test in this JVM
        }
    }
}
