/*
 * Drives the 1:1 chat settings screen under Robolectric. openChatSettings goes from the home
 * screen into a chat, then through the chat toolbar's menu into ChatMsgActivity, and asserts that
 * each expected intent was started. The test taps the pin and mute checkboxes and waits for the
 * local filters to report both. It then reads the session attributes back through the app's own
 * HTTP client and checks that both lists hold the peer. openChatSettings is public and static, so
 * other test classes can call it.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.chat.socket.HttpRequestConfig;
import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;
import f.q.g.a.message.filter.MessageTopFilter;

/**
 * 1:1 chat settings, opened from the chat's toolbar: pin and mute reach the server stand-in and
 * are kept locally.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    /** The chat with that peer opened from the home screen, then its settings from the chat's toolbar. */
    public static ChatMsgActivity openChatSettings(HomeActivity home, String peer) {
        StartFlow.startedIntents();
        HttpMessageUtils.gotoMessageActivity(peer, peer, null, home);
        // Under Robolectric a started activity exists only as an intent, so the test waits for one
        // aimed at MessageActivity and builds the activity from it itself.
        Intent open = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat opened", open);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        // The condition never holds, so this only lets 200 ms pass before the toolbar menu is
        // read.
        StartFlow.waitFor(() -> false, 200);
        Menu menu = chat.getBasicFragment().getToolbar().getMenu();
        assertNotNull("chat settings in the chat toolbar", menu.findItem(MessageFragment.REQUEST_CHAT_INFO));
        menu.performIdentifierAction(MessageFragment.REQUEST_CHAT_INFO, 0);
        Intent settings = StartFlow.awaitStarted(ChatMsgActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat settings opened", settings);
        return Robolectric.buildActivity(ChatMsgActivity.class, settings).setup().get();
    }

    /** The server's session attributes of alice, fetched with the app's own client and token. */
    private static String serverAttributes() {
        // A one-element array lets the anonymous callback hand the body back to this method; it
        // stays null until a callback runs, and null is returned if none runs within 5 s.
        String[] body = new String[1];
        JsonHttpClient.getInstance().request2(StartFlow.app(), new HttpRequestConfig(ApiUrls.getSessionAttributeListUrl()),
                null, null, new ProcessNotifyInterface() {
                    public void onSuccess(String content) {
                        body[0] = content;
                    }

                    public void onFailure(int statusCode) {
                        // A failure is stored as text, so the wait ends and the caller's contains
                        // checks fail with the status shown.
                        body[0] = "failed " + statusCode;
                    }

                    public void onComplete(int statusCode, String content) {
                    }
                });
        StartFlow.waitFor(() -> body[0] != null, 5000);
        return body[0];
    }

    @Test
    public void pinAndMuteReachServer() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ChatMsgActivity settings = openChatSettings(home, "bob");

        settings.findViewById(R.id.top_msg_chckbox).performClick();
        settings.findViewById(R.id.receive_msg_chckbox).performClick();
        assertTrue("pinned locally", StartFlow.waitFor(() -> MessageTopFilter.getInstance().isTop(settings, "bob"), 5000));
        assertTrue("muted locally", StartFlow.waitFor(() -> MessageNotifyFilter.isMuted(settings, "bob"), 5000));
        // Spaces are stripped so spacing in the JSON doesn't matter, e.g. "topList": [ "bob" ]
        // becomes "topList":["bob"]; the exact match also needs bob to be the only pinned and the
        // only muted peer.
        String attrs = serverAttributes().replace(" ", "");
        assertTrue(attrs, attrs.contains("\"topList\":[\"bob\"]"));
        assertTrue(attrs, attrs.contains("\"muteList\":[\"bob\"]"));
    }
}
