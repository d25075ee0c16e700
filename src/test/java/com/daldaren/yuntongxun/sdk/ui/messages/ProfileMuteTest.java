/*
 * Creates gina on the fake server, has gina add alice as a friend through the API, then opens
 * gina's profile from alice's friends list and clicks the receive-messages checkbox. The test
 * polls alice's session attributes on the server until gina appears in muteList, then polls the
 * local mute filter.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Turning off a friend's message notifications on the friend's profile mutes the conversation on the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMuteTest {

    @Test
    public void notifySwitchOnProfileMutesOnServer() throws Exception {
        StartFlow.server().addUser("gina", "gina12", "Gina");
        ContactsTabTest.asUser("gina", "gina12", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ExpandableListView list = ContactsTabTest.friendsList();
        assertTrue("gina listed", StartFlow.waitFor(() -> ContactsTabTest.row(list, "Gina") != null, 3000));
        UserPersonalInfoActivity profile = ContactsFlow.press(ContactsTabTest.row(list, "Gina"), UserPersonalInfoActivity.class);
        CheckBox notify = profile.findViewById(R.id.receive_msg_chckbox);
        assertTrue("notifications on at first", notify.isChecked());
        notify.performClick();
        assertTrue("muted on the server", StartFlow.waitFor(() -> {
            try {
                String attrs = ContactsTabTest.asUser("alice", "alice1", "/api/sessionAttributeList", "{}").replace(" ", "");
                // Spaces are stripped first so the regex needs no whitespace handling; it matches
                // a muteList array whose entries before the first ] include "gina", e.g.
                // "muteList":["bob","gina"] matches while "muteList":[] does not.
                return attrs.matches(".*\"muteList\":\\[[^\\]]*\"gina\".*");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue("muted on the phone", StartFlow.waitFor(() -> MessageNotifyFilter.isMuted(profile, "gina"), 3000));
    }
}
