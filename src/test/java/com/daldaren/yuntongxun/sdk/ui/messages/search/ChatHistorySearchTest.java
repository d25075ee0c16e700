package com.daldaren.yuntongxun.sdk.ui.messages.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatMsgActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatSettingsTest;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Search: "search chat history" in a chat's settings finds a message of that chat by a word of
 * its text, and only that chat's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistorySearchTest {

    /** The message store outlives the test in this JVM: leave no conversations behind. */
    @After
    public void deleteConversations() {
        StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
    }

    @Test
    public void findsMessageOfThisChat() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ChatFlow.storeReceived("carol", "meet at noon");
        ChatFlow.storeReceived("dave", "noon is fine");
        ChatMsgActivity settings = ChatSettingsTest.openChatSettings(home, "carol");

        settings.findViewById(R.id.ll_search_chat_msg).performClick();
        Intent open = StartFlow.awaitStarted(MixedSearchActivity.class, 5000, new ArrayList<>());
        assertNotNull("search opened", open);
        MixedSearchActivity search = Robolectric.buildActivity(MixedSearchActivity.class, open).setup().get();
        search.searchBox.setText("noon");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixedSearchActivity.SearchHandler.DELAY_MS + 100));
        assertTrue("results shown", StartFlow.waitFor(() -> search.listView.getAdapter().getCount() > 0, 5000));

        Pair<?, ?> area = (Pair<?, ?>) search.adapter.getItem(0);
        assertEquals(SearchArea.MESSAGE_RECORD, area.first);
        List<?> hits = (List<?>) area.second;
        assertEquals(1, hits.size());
        assertEquals("meet at noon", ((MixedSearchResult) hits.get(0)).desc);
    }
}
