/*
 * Walks the chat forward path across two screens that Robolectric does not start by itself: the
 * message menu starts PickContactsOrGroups, and its confirm button starts MsgForwardActivity. Each
 * screen is built from its captured intent, and the results are passed back by hand with
 * ChatFlow.returnResult, innermost first. Both ends are checked: the entity handed to the SIP
 * service under ACTION_FORWARD_MESSAGE, and the text carol receives, followed by a second toast
 * after the chat's own.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Forward: "forward" on a message of bob's, carol picked among the recent chats, confirmed on the
 * forward screen: the message is handed to the SIP service, which sends it to carol and shows that
 * it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Test
    public void forwardedToPickedChat() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer carol = SipFlow.registeredWithPeer("carol");
        // Carol messages alice first, so a conversation with her exists and the picker can list
        // her among the recent chats.
        carol.sendTo("alice", "text/plain", "hi alice, carol here", "x-msgid", "rx-carol");
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        SipFlow.peer("bob").sendTo("alice", "text/plain", "meeting moved to 3pm", "x-msgid", "rx-moved");

        // The third entry (index 2) of the row's menu is the one that starts the receiver picker,
        // as the next wait checks.
        ChatFlow.pickFromMenu(chat, "meeting moved to 3pm", 2);
        Intent pickIntent = StartFlow.awaitStarted(PickContactsOrGroups.class, 5000, new ArrayList<>());
        assertNotNull("receiver picker opened", pickIntent);
        PickContactsOrGroups pick = Robolectric.buildActivity(PickContactsOrGroups.class, pickIntent).setup().get();
        ListView list = pick.findViewById(R.id.listview);
        // A one-element array carries the found position out of the lambda, starting at -1 for not
        // found.
        int[] carolAt = {-1};
        assertTrue("carol among the recent chats", StartFlow.waitFor(() -> {
            // The scan is retried until the adapter exists and holds carol. The match is on
            // CallerInfo.phoneNumber, not the display name.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof CallerInfo && "carol".equals(((CallerInfo) item).phoneNumber)) {
                    carolAt[0] = i;
                    return true;
                }
            }
            return false;
        }, 5000));
        // The found position is passed both as the position and as the row id.
        list.performItemClick(list.getAdapter().getView(carolAt[0], null, list), carolAt[0], carolAt[0]);
        pick.findViewById(R.id.btn_right).performClick();

        Intent confirmIntent = StartFlow.awaitStarted(MsgForwardActivity.class, 5000, new ArrayList<>());
        assertNotNull("forward screen opened", confirmIntent);
        MsgForwardActivity confirm = Robolectric.buildActivity(MsgForwardActivity.class, confirmIntent).setup().get();
        // The toast count is taken before confirming, because the sent notice is expected as the
        // second new toast after this point.
        int toasts = ShadowToast.shownToastCount();
        confirm.findViewById(R.id.tv_ok).performClick();
        // The confirm screen's result goes to the picker first; only after the picker finishes
        // with RESULT_OK is its result passed on to the chat.
        ChatFlow.returnResult(confirm, pick, confirmIntent);
        assertTrue("picker done", StartFlow.waitFor(pick::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        ChatFlow.returnResult(pick, chat, pickIntent);

        // Exactly one entity must have been handed over for the forward action, carrying bob's
        // original mime type and body but addressed to carol.
        List<MessageEntity> forwarded = ChatFlow.handedToSip(SipManager.ACTION_FORWARD_MESSAGE);
        assertEquals("one message forwarded", 1, forwarded.size());
        assertEquals("carol", forwarded.get(0).getTo());
        assertEquals("text/plain", forwarded.get(0).getMimeType());
        assertEquals("meeting moved to 3pm", forwarded.get(0).getBody());
        // The SIP service sends it on to carol, then says so (after the chat's own "sent" on confirming).
        assertTrue("carol got it: " + carol.messages, StartFlow.waitFor(() -> carol.messages.contains("meeting moved to 3pm"), 5000));
        String sent = chat.getString(R.string.txt_has_send);
        // Both conditions are needed: the count proves two new toasts appeared, and the latest
        // text being txt_has_send proves the last one is the sent notice.
        assertTrue("\"" + sent + "\" shown once sent", StartFlow.waitFor(() ->
                ShadowToast.shownToastCount() >= toasts + 2 && sent.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
