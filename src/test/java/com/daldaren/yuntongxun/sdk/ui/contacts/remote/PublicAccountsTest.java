/*
 * Follows a public account as alice on the server, then pulls the Contacts list so the app syncs
 * it. The test opens the public accounts screen from the Contacts header and taps the account's
 * row, and the chat that opens must carry the account's code as its sender extra. Unfollowing in
 * finally leaves the server's subscriptions as they were for later tests.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.IdGenerator;

/** The public accounts entry of the Contacts header lists the followed accounts; a tap opens the account's chat. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountsTest {

    @Test
    public void followedAccountListedAndOpensChat() throws Exception {
        String follow = "{\"spcode\":\"_pa_news\"}";
        ContactsTabTest.asUser("alice", "alice1", "/api/publicAccount/subscribe", follow);
        try {
            Fragment tab = ContactsFlow.openContacts();
            // Followed accounts come down with the contacts, as a pull on the list fetches them.
            ((com.daldaren.basicres.widgets.SwipeRefreshView) tab.getView().findViewById(R.id.swiperefreshLayout))
                    .refreshListener.onRefresh();
            // Polls the local contact store for up to 5000 ms, since the synced account may land
            // after onRefresh returns.
            assertTrue("followed account synced", StartFlow.waitFor(() -> EduContacts.isContact("_pa_news"), 5000));
            RemotePublicAccountsActivity accounts = ContactsFlow.press(
                    ContactsFlow.header(tab, R.id.contact_header_public_accounts_layout), RemotePublicAccountsActivity.class);
            ListView list = accounts.findViewById(R.id.pull_refresh_list);
            int at = ContactsFlow.row(list, "Company News");
            assertTrue("followed account listed", at >= 0);
            StartFlow.startedIntents();
            // The row index serves as both the position and the id of the click.
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
            MessageActivity chat = ContactsFlow.opened(MessageActivity.class);
            // The spcode sent in the subscribe call must come back as EXTRA_FROM of the chat
            // intent.
            assertEquals("_pa_news", chat.getIntent().getExtras().getString(IdGenerator.EXTRA_FROM));
        } finally {
            ContactsTabTest.asUser("alice", "alice1", "/api/publicAccount/unsubscribe", follow);
        }
    }
}
