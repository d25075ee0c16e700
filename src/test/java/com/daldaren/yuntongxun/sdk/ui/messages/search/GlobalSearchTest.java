/*
 * Tests the global mixed search reached through a menu that the test server gives the contacts
 * tab. searchFor is the shared entry: it opens the tab, selects its first config menu item, builds
 * the search activity from the started intent, types the text and idles the looper past the search
 * delay. Each test sets the page menu on the server first and resets it in finally, together with
 * deleting stored threads where messages were received, because the server and message store
 * outlive a single test. Results are read as adapter items, each a pair of a search area and the
 * list of its results.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupInfoTest;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.ConversationMenuTest;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/**
 * Global mixed search, opened by a toolbar menu the config gives a home tab (the conversation
 * list itself reads no config menus): one keyword finds the server's accounts and the local
 * messages; a group's name finds the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /** The search the contacts tab's config menu opens ("Search"), with that text typed and searched. */
    static MixedSearchActivity searchFor(HomeActivity home, String text) {
        BasicNoToolBarFragment contacts = (BasicNoToolBarFragment) ContactsTabTest.openTab(home, "/home/contactList");
        // A non-null menuIds shows the server's menu reached the tab; its first id is the Search
        // entry, the only one these tests configure.
        assertNotNull("the tab has the config's menu", contacts.menuIds);
        StartFlow.startedIntents();
        // The item is selected by calling the fragment's handler directly with a RoboMenuItem
        // carrying the first config id.
        contacts.onOptionsItemSelected(new RoboMenuItem(contacts.menuIds[0]));
        Intent open = StartFlow.awaitStarted(MixedSearchActivity.class, 5000, new ArrayList<>());
        assertNotNull("search opened", open);
        MixedSearchActivity search = Robolectric.buildActivity(MixedSearchActivity.class, open).setup().get();
        search.searchBox.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixedSearchActivity.SearchHandler.DELAY_MS + 100));
        return search;
    }

    @Test
    public void findsContactsAndMessages() throws Exception {
        AppServer server = StartFlow.server();
        // Gives the contacts tab one menu entry titled Search leading to the search page; the
        // finally block calls it with no entries to take it away again.
        server.setPageMenus("/home/contactList", "Search", "/conversation/search");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            ConversationMenuTest.receive(home, "carol", "ask Bob about it");
            ConversationMenuTest.receive(home, "dave", "gate 3/4 is shut");
            MixedSearchActivity search = searchFor(home, "Bob");
            Map<SearchArea, List<?>> areas = new HashMap<>();
            assertTrue("contacts and messages found", StartFlow.waitFor(() -> {
                // Cleared on each poll so the map holds only the adapter's current items, never a
                // mix with an earlier pass.
                areas.clear();
                for (int i = 0; i < search.adapter.getCount(); i++) {
                    Pair<?, ?> area = (Pair<?, ?>) search.adapter.getItem(i);
                    areas.put((SearchArea) area.first, (List<?>) area.second);
                }
                return areas.containsKey(SearchArea.CONTACTS) && areas.containsKey(SearchArea.MESSAGE_RECORD);
            }, 5000));
            // Only carol's message contains "Bob", so the message area has exactly one result and
            // dave's stays out.
            assertEquals(1, areas.get(SearchArea.MESSAGE_RECORD).size());
            assertEquals("ask Bob about it", ((MixedSearchResult) areas.get(SearchArea.MESSAGE_RECORD).get(0)).desc);
            assertTrue("bob among the accounts", areas.get(SearchArea.CONTACTS).stream()
                    .anyMatch(r -> "bob".equals(((MixedSearchResult) r).username)));

            // A slash is text, not the LIKE escape.
            search.searchBox.setText("3/4");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixedSearchActivity.SearchHandler.DELAY_MS + 100));
            assertTrue("message with a slash found", StartFlow.waitFor(() -> {
                for (int i = 0; i < search.adapter.getCount(); i++) {
                    Pair<?, ?> area = (Pair<?, ?>) search.adapter.getItem(i);
                    if (area.first == SearchArea.MESSAGE_RECORD) {
                        // The loop returns on the first message area found, so the check passes
                        // only when that area's first result is dave's text; with no message area
                        // yet it returns false and the wait polls again.
                        return "gate 3/4 is shut".equals(((MixedSearchResult) ((List<?>) area.second).get(0)).desc);
                    }
                }
                return false;
            }, 5000));
        } finally {
            // Called with no menu entries, this removes the Search menu again; the delete clears
            // the conversations the test received.
            server.setPageMenus("/home/contactList");
            StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
        }
    }

    @Test
    public void clearedSearchStaysEmpty() throws Exception {
        AppServer server = StartFlow.server();
        server.setPageMenus("/home/contactList", "Search", "/conversation/search");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            MixedSearchActivity search = searchFor(home, "Bob");
            // Emptied at once; on a slow network its search runs before the answers for "Bob" come.
            search.searchBox.setText("");
            // Sleeping past the delay and then idling the looper runs whatever search work is
            // queued by then.
            SystemClock.sleep(MixedSearchActivity.SearchHandler.DELAY_MS + 100);
            shadowOf(Looper.getMainLooper()).idle();
            // Its result is ignored: the wait only gives late answers up to two seconds to fill
            // the adapter, so the assertion below catches them if they do.
            StartFlow.waitFor(() -> search.adapter.getCount() > 0, 2000);
            assertEquals("no results for the emptied box", 0, search.adapter.getCount());
        } finally {
            server.setPageMenus("/home/contactList");
        }
    }

    @Test
    public void chatWithSeveralHitsGivesTheirNumber() throws Exception {
        AppServer server = StartFlow.server();
        server.setPageMenus("/home/contactList", "Search", "/conversation/search");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            ListView conversations = ConversationMenuTest.conversationList(home);
            SipFlow.startRegistered();
            // Four messages in three chats: bob sends one hit, carol two, and dave a reply.
            SipFlow.peer("bob").sendTo("alice", "text/plain", "paint the hydrant red");
            SipFlow.Peer carol = SipFlow.peer("carol");
            carol.sendTo("alice", "text/plain", "hydrant 3 is leaking");
            carol.sendTo("alice", "text/plain", "hydrant 3 fixed");
            // A reply whose body is its plain text, not reply JSON.
            SipFlow.peer("dave").sendTo("alice", "text/reply", "hydrant by the gate");
            // Waits until carol's row shows her last text and dave's row exists, so every message
            // is stored before searching.
            assertTrue("all arrived", StartFlow.waitFor(() -> {
                View row = ConversationMenuTest.row(conversations, "carol");
                return row != null && ConversationMenuTest.row(conversations, "dave") != null
                        && "hydrant 3 fixed".equals(((TextView) row.findViewById(R.id.conversation_text)).getText().toString());
            }, 5000));
            MixedSearchActivity search = searchFor(home, "hydrant");
            // The message area's title as shown on screen, used below to find that section in the
            // list.
            String area = search.getString(SearchArea.MESSAGE_RECORD.areaNameResId);
            assertTrue("messages found", StartFlow.waitFor(() -> {
                // The list is measured and laid out at 1080 by 1800 on each poll, since without a
                // layout it has no child views for findText to search.
                search.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
                search.listView.layout(0, 0, 1080, 1800);
                return ChatFlow.findText(search.listView, area) != null;
            }, 5000));
            // The area's title sits in the same parent as the GridView of its rows, so the grid is
            // reached through the title's parent.
            GridView rows = ((View) ChatFlow.findText(search.listView, area).getParent()).findViewById(R.id.gridview);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1800);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                assertTrue("row shown", row.isShown());
                shown.add(((TextView) row.findViewById(R.id.desc)).getText().toString());
            }
            // bob's one hit shows itself; carol's two give their number; dave's reply its label.
            assertEquals(3, shown.size());
            assertTrue(shown.toString(), shown.contains("paint the hydrant red"));
            assertTrue(shown.toString(), shown.contains("2 related messages"));
            assertTrue(shown.toString(), shown.contains(search.getString(R.string.reply_text_message)));
        } finally {
            server.setPageMenus("/home/contactList");
            StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
        }
    }

    @Test
    public void findsGroupsByName() throws Exception {
        AppServer server = StartFlow.server();
        server.setPageMenus("/home/contactList", "Search", "/conversation/search");
        try {
            // createGroup returns the new group's id, which the search result must carry as its
            // username.
            String group = GroupInfoTest.createGroup("alice", "alice1", "Harbour crew", "bob");
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            MixedSearchActivity search = searchFor(home, "Harbour");
            // The one-slot array carries the found list out of the lambda; if several group areas
            // were listed, the last one would win.
            List<?>[] groups = new List<?>[1];
            assertTrue("groups found", StartFlow.waitFor(() -> {
                for (int i = 0; i < search.adapter.getCount(); i++) {
                    Pair<?, ?> area = (Pair<?, ?>) search.adapter.getItem(i);
                    if (area.first == SearchArea.GROUP) {
                        groups[0] = (List<?>) area.second;
                    }
                }
                return groups[0] != null;
            }, 5000));
            // Exactly one group matches "Harbour", and its result carries both the group id and
            // the name it was created with.
            assertEquals(1, groups[0].size());
            assertEquals(group, ((MixedSearchResult) groups[0].get(0)).username);
            assertEquals("Harbour crew", ((MixedSearchResult) groups[0].get(0)).displayName);
        } finally {
            server.setPageMenus("/home/contactList");
        }
    }
}
