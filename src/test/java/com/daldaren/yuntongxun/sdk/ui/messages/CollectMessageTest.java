package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertTrue;

import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ApiUrls;

/** Collect a message: "collect" on a received message stores it in alice's collection on the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectMessageTest {

    @Test
    public void collectedMessageReachesServer() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.receive("bob", "text/plain", "the recipe: two eggs", "rx-recipe");

        ChatFlow.pickFromMenu(chat, "the recipe: two eggs", 4);

        String[] collects = new String[1];
        assertTrue("collected on the server", StartFlow.waitFor(() ->
                String.valueOf(collects[0] = ChatFlow.serverGet(ApiUrls.getQueryAllCollectsUrl())).contains("the recipe: two eggs"), 5000));
        assertTrue(collects[0], collects[0].contains("\"msgType\":\"text/plain\""));
    }
}
