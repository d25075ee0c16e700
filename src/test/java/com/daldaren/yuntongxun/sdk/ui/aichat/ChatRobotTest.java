/*
 * Covers AI robot chat against the test server. The test adds a Mine item for the robot list and
 * opens the single robot, which creates a session and starts its chat. It then opens the robot's
 * sessions from its row in the messages tab. There it adds a session from the menu and deletes one
 * from the first row. posts() counts matching server requests made after a recorded log size, so
 * each count covers only this test's calls. The finally block removes the extra Mine item and
 * every stored conversation thread.
 */
package com.daldaren.yuntongxun.sdk.ui.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ConversationMenuTest;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.IdGenerator;
import appserver.AppServer;

/**
 * AI robot chat: the robot list (a Mine item of the config) starts a session with the server and
 * opens its chat; the robot's row in the messages tab opens its sessions, where "new chat" adds
 * one and delete removes one on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRobotTest {
    /**
     * Key of the robot's conversation row, passed to awaitRow to find it in the messages list.
     */
    private static final String ROBOT = "_robot_assistant";

    /** The row view at that adapter position, once laid out. */
    private static View item(RecyclerView list, int position) {
        // A RecyclerView binds rows only after main-looper work runs, so each poll advances the
        // looper by 20 ms and checks again. This continues for up to 5000 ms, and the assertion
        // below fails if the row never appears.
        StartFlow.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        }, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView;
    }

    /** Mine -> the AI assistant item (the caller's to set) -> the one robot: the intent of its new session's chat. */
    public static Intent openRobotChat(HomeActivity home) {
        // MineFlow.press returns the intent the AI assistant item starts, which opens the robot
        // list.
        Intent open = MineFlow.press(MineFlow.openMine(home), "AI assistant");
        ChatRobotListActivity robots = Robolectric.buildActivity(ChatRobotListActivity.class, open).setup().get();
        // The robot list is filled from the server asynchronously; exactly one robot is expected.
        assertTrue("robots listed", StartFlow.waitFor(() -> robots.mDatas.size() == 1, 5000));
        // Clears earlier starts so the await below only sees the chat opened by this tap.
        StartFlow.startedIntents();
        item(robots.recyChatRobot, 0).performClick();
        Intent chat = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat of the new session opened", chat);
        return chat;
    }

    /**
     * Counts log entries from index from to the end that equal request exactly. For example, from
     * = 12 with the log grown to 15, of which one entry is "POST /api/createAiChat", gives 1.
     */
    private static long posts(AppServer server, int from, String request) {
        List<String> log = server.requestLog();
        return log.subList(from, log.size()).stream().filter(request::equals).count();
    }

    @Test
    public void robotSessionsCreateAndDelete() throws Exception {
        AppServer server = StartFlow.server();
        // Adds the AI assistant entry to Mine in the server config; the finally block clears it
        // again.
        server.setExtraMineItems("AI assistant", "/chat/ChatRobotListActivity");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            // Records the log size now, so later counts include only requests made from here on.
            int before = server.requestLog().size();
            Intent chat = openRobotChat(home);
            assertEquals(1, posts(server, before, "POST /api/createAiChat"));
            // The chat intent carries the new session's id in EXTRA_FROM, which the sessions
            // screen must list.
            String session = chat.getStringExtra(IdGenerator.EXTRA_FROM);

            ListView list = ConversationMenuTest.conversationList(home);
            View row = ConversationMenuTest.awaitRow(list, ROBOT);
            int position = list.getPositionForView(row);
            // Clicks with the row's own position and id, as a real tap passes them.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            Intent sessionsIntent = StartFlow.awaitStarted(ChatRobotConversationsActivity.class, 5000, new ArrayList<>());
            assertNotNull("robot's sessions opened", sessionsIntent);
            ChatRobotConversationsActivity sessions = Robolectric.buildActivity(ChatRobotConversationsActivity.class, sessionsIntent).setup().get();
            assertTrue("the session listed", StartFlow.waitFor(() -> sessions.mDatas.size() == 1, 5000));
            assertEquals(session, sessions.mDatas.get(0).getSessionId());

            sessions.onOptionsItemSelected(new RoboMenuItem(R.id.create_new_ai_chat));
            assertTrue("new chat listed", StartFlow.waitFor(() -> sessions.mDatas.size() == 2, 5000));
            // Two creates since before: one from opening the robot chat and one from the menu
            // item.
            assertEquals(2, posts(server, before, "POST /api/createAiChat"));

            // The delete control sits inside the row, so it is clicked on the bound item view of
            // position 0.
            item(sessions.recyChatRobot, 0).findViewById(R.id.tv_chat_robot_delete).performClick();
            assertTrue("one session left", StartFlow.waitFor(() -> sessions.mDatas.size() == 1, 5000));
            assertEquals(1, posts(server, before, "POST /api/deleteAiChat"));
        } finally {
            // Calling with no items clears the extra Mine entries. The thread delete removes the
            // conversations this test created, so the next test starts without them.
            server.setExtraMineItems();
            StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
        }
    }
}
