package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New-message notifications and unread counts: bob's text, received over SIP while alice is on the
 * home screen, is notified with his name and the text, and its tap opens the home screen; a second
 * one is counted, by the notification and by the home's Messages tab; opening bob's chat removes
 * the notification and the tab's count, and a text of the chat on screen is neither notified nor
 * left unread.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {

    /** The posted notification whose text ends with that message's, or null. */
    private static Notification notified(String text) {
        NotificationManager nm = (NotificationManager) StartFlow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (extra(n, Notification.EXTRA_TEXT).endsWith(text)) {
                return n;
            }
        }
        return null;
    }

    /** What the notification shows under that key (its title or text). */
    private static String extra(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    /** The count the home's Messages tab (the first tab) shows, or "" while it shows none. */
    private static String tabCount(HomeActivity home) {
        TextView badge = home.findViewById(R.id.indicator_with_count);
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void textIsNotifiedAndCountedUntilItsChatIsOpen() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = ConversationMenuTest.conversationList(home);
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");

        bob.sendTo("alice", "text/plain", "truck 12 is at gate 4");
        Notification[] shown = new Notification[1];
        assertTrue("notified", StartFlow.waitFor(() -> (shown[0] = notified("truck 12 is at gate 4")) != null, 5000));
        // Named by the user name, or by the contact's name once the app has fetched it.
        assertEquals("bob", extra(shown[0], Notification.EXTRA_TITLE).toLowerCase());
        assertEquals("truck 12 is at gate 4", extra(shown[0], Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown[0].contentIntent).getSavedIntent();
        ResolveInfo opens = home.getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("a screen answers " + tap.getAction(), opens);
        assertEquals(HomeActivity.class.getName(), opens.activityInfo.name);

        // A second unread text: the sender's notification counts them.
        bob.sendTo("alice", "text/plain", "truck 13 is at gate 5");
        assertTrue("notified again", StartFlow.waitFor(() -> (shown[0] = notified("truck 13 is at gate 5")) != null, 5000));
        assertEquals("2 messages from bob: truck 13 is at gate 5", extra(shown[0], Notification.EXTRA_TEXT).toLowerCase());
        assertTrue("the Messages tab counts 2", StartFlow.waitFor(() -> "2".equals(tabCount(home)), 5000));

        MessageActivity chat = ChatFlow.openChat(home, "bob");
        assertTrue("removed once the chat is open", StartFlow.waitFor(() -> notified("truck 13 is at gate 5") == null, 3000));
        assertTrue("the tab's count goes once the chat is read", StartFlow.waitFor(() -> tabCount(home).isEmpty(), 5000));
        bob.sendTo("alice", "text/plain", "and truck 14 at gate 2");
        ChatFlow.awaitRow(chat, "and truck 14 at gate 2");
        assertFalse("the open chat's text is not notified", StartFlow.waitFor(() -> notified("and truck 14 at gate 2") != null, 1000));
        chat.onBackPressed();
        assertEquals("bob", ConversationsListTest.firstRow(list).getAccount());
        assertEquals("the open chat's text is read", 0, ConversationsListTest.firstRow(list).messageCount);
        assertEquals("the tab shows no count", "", tabCount(home));
    }
}
