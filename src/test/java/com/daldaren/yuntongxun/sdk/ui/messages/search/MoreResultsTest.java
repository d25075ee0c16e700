/*
 * Tests the show-more links of the global search when four accounts and four conversations match
 * "kimz". The test adds four server users and stores a received message from each, then runs the
 * search through GlobalSearchTest.searchFor. It uses showMore to tap the link of one area and
 * return the intent that tap starts. The accounts link leads to the remote more-results activity
 * and the messages link to the local one; each is built from its intent and checked to list all
 * four.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Pair;
import android.view.View;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import appserver.AppServer;

/**
 * The "show more" of the global search: more than three accounts and conversations match, the
 * accounts open the server-paged more-results screen, the conversations the local one.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreResultsTest {

    /** Taps "show more" of that area of the search results; the started intent. */
    private static Intent showMore(MixedSearchActivity search, SearchArea area) {
        assertTrue(area + " shown", StartFlow.waitFor(() -> {
            for (int i = 0; i < search.adapter.getCount(); i++) {
                if (((Pair<?, ?>) search.adapter.getItem(i)).first == area) return true;
            }
            return false;
        }, 5000));
        for (int i = 0; i < search.adapter.getCount(); i++) {
            if (((Pair<?, ?>) search.adapter.getItem(i)).first == area) {
                // getView with a null convertView builds a fresh row for that position, so the
                // link is found without laying out the list.
                View more = search.adapter.getView(i, null, search.listView).findViewById(R.id.show_more);
                assertEquals("show more of " + area, View.VISIBLE, more.getVisibility());
                StartFlow.startedIntents();
                more.performClick();
                break;
            }
        }
        // The first intent recorded since the call made just before the tap, which is the one the
        // show-more tap started.
        return StartFlow.startedIntents().get(0);
    }

    @Test
    public void showMoreListsAllAccountsAndConversations() throws Exception {
        AppServer server = StartFlow.server();
        server.setPageMenus("/home/contactList", "Search", "/conversation/search");
        // Four accounts, and below four chats, sharing the prefix: enough matches in each area for
        // the show-more link to appear.
        for (int i = 1; i <= 4; i++) server.addUser("kimz" + i, "kimz12", "Kimz " + i);
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            for (int i = 1; i <= 4; i++) ChatFlow.storeReceived("kimz" + i, "about kimz " + i);
            MixedSearchActivity search = GlobalSearchTest.searchFor(home, "kimz");

            RemoteMixedSearchMoreResultActivity accounts = Robolectric.buildActivity(RemoteMixedSearchMoreResultActivity.class,
                    showMore(search, SearchArea.CONTACTS)).setup().get();
            assertTrue("all four accounts", StartFlow.waitFor(() -> accounts.mDatas.size() == 4, 5000));
            assertEquals("kimz4", accounts.mDatas.get(3).username);

            MixedSearchMoreResultActivity messages = Robolectric.buildActivity(MixedSearchMoreResultActivity.class,
                    showMore(search, SearchArea.MESSAGE_RECORD)).setup().get();
            assertTrue("all four conversations", StartFlow.waitFor(() -> messages.adapter.getCount() == 4, 5000));
        } finally {
            server.setPageMenus("/home/contactList");
            // Removes the added users by their prefix so later tests see the server's user list
            // without them.
            server.users().removeIf(u -> u.username.startsWith("kimz"));
            StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
        }
    }
}
