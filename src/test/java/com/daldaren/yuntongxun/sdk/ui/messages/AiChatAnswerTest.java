/*
 * Signs alice in with an extra robot entry added to the server's items, opens a robot chat from
 * the robot list and waits until the server logs the chat socket request for that session. It then
 * types a question and sends it. It polls answer() until the stored incoming answer equals the
 * full reply, and waits for that row to show. The finally block removes the extra entry and
 * deletes every thread, so other tests start without these messages.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.aichat.ChatRobotTest;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.IdGenerator;
import appserver.AppServer;

/**
 * AI robot chat answer: the chat opened from the robot list connects its socket; a question sent
 * there comes back as the robot's answer, streamed into one incoming message shown in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AiChatAnswerTest {

    /** The body of the robot's (incoming) answer in that session's thread, or null. */
    private static String answer(String session) {
        // The session id is encoded as one path segment of the thread URI, so characters such as
        // "/" in it cannot split the path.
        Uri thread = SipMessage.THREAD_ID_URI_BASE.buildUpon().appendEncodedPath(Uri.encode(session)).build();
        try (Cursor c = StartFlow.app().getContentResolver().query(thread, null, null, null, "date ASC")) {
            String body = null;
            // Rows come oldest first, so each match overwrites body and the newest incoming
            // AIPlain row wins; no cursor or no match returns null.
            while (c != null && c.moveToNext()) {
                if ("text/AIPlain".equals(c.getString(c.getColumnIndex("mime_type")))
                        && c.getInt(c.getColumnIndex("type")) == SipMessage.MESSAGE_TYPE_INBOX) {
                    body = c.getString(c.getColumnIndex("body"));
                }
            }
            return body;
        }
    }

    @Test
    public void questionGetsStreamedAnswer() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("AI assistant", "/chat/ChatRobotListActivity");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            Intent chatIntent = ChatRobotTest.openRobotChat(home);
            String session = chatIntent.getStringExtra(IdGenerator.EXTRA_FROM);
            MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, chatIntent).setup().get();
            assertTrue("chat socket opened", StartFlow.waitFor(
                    () -> server.requestLog().contains("GET /api/chatSocket/" + session), 5000));
            // The condition never holds, so this is a plain pause of its 300 ms timeout after the
            // socket request, before the question is sent.
            StartFlow.waitFor(() -> false, 300);

            EditText input = chat.findViewById(R.id.embedded_text_editor);
            input.setText("how tall is the tower");
            chat.findViewById(R.id.multi_input_send_btn).performClick();
            // Polling for the whole text, not just any row, also waits out bodies stored while the
            // answer is still partial.
            assertTrue("answer stored in the chat", StartFlow.waitFor(
                    () -> "You asked: how tall is the tower".equals(answer(session)), 5000));
            ChatFlow.awaitRow(chat, "You asked: how tall is the tower");
        } finally {
            // Called with no items, so the robot entry does not stay on the server for later
            // tests.
            server.setExtraMineItems();
            StartFlow.app().getContentResolver().delete(SipMessage.THREAD_URI, null, null);
        }
    }
}
