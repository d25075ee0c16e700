/*
 * Checks that the history search opened from one chat's settings matches only that chat's
 * messages. The test fills two chats with texts sharing the word "anchor" (one from carol, two
 * from bob), opens bob's settings, taps the search entry and builds the search activity from the
 * started intent. After typing, the main looper is idled past the search handler's delay so the
 * delayed search runs. The results come back as adapter items, each a pair of a search area and
 * its list of results.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatMsgActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatSettingsTest;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search: "search chat history" in a chat's settings finds the messages of that chat by a word of
 * their text, each match a row, and only that chat's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistorySearchTest {

    /** The message store outlives the test in this JVM: leave no conversations behind. */
    @After
    public void deleteConversations() {
        // Null selection and arguments delete every thread row, so the next test starts from an
        // empty message store.
        StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
    }

    @Test
    public void listsEachMatchOfThisChat() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        // Each chat is opened and its message awaited before the next one is sent, so all three
        // texts are stored before the search runs.
        MessageActivity carolChat = ChatFlow.openChat(home, "carol");
        SipFlow.peer("carol").sendTo("alice", "text/plain", "anchor the boat");
        ChatFlow.awaitRow(carolChat, "anchor the boat");
        MessageActivity bobChat = ChatFlow.openChat(home, "bob");
        bob.sendTo("alice", "text/plain", "drop the anchor at noon");
        bob.sendTo("alice", "text/plain", "anchor is up");
        ChatFlow.awaitRow(bobChat, "drop the anchor at noon");
        ChatFlow.awaitRow(bobChat, "anchor is up");
        ChatMsgActivity settings = ChatSettingsTest.openChatSettings(home, "bob");

        View searchEntry = settings.findViewById(R.id.ll_search_chat_msg);
        assertTrue("search history offered", searchEntry.isShown());
        searchEntry.performClick();
        Intent open = StartFlow.awaitStarted(MixedSearchActivity.class, 5000, new ArrayList<>());
        assertNotNull("search opened", open);
        MixedSearchActivity search = Robolectric.buildActivity(MixedSearchActivity.class, open).setup().get();
        search.searchBox.setText("anchor");
        // Typing only schedules the search; idling DELAY_MS plus 100 ms of looper time lets the
        // delayed run fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixedSearchActivity.SearchHandler.DELAY_MS + 100));
        assertTrue("results shown", StartFlow.waitFor(() -> search.listView.getAdapter().getCount() > 0, 5000));

        Pair<?, ?> area = (Pair<?, ?>) search.adapter.getItem(0);
        assertEquals(SearchArea.MESSAGE_RECORD, area.first);
        // Each of bob's matching texts is a row of its own; carol's stays out.
        List<String> hits = new ArrayList<>();
        for (Object hit : (List<?>) area.second) {
            hits.add(((MixedSearchResult) hit).desc);
        }
        // Sorted because the order of rows is not what is checked; with carol's "anchor the boat"
        // left out, the list is exactly bob's two texts.
        Collections.sort(hits);
        assertEquals(List.of("anchor is up", "drop the anchor at noon"), hits);
    }
}
