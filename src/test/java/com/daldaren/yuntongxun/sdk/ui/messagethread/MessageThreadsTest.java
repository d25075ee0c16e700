package com.daldaren.yuntongxun.sdk.ui.messagethread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.message.UrgentMessageBean;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.ConversationMenuTest;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageAdapter;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.util.JsonUtils;

/**
 * The @me and urgent icons in the conversation list's header light up for such messages (a
 * mention and an urgent push received over SIP), and each opens its screen listing only its
 * messages; an @me message opens its chat at that message, selected. (The later-process icon:
 * ChatMessageActionsTest, from the long-press item that keeps one.)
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

    @Test
    public void atMeMessageOpensItsChatAtIt() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = ConversationMenuTest.conversationList(home);
        SipFlow.startRegistered();
        SipFlow.Peer carol = SipFlow.peer("carol");
        carol.sendTo("alice", "text/plain", "@alice the beacon is lit", "x-msgid", "at-2", "x-at", "alice");
        for (int i = 1; i < 30; i++) {
            carol.sendTo("alice", "text/plain", "shift note " + i);
        }
        assertTrue("all 30 arrived", StartFlow.waitFor(() -> {
            View row = ConversationMenuTest.row(list, "carol");
            return row != null && "shift note 29".equals(((TextView) row.findViewById(R.id.conversation_text)).getText().toString());
        }, 5000));
        ListView atMe = openThread(list, R.id.iv_message_at_me, MessageThreadAtMeActivity.class)
                .findViewById(R.id.lv_message_thread_at_me);
        // Shown, its row's binding clears its @ mark: the chat reloads and stays at the message.
        pressOpensChatAt(atMe, firstRowShown(atMe), "@alice the beacon is lit");
    }

    /** Waits for the thread's list to hold a row, lays it out and returns its first row, shown. */
    public static View firstRowShown(ListView thread) {
        assertTrue("listed", StartFlow.waitFor(() -> thread.getAdapter().getCount() > 0, 5000));
        thread.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        thread.layout(0, 0, 1080, 1800);
        View item = thread.getChildAt(0);
        assertTrue("row shown", item.isShown());
        return item;
    }

    /** Presses the thread's row: its chat opens with that message selected, and the message stays on screen. */
    public static void pressOpensChatAt(ListView thread, View item, String body) {
        StartFlow.startedIntents();
        thread.performItemClick(item, 0, thread.getItemIdAtPosition(0));
        Intent open = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat opened", open);

        // Looked at before the chat is shown: the selected row's one flash runs out on the first frames.
        ActivityController<MessageActivity> chat = Robolectric.buildActivity(MessageActivity.class, open)
                .create().start().postCreate(null).resume();
        MessageAdapter rows = ChatFlow.adapter(chat.get());
        assertTrue("a row selected", StartFlow.waitFor(() -> rows.getSelectPosition() >= 0, 5000));
        assertEquals(body, new SipMessage((Cursor) rows.getItem(rows.getSelectPosition())).getBody());
        ChatFlow.awaitRow(chat.visible().get(), body);
    }
}
