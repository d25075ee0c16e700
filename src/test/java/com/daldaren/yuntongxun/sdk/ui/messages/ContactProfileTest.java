/*
 * Opens a friend's profile from the Contacts tab and checks three things: the name, a name card
 * saved from the friend's own account, and the friend button changing the friendship on the
 * server. openBob is the common entry point. It asserts that the started intent carries the
 * friend's account before it builds the activity. Server-side state is read by signing in as the
 * friend through ContactsTabTest.asUser.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A friend's row pressed in the Contacts tab opens the friend's profile, filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactProfileTest {

    private static UserPersonalInfoActivity openBob() throws Exception {
        ExpandableListView list = ContactsTabTest.friendsList();
        StartFlow.startedIntents();
        ContactsTabTest.row(list, "Bob").performClick();
        Intent open = StartFlow.awaitStarted(UserPersonalInfoActivity.class, 3000, new ArrayList<>());
        assertNotNull("profile opened", open);
        // The account is checked under the extra key contactPhoto as it stands.
        assertEquals("bob", open.getStringExtra("contactPhoto"));
        UserPersonalInfoActivity profile = Robolectric.buildActivity(UserPersonalInfoActivity.class, open).setup().get();
        return profile;
    }

    @Test
    public void friendRowOpensProfile() throws Exception {
        TextView name = openBob().findViewById(R.id.cnname_text);
        assertTrue("name shown", StartFlow.waitFor(() -> "Bob".contentEquals(name.getText()), 3000));
    }

    /** Bob's name card, as his Settings -> cards saves it (a property and its value), shows on his profile. */
    @Test
    public void friendsNameCardShown() throws Exception {
        // The card is saved from bob's account before the profile opens, so the profile loads it.
        ContactsTabTest.asUser("bob", "bob123", "/api/saveCardProperties",
                "{\"properties\":[\"Mobile\"],\"values\":[\"13812345678\"]}");
        View cards = openBob().findViewById(R.id.cardLayout);
        // The card arrives after the profile is built, so the wait needs both the layout shown and
        // the value somewhere in its view tree.
        assertTrue("card row shown", StartFlow.waitFor(() -> cards.isShown() && StartFlow.viewTree(cards).contains("13812345678"), 5000));
        assertTrue("its property", StartFlow.viewTree(cards).contains("Mobile"));
    }

    /** The friend button of a friend's profile removes the friend on the server; pressed again it adds back. */
    @Test
    public void friendButtonRemovesThenAdds() throws Exception {
        UserPersonalInfoActivity profile = openBob();
        profile.findViewById(R.id.focus_layout).performClick();
        // Removal is checked from bob's side: alice must vanish from his contact groups.
        assertTrue("removed", StartFlow.waitFor(() -> !bobsFriends().contains("alice"), 5000));
        TextView button = profile.findViewById(R.id.btn_focus);
        String add = profile.getString(R.string.user_personal_details_add_friend);
        // The wait for the add label comes before the second press, so that press adds instead of
        // removing again.
        assertTrue("the profile offers to add", StartFlow.waitFor(() -> add.contentEquals(button.getText()), 5000));
        profile.findViewById(R.id.focus_layout).performClick();
        assertTrue("added back", StartFlow.waitFor(() -> bobsFriends().contains("alice"), 5000));
    }

    private static String bobsFriends() {
        try {
            return ContactsTabTest.asUser("bob", "bob123", "/api/contactGroups", "{}");
        } catch (Exception e) {
            // asUser throws checked exceptions, which the waitFor lambdas cannot; wrapping them as
            // AssertionError fails the test.
            throw new AssertionError(e);
        }
    }
}
