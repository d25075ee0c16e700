/*
 * Robolectric test of adding a person to alice's calendar sharing list. Bob first befriends alice
 * on the server so he can be picked. alice then opens the contacts tab, syncs friends and reaches
 * calendar settings from the same home screen. There she opens the sharing list, presses its add
 * row and picks Bob in the contact picker. The picker's result is fed to the list screen, and the
 * list's result to the settings screen, after which the server's share table for alice must
 * contain bob.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.prirora.RowFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.AppServer;
import appserver.DiskHandlers;

/** Calendar settings -> my sharing list -> the add row: a person picked in the contact picker is shared with on the server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarShareAddTest {

    @Test
    public void addingPersonSharesCalendar() throws Exception {
        AppServer server = StartFlow.server();
        // Bob adds alice as a friend on the server, so Bob can turn up among alice's contacts.
        ContactsTabTest.asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            Fragment contacts = ContactsFlow.openContacts();
            // Friends are synced for bob before the picker is opened, so the picker can offer him.
            ContactsFlow.syncFriends(contacts, "bob");
            // Reuses the home screen that hosts the contacts fragment, so alice is not signed in a
            // second time.
            CalendarSettingActivity settings = CalendarSettingTest.openSettings((HomeActivity) contacts.getActivity());
            // The sharing list is opened only once getCalendarSetting is non-null, polled for up
            // to 5 s.
            assertTrue("setting loaded", StartFlow.waitFor(() -> settings.getCalendarSetting() != null, 5000));
            settings.findViewById(R.id.iv_my_calendar).performClick();
            Intent open = StartFlow.awaitStarted(SchedulePersonActivity.class, 3000, new ArrayList<>());
            assertNotNull("my sharing list opened", open);
            SchedulePersonActivity people = Robolectric.buildActivity(SchedulePersonActivity.class, open).setup().get();

            RecyclerView list = people.findViewById(R.id.recyclerView_schedule_person);
            // The add row is found by its label text from resources.
            String addRow = people.getString(R.string.txt_schedult_add_share_person);
            assertTrue("add row shown", RowFlow.rows(list).contains(addRow));
            // Scans the list's current child views. In the row whose view tree holds the add
            // label, the add button is clicked.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartFlow.viewTree(list.getChildAt(i)).contains(addRow)) {
                    list.getChildAt(i).findViewById(R.id.lin_group_owner_add_administrator).performClick();
                }
            }
            // Takes the picker screen that the add button started.
            PickContactGroupActivity picker = ContactsFlow.opened(PickContactGroupActivity.class);
            ContactsFlow.pick(picker, "Bob");
            // Delivers the picker's result to the list screen, after which Bob must be one of its
            // rows.
            ContactsFlow.returnResult(picker, people);
            assertTrue("Bob on the list", RowFlow.rows(list).contains("Bob"));

            // Back leaves the list screen, whose result code and intent are read from its shadow
            // on the next line.
            people.onBackPressed();
            // Screens built separately with Robolectric are not linked, so the list's result is
            // handed to the settings screen by hand, under the intent that started the list.
            shadowOf(settings).receiveResult(open, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
            // The share is checked in the server's disk-handler data for alice, polled for up to 5
            // s.
            assertTrue("shared with Bob on the server", StartFlow.waitFor(
                    () -> DiskHandlers.instance.calendarShares("alice").containsKey("bob"), 5000));
        } finally {
            server.setExtraMineItems();
        }
    }
}
