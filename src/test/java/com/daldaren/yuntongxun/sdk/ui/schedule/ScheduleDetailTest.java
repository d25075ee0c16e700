/*
 * Robolectric tests that a schedule listed in My schedule opens its detail. openDetail writes a
 * schedule straight into alice's list on the server and opens it, and openDetailAs signs any user
 * in and opens a schedule by title. pressForDetail presses the row and builds the detail screen
 * from the intent it started. The edit and delete tests reuse openDetail. Each test adds the My
 * schedule Mine item first and resets it in finally, because openDetailAs presses that item by its
 * label.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeTest;
import com.prirora.MineFlow;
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

/** My schedule: tapping today's schedule, one's own or one taken part in, opens its detail, read from the server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailTest {

    /** Puts a schedule of today on alice's server list, opens it from My schedule and waits for its detail. */
    static ScheduleDetailActivity openDetail(String id, String title) throws Exception {
        // The schedule starts now and ends 3600000 ms, one hour, later, with times in epoch
        // milliseconds.
        long now = System.currentTimeMillis();
        // The entry is built by string concatenation with id and title put in unescaped, so
        // neither may contain a double quote. Its address is Room 7 and bob is its only member.
        DiskHandlers.instance.schedules("alice").add("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"startTime\":"
                + now + ",\"endTime\":" + (now + 3600000) + ",\"address\":\"Room 7\",\"memberIds\":[\"bob\"]}");
        // alice1 must be alice's password on the server.
        return openDetailAs("alice", "alice1", title);
    }

    /** Signs in afresh as that user, opens today's schedule of that title from My schedule and waits for its detail (in Room 7). */
    static ScheduleDetailActivity openDetailAs(String user, String password, String title) throws Exception {
        StartFlow.forgetEarlierTests();
        // Each call signs in again before pressing My schedule, so the schedule written just
        // before is loaded afresh.
        Intent open = MineFlow.press(MineFlow.openMine(StartFlow.startToHome(user, password).get()), "My schedule");
        assertNotNull("schedule home started", open);
        ScheduleDetailActivity detail = pressForDetail(Robolectric.buildActivity(ScheduleHomeActivity.class, open).setup().get(), title);
        TextView address = detail.findViewById(R.id.tv_schedule_detail_address);
        // Every schedule this helper opens must have the address Room 7. Waiting for it up to 5 s
        // shows the detail was filled from the server.
        assertTrue("detail from the server", StartFlow.waitFor(() -> "Room 7".contentEquals(address.getText()), 5000));
        return detail;
    }

    /** Presses the listed schedule of that title and opens the detail it starts. */
    private static ScheduleDetailActivity pressForDetail(ScheduleHomeActivity home, String title) {
        // Called and its result dropped, so the wait below finds the intent started by the row
        // press.
        StartFlow.startedIntents();
        // The press is retried for up to 5 s. press returns true only once a row with the title
        // exists and has been pressed.
        assertTrue("schedule listed and pressed", StartFlow.waitFor(
                () -> RowFlow.press(home.getWindow().getDecorView(), title), 5000));
        Intent intent = StartFlow.awaitStarted(ScheduleDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", intent);
        return Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
    }

    @Test
    public void rowOpensDetail() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            // nanoTime makes the title unique, so the row press cannot hit a schedule left by an
            // earlier test.
            String title = "Budget review " + System.nanoTime();
            // The id is prefixed d and uses its own nanoTime reading.
            ScheduleDetailActivity detail = openDetail("d" + System.nanoTime(), title);
            // The detail's title view must show exactly the title written to the server.
            assertTrue(title.contentEquals(((TextView) detail.findViewById(R.id.tv_schedule_detail_title)).getText()));
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void participantOpensDetail() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            String title = "Site visit " + System.nanoTime();
            // Same one-hour span as openDetail, in epoch milliseconds.
            long now = System.currentTimeMillis();
            // Alice's schedule with bob taking part, saved from her other device.
            ContactsTabTest.asUser("alice", "alice1", "/api/createSchedule", "{\"title\":\"" + title + "\",\"startTime\":" + now
                    + ",\"endTime\":" + (now + 3600000) + ",\"address\":\"Room 7\",\"memberIds\":[\"bob\"]}");
            // The schedule is alice's with bob in memberIds, so bob opens it as a participant.
            ScheduleDetailActivity detail = openDetailAs("bob", "bob123", title);
            assertTrue(title.contentEquals(((TextView) detail.findViewById(R.id.tv_schedule_detail_title)).getText()));
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void tomorrowsDetailShowsItsOwnTimes() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            String title = "Boiler inspection " + System.nanoTime();
            // ScheduleHomeTest supplies a home screen that already shows tomorrow's schedule of
            // that title, and only the row press and detail opening happen here.
            ScheduleDetailActivity detail = pressForDetail(ScheduleHomeTest.openAtTomorrowsSchedule(title), title);
            TextView time = detail.findViewById(R.id.tv_schedule_detail_time);
            // Only the end of the text is checked, so it must close with the schedule's own
            // 14:00-14:30 whatever date comes first.
            assertTrue("its own start and end", StartFlow.waitFor(() -> time.getText().toString().endsWith(" 14:00-14:30"), 5000));
        } finally {
            server.setExtraMineItems();
        }
    }
}
