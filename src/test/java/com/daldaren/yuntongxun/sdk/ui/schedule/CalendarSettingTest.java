/*
 * Robolectric tests of the calendar settings screen, reached from alice's Mine tab through My
 * schedule and the schedule home's options menu. openSettings performs that navigation and is also
 * used by other schedule tests. Because it presses the My schedule item by its label, callers must
 * add that item to the server's Mine items first. The test has bob share with alice on the server,
 * then checks that Bob is listed and that the my-calendar icon opens the sharing list.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.share.ui.CircleTest;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity;
import com.prirora.MineFlow;
import com.prirora.RowFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.AppServer;

/** Schedule menu -> calendar settings: lists who shares a calendar with me, and opens my sharing list. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSettingTest {

    @Test
    public void settingsListSharers() throws Exception {
        AppServer server = StartFlow.server();
        // Bob's share with alice is posted to the server before alice signs in, so the list has
        // Bob to show.
        CircleTest.postAs("bob", "bob123", "/api/addShare", "[{\"userName\":\"alice\",\"displayName\":\"Alice\"}]");
        // Adds a My schedule entry to the Mine tab pointing at the schedule home route. The
        // finally block below resets the items with an empty call.
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            CalendarSettingActivity settings = openSettings();
            RecyclerView sharers = settings.findViewById(R.id.recyclerView_calendar_share);
            // The rows are polled for up to 5 s rather than read once.
            assertTrue("Bob shares with me", StartFlow.waitFor(() -> RowFlow.rows(sharers).contains("Bob"), 5000));

            settings.findViewById(R.id.iv_my_calendar).performClick();
            // The icon click must start the sharing list within 3000 ms.
            assertNotNull("my sharing list opened", StartFlow.awaitStarted(SchedulePersonActivity.class, 3000, new ArrayList<>()));
        } finally {
            server.setExtraMineItems();
        }
    }

    /** Alice opens Mine -> My schedule -> the schedule menu's settings (the Mine item is the caller's to set). */
    static CalendarSettingActivity openSettings() throws Exception {
        // Signs alice in with alice1 and starts from her home screen.
        return openSettings(StartFlow.startToHome("alice", "alice1").get());
    }

    /** The same from the home screen alice is signed in to. */
    static CalendarSettingActivity openSettings(HomeActivity signedIn) throws Exception {
        // press returns the intent the My schedule item starts, or the assertion below fails on
        // null.
        Intent open = MineFlow.press(MineFlow.openMine(signedIn), "My schedule");
        assertNotNull("schedule home started", open);
        ScheduleHomeActivity home = Robolectric.buildActivity(ScheduleHomeActivity.class, open).setup().get();
        // Called and its result dropped, so the wait below looks for the intent started by the
        // menu click.
        StartFlow.startedIntents();
        // Clicks the settings item of the schedule home's options menu through its Robolectric
        // shadow.
        shadowOf(home).clickMenuItem(R.id.menu_schedule_setting);
        Intent intent = StartFlow.awaitStarted(CalendarSettingActivity.class, 3000, new ArrayList<>());
        assertNotNull("settings opened", intent);
        // The settings screen is built and set up from the intent the menu item started.
        return Robolectric.buildActivity(CalendarSettingActivity.class, intent).setup().get();
    }
}
