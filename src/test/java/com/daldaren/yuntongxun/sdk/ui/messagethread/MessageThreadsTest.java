package com.daldaren.yuntongxun.sdk.ui.messagethread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.message.UrgentMessageBean;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.util.JsonUtils;

/**
 * The @me and urgent icons in the conversation list's header light up for such messages (a
 * mention and an urgent push received over SIP), and each opens its screen listing only its
 * messages. (The later-process icon: ChatMessageActionsTest, from the long-press item that keeps one.)
 */
@RunWith(RobolectricTestRunner.class)
public class MessageThreadsTest {

    /** Presses the lit header icon of the conversation list and returns the screen it opens. */
    public static Activity openThread(ListView list, int iconId, Class<? extends Activity> screen) {
        ImageView icon = list.findViewById(iconId);
        assertTrue("icon lit", StartFlow.waitFor(icon::isSelected, 5000));
        StartFlow.startedIntents();
        icon.performClick();
        Intent intent = StartFlow.awaitStarted(screen, 5000, new ArrayList<>());
        assertNotNull(screen.getSimpleName() + " opened", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses the header icon and returns the bodies its screen lists. */
    private static String open(HomeActivity home, ListView list, int iconId, Class<? extends Activity> screen) {
        ListAdapter adapter = ((ListView) openThread(list, iconId, screen).findViewById(R.id.lv_message_thread_at_me)).getAdapter();
        StartFlow.waitFor(() -> adapter.getCount() > 0, 5000);
        StringBuilder bodies = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Cursor c = (Cursor) adapter.getItem(i);
            bodies.append(i > 0 ? "," : "").append(c.getString(c.getColumnIndexOrThrow("body")));
        }
        return bodies.toString();
    }

    @After
    public void deleteConversations() {
        StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
    }

    @Test
    public void headerIconsOpenTheirThreads() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = com.daldaren.yuntongxun.sdk.ui.messages.ConversationMenuTest.conversationList(home);
        SipFlow.startRegistered();
        // carol mentions alice (x-at, as the chat sends it); erin sends a text, then makes it urgent.
        SipFlow.peer("carol").sendTo("alice", "text/plain", "@alice look", "x-msgid", "at-1", "x-at", "alice");
        SipFlow.Peer erin = SipFlow.peer("erin");
        erin.sendTo("alice", "text/plain", "urgent now", "x-msgid", "urgent-1");
        erin.sendTo("alice", "text/urgent", JsonUtils.toJson(new UrgentMessageBean("alice", "text/plain", "urgent now", "urgent-1", "erin")),
                "x-msgid", "urgent-2");

        assertEquals("@alice look", open(home, list, R.id.iv_message_at_me, MessageThreadAtMeActivity.class));
        assertEquals("urgent now", open(home, list, R.id.iv_message_urgent, MessageThreadUrgentMessageActivity.class));
    }
}
