/*
 * Robolectric test that removing Bob from alice's calendar sharing list ends the share on the
 * server. alice first shares with bob on the server, then the test opens calendar settings through
 * CalendarSettingTest.openSettings and waits for them to load. It opens the sharing list, presses
 * Bob's row and goes back. The list's result is fed to the settings screen by hand before the
 * server's share table is polled.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.RowFlow;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.AppServer;
import appserver.DiskHandlers;

/** Calendar settings -> my sharing list: taking Bob off it stops sharing with him on the server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarShareTest {

    @Test
    public void removingPersonStopsSharing() throws Exception {
        AppServer server = StartFlow.server();
        // alice's share with bob is posted to the server before she signs in, so Bob is on the
        // list.
        ContactsTabTest.asUser("alice", "alice1", "/api/addShare", "[{\"userName\":\"bob\",\"displayName\":\"Bob\"}]");
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            CalendarSettingActivity settings = CalendarSettingTest.openSettings();
            // The sharing list is opened only after getCalendarSetting is non-null.
            assertTrue("setting loaded", StartFlow.waitFor(() -> settings.getCalendarSetting() != null, 5000));

            settings.findViewById(R.id.iv_my_calendar).performClick();
            Intent pick = StartFlow.awaitStarted(SchedulePersonActivity.class, 3000, new ArrayList<>());
            assertNotNull("my sharing list opened", pick);
            SchedulePersonActivity people = Robolectric.buildActivity(SchedulePersonActivity.class, pick).setup().get();
            // press returns false if no row shows Bob's text, which fails the assertion. Pressing
            // the row is what takes Bob off the list.
            assertTrue("Bob listed and pressed", RowFlow.press(people.getWindow().getDecorView(), "Bob"));
            people.onBackPressed();
            // The list's result is passed to the settings screen by hand, as the two screens were
            // built separately.
            shadowOf(settings).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
            // Passes once alice's shares on the server no longer have a bob key, within 5 s.
            assertTrue("no longer shared with Bob on the server", StartFlow.waitFor(
                    () -> !DiskHandlers.instance.calendarShares("alice").containsKey("bob"), 5000));
        } finally {
            server.setExtraMineItems();
        }
    }
}
