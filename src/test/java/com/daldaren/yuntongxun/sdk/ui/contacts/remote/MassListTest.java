/*
 * Creates a broadcast list through the Mine tab. The server is told to show an extra Mine entry
 * leading to the remote mass screen, whose create menu item opens the contact picker. Picking bob
 * and carol and returning the result to the mass screen must store the list on the server and show
 * it as the only row. The extra entry is removed in finally so later tests see the usual Mine tab.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Mass (broadcast) lists from a Mine entry: a new list made of two picked friends is kept and listed. */
@RunWith(RobolectricTestRunner.class)
public class MassListTest {

    @Test
    public void massListCreatedFromPickedFriends() throws Exception {
        AppServer server = StartFlow.server();
        server.addUser("carol", "carol1", "Carol");
        ContactsTabTest.asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ContactsTabTest.asUser("carol", "carol1", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        server.setExtraMineItems("Mass lists", "/mass/remoteMassActivity");
        try {
            Fragment tab = ContactsFlow.openContacts();
            ContactsFlow.syncFriends(tab, "bob", "carol");
            Intent intent = MineFlow.press(MineFlow.openMine((HomeActivity) tab.getActivity()), "Mass lists");
            assertNotNull("mass lists opened", intent);
            RemoteMassActivity mass = Robolectric.buildActivity(RemoteMassActivity.class, intent).setup().get();
            ListView list = mass.findViewById(R.id.pull_refresh_list);

            // Called for its side effect with the result thrown away, just before the action whose
            // started activity opened() then looks up.
            StartFlow.startedIntents();
            shadowOf(mass).clickMenuItem(R.id.create_group);
            PickContactGroupActivity picker = ContactsFlow.opened(PickContactGroupActivity.class);
            ContactsFlow.pick(picker, "Bob", "Carol");
            ContactsFlow.returnResult(picker, mass);

            // Polls the server's mass lists for up to 5000 ms, and both picked usernames must
            // appear in one reply.
            assertTrue("mass list kept on the server", StartFlow.waitFor(() -> {
                String lists = massLists();
                return lists.contains("\"userName\":\"bob\"") && lists.contains("\"userName\":\"carol\"");
            }, 5000));
            assertTrue("new list shown", StartFlow.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
            assertEquals(4, list.getAdapter().getView(0, null, list).getTag(R.id.number_label));
        } finally {
            server.setExtraMineItems();
        }
    }

    /**
     * A failing request becomes its exception text instead of a throw, so an error does not escape
     * the polled lambda and is checked like any other reply.
     */
    private static String massLists() {
        try {
            return ContactsTabTest.asUser("alice", "alice1", "/api/massList", "{}");
        } catch (Exception e) {
            return e.toString();
        }
    }
}
