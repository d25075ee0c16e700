/*
 * Checks that a group can be made from the settings of a 1:1 chat with bob, through the contact
 * picker and the create-group screen, by polling alice's group list on the server. Friendships are
 * made through the API as the other users and then synced into the Contacts tab before the chat is
 * opened. Results are handed back by hand with returnResult: first from the create screen to the
 * picker, then from the picker to the chat settings. The second test backs out of naming once and
 * changes the ticks before naming again.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.group.CreateGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatMsgActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatSettingsTest;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group made from a 1:1 chat with a friend: the chat settings' add button opens the contact
 * picker, a second friend is ticked, the group named, and the server keeps the group of three.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    /**
     * Returns alice's group list as JSON text. On failure it returns the exception text instead,
     * so it can be polled inside a waitFor lambda, which cannot throw checked exceptions. That
     * text starts with a class name, never with '{', so the checks below fail on it.
     */
    private static String alicesGroups() {
        try {
            return ContactsTabTest.asUser("alice", "alice1", "/api/groupList", "{}");
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Test
    public void groupCreatedFromChatWithPickedFriend() throws Exception {
        StartFlow.server().addUser("carol", "carol1", "Carol");
        // Bob and carol each add alice through the API; syncFriends then waits until both show in
        // alice's Contacts tab.
        ContactsTabTest.asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ContactsTabTest.asUser("carol", "carol1", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        Fragment tab = ContactsFlow.openContacts();
        ContactsFlow.syncFriends(tab, "bob", "carol");

        ChatMsgActivity settings = ChatSettingsTest.openChatSettings((HomeActivity) tab.getActivity(), "bob");
        PickContactGroupActivity picker = ContactsFlow.press(settings.findViewById(R.id.add_chat_member_img),
                PickContactGroupActivity.class);
        // Only Carol is ticked; the check below expects bob to join from the chat the picker was
        // opened from, and alice as the creator.
        ContactsFlow.pick(picker, "Carol");
        CreateGroupActivity create = ContactsFlow.opened(CreateGroupActivity.class);
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Launch crew");
        create.findViewById(R.id.btn_create_group).performClick();
        // The create screen's result goes to the picker first, and only then the picker's result
        // to the chat settings, the order in which the screens were stacked.
        ContactsFlow.returnResult(create, picker);
        ContactsFlow.returnResult(picker, settings);

        assertTrue("group of three on the server", StartFlow.waitFor(() -> {
            // The greedy prefix and the lazy tail cut out one group object, from
            // {"id":"g<digits>","name":"Launch crew" to the first "]}" after it. For example,
            // [{"id":"g1",…]},{"id":"g2","name":"Launch crew","members":[…]}] becomes
            // {"id":"g2","name":"Launch crew","members":[…]}. If nothing matches, the text is left
            // whole.
            String groups = alicesGroups().replaceAll(".*(\\{\"id\":\"g\\d+\",\"name\":\"Launch crew\".*?\\]\\}).*", "$1");
            return groups.startsWith("{") && groups.contains("\"userName\":\"alice\"")
                    && groups.contains("\"userName\":\"bob\"") && groups.contains("\"userName\":\"carol\"");
        }, 5000));
    }

    /** Naming the group is backed out of, a friend unticked and another ticked: the group leaves the unticked one out. */
    @Test
    public void untickedFriendLeftOutAfterNamingBackedOut() throws Exception {
        StartFlow.server().addUser("carol", "carol1", "Carol");
        StartFlow.server().addUser("dave", "dave12", "Dave");
        ContactsTabTest.asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ContactsTabTest.asUser("carol", "carol1", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ContactsTabTest.asUser("dave", "dave12", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        Fragment tab = ContactsFlow.openContacts();
        ContactsFlow.syncFriends(tab, "bob", "carol", "dave");

        ChatMsgActivity settings = ChatSettingsTest.openChatSettings((HomeActivity) tab.getActivity(), "bob");
        PickContactGroupActivity picker = ContactsFlow.press(settings.findViewById(R.id.add_chat_member_img),
                PickContactGroupActivity.class);
        ContactsFlow.pick(picker, "Carol");
        CreateGroupActivity create = ContactsFlow.opened(CreateGroupActivity.class);
        // Backing out of naming returns a result to the picker, which is delivered before the
        // ticks are changed.
        create.onBackPressed();
        ContactsFlow.returnResult(create, picker);
        // Carol is unticked, Dave ticked.
        ContactsFlow.pick(picker, "Carol", "Dave");
        CreateGroupActivity again = ContactsFlow.opened(CreateGroupActivity.class);
        ((EditText) again.findViewById(R.id.et_group_name)).setText("Second try");
        again.findViewById(R.id.btn_create_group).performClick();
        ContactsFlow.returnResult(again, picker);
        ContactsFlow.returnResult(picker, settings);

        // A one-element array lets the lambda keep the last matched group, so the messages after
        // the wait can show it.
        String[] group = new String[1];
        assertTrue("group made on the server", StartFlow.waitFor(() -> {
            group[0] = alicesGroups().replaceAll(".*(\\{\"id\":\"g\\d+\",\"name\":\"Second try\".*?\\]\\}).*", "$1");
            return group[0].startsWith("{");
        }, 5000));
        assertTrue("alice, bob and dave: " + group[0], group[0].contains("\"userName\":\"alice\"")
                && group[0].contains("\"userName\":\"bob\"") && group[0].contains("\"userName\":\"dave\""));
        // Carol was ticked for the first, abandoned attempt; she must not be in the group that was
        // finally made.
        assertFalse("carol left out: " + group[0], group[0].contains("\"userName\":\"carol\""));
    }
}
