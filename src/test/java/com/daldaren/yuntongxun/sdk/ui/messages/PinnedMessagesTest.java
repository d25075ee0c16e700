package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.daldaren.component.commonlib.api.message.ApiActionMessageBean;
import com.daldaren.component.commonlib.api.message.PinMessageBean;
import com.daldaren.component.commonlib.pjsip.InstantMessageStatusTask;
import com.daldaren.component.commonlib.pjsip.UAStateReceiver;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messagethread.MessagePinListActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.util.JsonUtils;

/**
 * Pinned messages: "pin" on a message hands bob a pin action; once the SIP server confirms its
 * delivery (the app's status path), the chat settings' pinned list shows the message. A pin bob
 * sends of alice's message is no row of the chat, and the pinned list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedMessagesTest {

    /** The message with that id in the chat settings' pinned list of the chat with bob, once listed. */
    static PinMessageBean pinned(HomeActivity home, String xMsgId) {
        ChatMsgActivity settings = ChatSettingsTest.openChatSettings(home, "bob");
        settings.findViewById(R.id.ll_chat_msg_pin).performClick();
        Intent open = StartFlow.awaitStarted(MessagePinListActivity.class, 5000, new ArrayList<>());
        assertNotNull("pinned list opened", open);
        ActivityController<MessagePinListActivity> pinned = Robolectric.buildActivity(MessagePinListActivity.class, open).setup();
        PinMessageBean found = listed(pinned.get(), xMsgId);
        // A turn of the phone keeps the list.
        pinned.recreate();
        listed(pinned.get(), xMsgId);
        return found;
    }

    private static PinMessageBean listed(MessagePinListActivity pinned, String xMsgId) {
        ListView list = pinned.findViewById(R.id.lv_message_thread_at_me);
        PinMessageBean[] found = new PinMessageBean[1];
        StartFlow.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                PinMessageBean item = (PinMessageBean) list.getAdapter().getItem(i);
                if (xMsgId.equals(item.x_msgid)) {
                    found[0] = item;
                    return true;
                }
            }
            return false;
        }, 5000);
        assertNotNull(xMsgId + " listed among " + list.getAdapter().getCount(), found[0]);
        return found[0];
    }

    @Test
    public void pinnedMessageListed() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.receive("bob", "text/plain", "gate code 4711", "rx-gate");

        ChatFlow.pickFromMenu(chat, "gate code 4711", 15);
        MessageEntity pin = ChatFlow.lastSent();
        assertNotNull("pin handed to the SIP service", pin);
        assertEquals("text/api", pin.getMimeType());
        assertEquals("bob", pin.getTo());

        // The 200 of the MESSAGE, as the stack reports it to the app's receiver.
        UAStateReceiver receiver = new UAStateReceiver();
        receiver.mContext = StartFlow.app();
        Thread status = new Thread(new InstantMessageStatusTask(receiver, "<sip:bob@" + ChatFlow.DOMAIN + ">", 200, 1L, pin.getBody()));
        status.start();
        status.join();

        assertEquals("gate code 4711", pinned(home, "rx-gate").getBody());
    }

    @Test
    public void pinFromPeerListed() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ChatFlow.storeSent("bob", "text/plain", "parking on level 2", "tx-park");
        ApiActionMessageBean pin = new ApiActionMessageBean();
        pin.action = ApiActionMessageBean.ACTION_PIN;
        pin.content = JsonUtils.toJson(new PinMessageBean("tx-park", "bob", pin.action));
        ChatFlow.receive("bob", "text/api", JsonUtils.toJson(pin), "rx-pin");

        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.awaitRow(chat, "parking on level 2");
        assertNull("the pin is no row", ChatFlow.findRow(chat, chat.getString(R.string.not_support_message_mime_type)));
        pinned(home, "tx-park");
    }
}
