/*
 * Two tests log in as alice and feed SIP messages from bob through ChatFlow.receive, each with its
 * own message id. The first stores a plain text and then burn-read and video-call bodies
 * serialized by JsonUtils, and checks that only the text appears in the chat. The second needs a
 * fixed order: give the home window focus, receive, idle the main looper, then inspect the latest
 * pop-up. Its finally block takes the focus away again, so the next test starts without the
 * receiver.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.VideoCallBean;
import com.daldaren.component.commonlib.api.message.BurnReadBean;
import com.daldaren.component.commonlib.api.message.UrgentMessageBean;
import com.daldaren.component.commonlib.api.message.UrgentUserBean;
import com.daldaren.component.commonlib.wdiget.UrgentMessagePopWindow;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.util.JsonUtils;

/**
 * Control messages bob sends alice add no row: burn-read and video-call signals leave no "not
 * supported" row; his urgent push pops up over alice's focused screen and opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedControlsTest {

    /**
     * The plain text gives awaitRow a row to wait on, and the burn-read body names that same id,
     * rx-dock.
     */
    @Test
    public void signalsAreNoRows() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ChatFlow.receive("bob", "text/plain", "meet at dock 3", "rx-dock");
        ChatFlow.receive("bob", "text/burnRead", JsonUtils.toJson(new BurnReadBean("rx-dock")), "rx-burn");
        ChatFlow.receive("bob", "text/videoCall", JsonUtils.toJson(new VideoCallBean()), "rx-video");

        // The chat opens only after all three messages have been received.
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.awaitRow(chat, "meet at dock 3");
        // A null from findRow for the fallback string means no row shows the not-supported text.
        assertNull("no unsupported row", ChatFlow.findRow(chat, chat.getString(R.string.not_support_message_mime_type)));
    }

    @Test
    public void peerUrgentPopsUpAndOpensChat() throws Exception {
        ActivityController<HomeActivity> home = StartFlow.startToHome("alice", "alice1");
        // Focus comes before any message arrives, which matches the finally block that drops the
        // urgent receiver when focus is lost.
        home.windowFocusChanged(true);
        try {
            ChatFlow.receive("bob", "text/plain", "fire drill at 3", "rx-drill");
            // The urgent body repeats the text and the id rx-drill of the plain message just
            // received, and names alice as its urgent user.
            UrgentMessageBean urgent = new UrgentMessageBean("alice", "text/plain", "fire drill at 3", "rx-drill", "bob");
            urgent.setUrgentUser(new UrgentUserBean("alice", "alice"));
            ChatFlow.receive("bob", "text/urgent", JsonUtils.toJson(urgent), "rx-urgent");
            // Idling runs the work posted to the main thread, so the pop-up exists before it is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();

            PopupWindow popup = shadowOf(StartFlow.app()).getLatestPopupWindow();
            // The pop-up is put into the failure message, so a wrong window type shows up in the
            // report.
            assertTrue("urgent pop-up shown: " + popup, popup instanceof UrgentMessagePopWindow && popup.isShowing());
            TextView content = popup.getContentView().findViewById(R.id.tv_message_content);
            assertTrue(content.getText().toString(), content.getText().toString().contains("fire drill at 3"));
            // The started intents are read just before the tap. awaitStarted then waits up to 5000
            // ms for a MessageActivity intent.
            StartFlow.startedIntents();
            popup.getContentView().findViewById(R.id.btn_look).performClick();
            assertNotNull("chat with bob opened", StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>()));
        } finally {
            // The urgent receiver is static: dropped again, as when the home screen loses focus.
            home.windowFocusChanged(false);
        }
    }
}
