/*
 * Checks that the contact picker opened from chat settings fetches friends again on a pull. Bob is
 * synced and listed first. Erin befriends alice on the server only after the picker is shown, so
 * calling the swipe view's refresh listener directly must bring her into the list.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatMsgActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatSettingsTest;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pull on the contact picker fetches the friends from the server and lists one made meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class PickerRefreshTest {

    @Test
    public void pullListsNewFriend() throws Exception {
        // Erin exists on the server but is not yet a friend, so the first listing cannot contain
        // her.
        StartFlow.server().addUser("erin", "erin12", "Erin");
        ContactsTabTest.asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        Fragment tab = ContactsFlow.openContacts();
        ContactsFlow.syncFriends(tab, "bob");
        ChatMsgActivity settings = ChatSettingsTest.openChatSettings((HomeActivity) tab.getActivity(), "bob");
        PickContactGroupActivity picker = ContactsFlow.press(settings.findViewById(R.id.add_chat_member_img),
                PickContactGroupActivity.class);
        ListView list = picker.findViewById(R.id.contacts_refresh_list);
        assertTrue("picker listed", ContactsFlow.row(list, "Bob") >= 0);

        ContactsTabTest.asUser("erin", "erin12", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ((SwipeRefreshView) picker.findViewById(R.id.swiperefreshLayout)).refreshListener.onRefresh();
        // Checked right after onRefresh with no polling, so this passes only if the fetch and the
        // list update are done by the time the listener returns.
        assertTrue("new friend listed after the pull", ContactsFlow.row(list, "Erin") >= 0);
    }
}
