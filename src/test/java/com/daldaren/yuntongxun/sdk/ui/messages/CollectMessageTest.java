/*
 * Checks message collection from two directions, polling the server with StartFlow.waitFor. In
 * one, a received message collected through its menu must appear in the account's collection on
 * the server. In the other, a collected message chosen through the chat's "+" menu goes through a
 * confirm screen and must be delivered to the peer. Opening chats, picking menu entries and
 * reading from the server all go through ChatFlow helpers.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.daldaren.collect.ui.MyCollectActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.RowFlow;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.util.ApiUrls;

/**
 * Collect a message: "collect" on a received message stores it in alice's collection on the
 * server; "+" -> collect lists the collection, and the collect tapped there, confirmed, goes to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectMessageTest {

    @Test
    public void collectedMessageReachesServer() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.receive("bob", "text/plain", "the recipe: two eggs", "rx-recipe");

        ChatFlow.pickFromMenu(chat, "the recipe: two eggs", 4);

        // The lambda keeps each polled reply in collects[0], so after the wait the last reply is
        // there for the message-type check and as its failure text.
        String[] collects = new String[1];
        assertTrue("collected on the server", StartFlow.waitFor(() ->
                String.valueOf(collects[0] = ChatFlow.serverGet(ApiUrls.getQueryAllCollectsUrl())).contains("the recipe: two eggs"), 5000));
        assertTrue(collects[0], collects[0].contains("\"msgType\":\"text/plain\""));
    }

    @Test
    public void plusCollectSendsChosenCollectToTheChat() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // A registered SIP peer is used here so bob can both send the message and receive what
        // comes back.
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        bob.sendTo("alice", "text/plain", "the wifi password is orange");
        ChatFlow.pickFromMenu(chat, "the wifi password is orange", 4);
        assertTrue("collected", StartFlow.waitFor(() ->
                ChatFlow.serverGet(ApiUrls.getQueryAllCollectsUrl()).contains("the wifi password is orange"), 5000));

        ChatFlow.tapPlusMenu(chat, R.string.collect_message_text);
        Intent open = StartFlow.awaitStarted(MyCollectActivity.class, 5000, new ArrayList<>());
        assertNotNull("collection opened", open);
        MyCollectActivity collects = Robolectric.buildActivity(MyCollectActivity.class, open).setup().get();
        ListView list = collects.findViewById(com.daldaren.collect.R.id.my_collect_lv);
        assertTrue("collect listed", StartFlow.waitFor(() -> RowFlow.position(list, "the wifi password is orange") >= 0, 8000));
        RowFlow.press(list, "the wifi password is orange");
        // Pressing the listed collect opens MsgForwardActivity instead of sending; the send waits
        // for tv_ok.
        Intent confirmIntent = StartFlow.awaitStarted(MsgForwardActivity.class, 5000, new ArrayList<>());
        assertNotNull("send screen opened", confirmIntent);
        MsgForwardActivity confirm = Robolectric.buildActivity(MsgForwardActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.tv_ok).performClick();
        // Hands the confirm screen's result back to the collection screen so the flow can go on to
        // send.
        ChatFlow.returnResult(confirm, collects, confirmIntent);
        // bob.messages is part of the failure text, so a timeout shows what bob did receive.
        assertTrue("bob got the collect: " + bob.messages, StartFlow.waitFor(
                () -> bob.messages.contains("the wifi password is orange"), 5000));
    }
}
