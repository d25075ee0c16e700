package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.GridView;

import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.search.SearchArea;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import appserver.AppServer;

/**
 * Following a public account: the global search (a toolbar menu the config gives the Contacts tab)
 * finds the server's account, its row opens the account's profile, and its follow button
 * subscribes on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountFollowTest {

    private static String canCancel(String body) {
        try {
            return ContactsTabTest.asUser("alice", "alice1", "/api/publicAccount/canCancelSubscription", body);
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Test
    public void foundAccountFollowedFromProfile() throws Exception {
        AppServer server = StartFlow.server();
        String account = "{\"spcode\":\"_pa_news\"}";
        server.setPageMenus("/home/contactList", "Search", "/conversation/search");
        try {
            BasicNoToolBarFragment contacts = (BasicNoToolBarFragment) ContactsFlow.openContacts();
            StartFlow.startedIntents();
            contacts.onOptionsItemSelected(new RoboMenuItem(contacts.menuIds[0]));
            MixedSearchActivity search = ContactsFlow.opened(MixedSearchActivity.class);
            search.searchBox.setText("News");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MixedSearchActivity.SearchHandler.DELAY_MS + 100));
            int[] at = {-1};
            assertTrue("public account found", StartFlow.waitFor(() -> {
                for (int i = 0; i < search.adapter.getCount(); i++) {
                    if (((Pair<?, ?>) search.adapter.getItem(i)).first == SearchArea.PUBLIC_ACCOUNT) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            }, 5000));
            GridView rows = search.adapter.getView(at[0], null, null).findViewById(R.id.gridview);
            StartFlow.startedIntents();
            rows.getAdapter().getView(0, null, rows).performClick();
            UserPersonalInfoActivity profile = ContactsFlow.opened(UserPersonalInfoActivity.class);
            View follow = profile.findViewById(R.id.focus_layout);
            assertTrue("follow offered", StartFlow.waitFor(() -> follow.getVisibility() == View.VISIBLE, 5000));
            follow.performClick();
            assertTrue("subscribed on the server", StartFlow.waitFor(
                    () -> canCancel(account).contains("\"result\":true"), 5000));
        } finally {
            server.setPageMenus("/home/contactList");
            ContactsTabTest.asUser("alice", "alice1", "/api/publicAccount/unsubscribe", account);
        }
    }
}
