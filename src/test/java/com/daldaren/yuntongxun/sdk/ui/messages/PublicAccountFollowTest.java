/*
 * Drives public-account flows against the in-process AppServer. Each test first adds a Search page
 * menu for the contact list so the Contacts fragment gets a toolbar item, opens
 * MixedSearchActivity through it, and taps the first grid cell of the PUBLIC_ACCOUNT result to
 * reach UserPersonalInfoActivity. Server state is read back through the same HTTP API, via
 * canCancel. Both tests restore page menus and undo subscriptions and settings in finally blocks,
 * so later tests start from the same server state.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemotePublicAccountsActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.search.SearchArea;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import app.util.SettingsHelper;
import appserver.AppServer;

/**
 * Following a public account: the global search (a toolbar menu the config gives the Contacts tab)
 * finds the server's account, its row opens the account's profile, and its follow button
 * subscribes on the server; the next contacts pull lists it once. An account's admin sets whether
 * subscribers may reply, and they are told.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountFollowTest {

    /**
     * Returns the response body, or the exception's toString on failure, so callers can poll with
     * contains on "result":true and simply see false while a request fails.
     */
    private static String canCancel(String user, String password, String body) {
        try {
            return ContactsTabTest.asUser(user, password, "/api/publicAccount/canCancelSubscription", body);
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** The Contacts tab's search finds the account by that text; its row opens the account's profile. */
    private static UserPersonalInfoActivity openAccount(Fragment contacts, String text) {
        // Discards earlier recorded intents so the activity ContactsFlow.opened returns comes from
        // this menu tap.
        StartFlow.startedIntents();
        // menuIds[0] is taken as the Search item that the caller's setPageMenus added.
        contacts.onOptionsItemSelected(new RoboMenuItem(((BasicNoToolBarFragment) contacts).menuIds[0]));
        MixedSearchActivity search = ContactsFlow.opened(MixedSearchActivity.class);
        search.searchBox.setText(text);
        // Search runs after a delay on the main looper, so the looper is advanced by DELAY_MS plus
        // a 100 ms margin before the results are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixedSearchActivity.SearchHandler.DELAY_MS + 100));
        int[] at = {-1};
        assertTrue("public account found", StartFlow.waitFor(() -> {
            for (int i = 0; i < search.adapter.getCount(); i++) {
                // Each adapter item is a Pair keyed by its SearchArea; at keeps the last position
                // keyed PUBLIC_ACCOUNT, and -1 means none yet, so the poll goes on.
                if (((Pair<?, ?>) search.adapter.getItem(i)).first == SearchArea.PUBLIC_ACCOUNT) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 5000));
        // The public-account result row holds a GridView of accounts; getView with no parent only
        // inflates it, and the first cell is then clicked.
        GridView rows = search.adapter.getView(at[0], null, null).findViewById(R.id.gridview);
        StartFlow.startedIntents();
        rows.getAdapter().getView(0, null, rows).performClick();
        return ContactsFlow.opened(UserPersonalInfoActivity.class);
    }

    @Test
    public void foundAccountFollowedFromProfile() throws Exception {
        AppServer server = StartFlow.server();
        String account = "{\"spcode\":\"_pa_news\"}";
        server.setPageMenus("/home/contactList", "Search", "/conversation/search");
        try {
            Fragment contacts = ContactsFlow.openContacts();
            UserPersonalInfoActivity profile = openAccount(contacts, "News");
            View follow = profile.findViewById(R.id.focus_layout);
            // Visibility is polled rather than read once right after the profile opens.
            assertTrue("follow offered", StartFlow.waitFor(() -> follow.getVisibility() == View.VISIBLE, 5000));
            follow.performClick();
            assertTrue("subscribed on the server", StartFlow.waitFor(
                    () -> canCancel("alice", "alice1", account).contains("\"result\":true"), 5000));

            // The next pull of the contacts brings the followed account down again.
            assertTrue("followed account stored", StartFlow.waitFor(() -> EduContacts.isContact("_pa_news"), 5000));
            SettingsHelper settings = SettingsHelper.getInstance(StartFlow.app());
            // The stored time of the last remote contacts pull marks progress: the refresh must
            // raise it above the value read here, e.g. above 0 before any pull, proving a new pull
            // finished.
            long lastPull = settings.getLong("remote_contacts_check_date");
            ((SwipeRefreshView) contacts.getView().findViewById(R.id.swiperefreshLayout)).refreshListener.onRefresh();
            assertTrue("contacts pulled", StartFlow.waitFor(() -> settings.getLong("remote_contacts_check_date") > lastPull, 5000));
            RemotePublicAccountsActivity accounts = ContactsFlow.press(
                    ContactsFlow.header(contacts, R.id.contact_header_public_accounts_layout), RemotePublicAccountsActivity.class);
            ListView list = accounts.findViewById(R.id.pull_refresh_list);
            assertTrue("listed", ContactsFlow.row(list, "Company News") >= 0);
            // Counts rows named exactly Company News, so a duplicate entry from both the
            // subscription and the pull makes listed 2 and fails.
            int listed = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
                listed += "Company News".contentEquals(name.getText()) ? 1 : 0;
            }
            assertEquals("listed once", 1, listed);
        } finally {
            // Called with only the path to drop the Search menu again; unsubscribing afterwards
            // leaves alice unfollowed even if an assertion failed.
            server.setPageMenus("/home/contactList");
            ContactsTabTest.asUser("alice", "alice1", "/api/publicAccount/unsubscribe", account);
        }
    }

    /**
     * Alice runs HR Service: its profile offers her the switch for subscribers' replies. Turned off,
     * it shows off on the reopened profile, and bob, following the account, is told replies are off.
     */
    @Test
    public void adminSetsWhetherSubscribersReply() throws Exception {
        AppServer server = StartFlow.server();
        String account = "{\"spcode\":\"_pa_hr\"}";
        server.setPageMenus("/home/contactList", "Search", "/conversation/search");
        try {
            Fragment contacts = ContactsFlow.openContacts();
            UserPersonalInfoActivity profile = openAccount(contacts, "HR");
            CheckBox replies = profile.findViewById(R.id.publicAccountAcceptMsgChckBox);
            // isShown also requires every ancestor to be visible, so this waits until the switch
            // is actually on screen.
            assertTrue("switch offered to the admin", StartFlow.waitFor(replies::isShown, 5000));
            assertTrue("replies allowed at first", replies.isChecked());
            replies.performClick();
            // The condition needs both enabled and unchecked, so an unchecked but disabled box
            // keeps the poll going.
            assertTrue("switched off", StartFlow.waitFor(() -> replies.isEnabled() && !replies.isChecked(), 5000));

            // Reopening through search gives a fresh activity whose state comes from a new load,
            // not from the view just clicked.
            UserPersonalInfoActivity reopened = openAccount(contacts, "HR");
            CheckBox again = reopened.findViewById(R.id.publicAccountAcceptMsgChckBox);
            assertTrue("switch offered again", StartFlow.waitFor(again::isShown, 5000));
            assertFalse("still off", again.isChecked());

            StartFlow.forgetEarlierTests();
            UserPersonalInfoActivity bobs = openAccount(
                    ContactsTabTest.openTab(StartFlow.startToHome("bob", "bob123").get(), "/home/contactList"), "HR");
            View follow = bobs.findViewById(R.id.focus_layout);
            assertTrue("follow offered", StartFlow.waitFor(follow::isShown, 5000));
            follow.performClick();
            assertTrue("bob subscribed", StartFlow.waitFor(() -> canCancel("bob", "bob123", account).contains("\"result\":true"), 5000));
            TextView note = bobs.findViewById(R.id.publicAccountAcceptMsgTxtView);
            // Both visibility and the exact forbidden-replies text are checked, so a shown note
            // with any other text fails.
            assertTrue("bob told replies are off", note.isShown()
                    && bobs.getString(R.string.public_account_allow_subscribers_reply_msg_forbidden).contentEquals(note.getText()));
            assertFalse("no switch for bob", bobs.findViewById(R.id.publicAccountAcceptMsgChckBox).isShown());
        } finally {
            server.setPageMenus("/home/contactList");
            ContactsTabTest.asUser("bob", "bob123", "/api/publicAccount/unsubscribe", account);
            // Resets acceptMsg to true so later runs find replies allowed, as the "replies allowed
            // at first" assertion expects.
            ContactsTabTest.asUser("alice", "alice1", "/api/acceptMsg", "{\"spcode\":\"_pa_hr\",\"acceptMsg\":\"true\"}");
            // Bob signed out, so the next test signs in as alice.
            StartFlow.forgetEarlierTests();
        }
    }
}
