/*
 * Runs the contacts screens under Robolectric against the in-process app server and checks friend
 * requests while the server's add-friend type is CONFIRM. One test goes from the Contacts menu
 * through add contacts and remote search to a profile and the apply screen, then reads erin's
 * friend record back from the server's handlers. The other has fred send a request through the
 * API, then accepts it from the new-friends list in the Contacts header. Each test sets CONFIRM
 * for its own run and sets DEFAULT again in a finally block, so the setting does not outlast the
 * test even when an assertion fails.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.ContactsWorkHandlers;

/**
 * Friends that need the other side's consent (addFriendType CONFIRM): a request with a remark sent
 * to a user found by the remote search, and a request received accepted from "new friends".
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Test
    public void searchedUserGetsRequestWithRemark() throws Exception {
        AppServer server = StartFlow.server();
        server.addUser("erin", "erin12", "Erin");
        server.setAddFriendType("CONFIRM");
        try {
            Fragment tab = ContactsFlow.openContacts();
            // Read just before the menu click, as before every step below that opens a screen, so
            // the following opened() call is matched against what that step starts.
            StartFlow.startedIntents();
            shadowOf(tab.getActivity()).clickMenuItem(R.id.contact_create);
            AddContactsActivity addContacts = ContactsFlow.opened(AddContactsActivity.class);
            SearchRemoteContactActivity search = ContactsFlow.press(addContacts.findViewById(R.id.digitsText),
                    SearchRemoteContactActivity.class);

            EditText box = search.findViewById(R.id.search_box);
            // A partial query is typed and sent with the keyboard's search action, so erin must be
            // found by the remote search rather than by an exact name.
            box.setText("eri");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView results = search.findViewById(android.R.id.list);
            assertTrue("erin found", StartFlow.waitFor(() -> results.getAdapter().getCount() == 1, 5000));
            // The row is built straight from the adapter with a null convertView, so its name can
            // be read without laying the list out.
            View row = results.getAdapter().getView(0, null, results);
            assertEquals("Erin", ((TextView) row.findViewById(R.id.name)).getText().toString());
            StartFlow.startedIntents();
            results.performItemClick(row, 0, 0);

            UserPersonalInfoActivity profile = ContactsFlow.opened(UserPersonalInfoActivity.class);
            TextView focus = profile.findViewById(R.id.btn_focus);
            String addText = profile.getString(R.string.user_personal_details_add_friend);
            // The button text is waited for rather than read at once, because it may change after
            // the profile screen opens.
            assertTrue("add friend offered", StartFlow.waitFor(() -> addText.contentEquals(focus.getText()), 5000));
            AddFriendActivity apply = ContactsFlow.press(profile.findViewById(R.id.focus_layout), AddFriendActivity.class);
            ((EditText) apply.findViewById(R.id.et_remark)).setText("Alice from sales");
            apply.findViewById(R.id.btn_add_friend).performClick();
            // The server's record for erin towards alice must show recordStatus 3 with the typed
            // remark right after it in the JSON text.
            assertTrue("erin sees the request with its remark", StartFlow.waitFor(() -> ContactsWorkHandlers.instance
                    .friendState("erin", "alice").contains("\"recordStatus\":3,\"remark\":\"Alice from sales\""), 5000));
        } finally {
            server.setAddFriendType("DEFAULT");
        }
    }

    @Test
    public void receivedRequestAcceptedFromNewFriends() throws Exception {
        AppServer server = StartFlow.server();
        server.addUser("fred", "fred12", "Fred");
        // Fred's request to alice is posted through the API before Contacts opens, so the
        // new-friends list has an entry to show.
        ContactsTabTest.asUser("fred", "fred12", "/api/addFriend", "{\"userId\":\"alice\",\"remark\":\"Fred here\",\"status\":0}");
        server.setAddFriendType("CONFIRM");
        try {
            Fragment tab = ContactsFlow.openContacts();
            View newFriends = ContactsFlow.header(tab, R.id.contact_header_new_friend_layout);
            assertTrue("new friends in the header", newFriends != null && newFriends.getVisibility() == View.VISIBLE);
            NewFriendApplyActivity requests = ContactsFlow.press(newFriends, NewFriendApplyActivity.class);
            RecyclerView list = requests.findViewById(R.id.recyclerView_new_friend);
            assertTrue("fred's request listed", StartFlow.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
            // The RecyclerView gets an exact 1080 by 1920 measure and a layout, because
            // findViewHolderForAdapterPosition returns null for rows that were never laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Fred here", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
            // Clicking the row is the accept; the pair alice and fred must then reach recordStatus
            // 4 on the server.
            row.performClick();
            assertTrue("alice and fred are friends", StartFlow.waitFor(() -> ContactsWorkHandlers.instance
                    .friendState("alice", "fred").contains("\"recordStatus\":4"), 5000));
        } finally {
            server.setAddFriendType("DEFAULT");
        }
    }
}
