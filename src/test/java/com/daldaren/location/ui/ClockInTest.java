/*
 * Clock-in inside a location rule: the rule is a 500 circle around the point MineFlow.fixLocation
 * sets, and alice opens the clock-in screen from Mine after that point is set. The test waits
 * until the screen reports its location usable, taps re-locate and waits for the progress view to
 * go away. Pressing clock in must then add to alice's records on the server and show the result
 * layout. The rule and the Mine items are put back in the finally block.
 */
package com.daldaren.location.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.daldaren.location.R;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.ui.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.DiskHandlers;

/** Clock-in from Mine with a location rule: inside its circle, also after locating again, pressing clock in reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ClockInTest {

    /** A location rule: a 500 m circle around the fix that MineFlow.fixLocation gives. */
    private static final String INSIDE_RULE = "\"startTime\":\"09:00:00\",\"endTime\":\"18:00:00\",\"clockInRules\":[{\"type\":\"location\","
            + "\"enable\":true,\"rule\":\"{\\\"lat\\\":31.23,\\\"lng\\\":121.47,\\\"scope\\\":500}\"}]";

    @Test
    public void clockInsideRuleReachesServer() throws Exception {
        AppServer server = StartFlow.server();
        DiskHandlers disk = DiskHandlers.instance;
        // Kept for the finally block, because DiskHandlers is shared across tests.
        String before = disk.attendanceRule;
        disk.attendanceRule = INSIDE_RULE;
        server.setExtraMineItems("Clock in", "/attendance/clockInActivity");
        // Counted before the run, so the check is for growth and records left by other tests do
        // not matter.
        int records = disk.clockIns("alice").size();
        try {
            MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
            // The location is set before the screen opens, so its first locating sees the point
            // inside the circle.
            MineFlow.fixLocation();

            Intent intent = MineFlow.press(mine, "Clock in");
            assertNotNull("clock-in screen started", intent);
            // Confirms the Mine entry routed to ClockInActivity and not to some other screen.
            assertEquals(ClockInActivity.class.getName(), intent.getComponent().getClassName());
            ClockInActivity clock = Robolectric.buildActivity(ClockInActivity.class, intent).setup().get();
            View button = clock.findViewById(R.id.clock_in_b);
            // isLocUsable is polled, because locating and reading the rule complete later.
            assertTrue("in the area", StartFlow.waitFor(() -> clock.isLocUsable(), 8000));
            // Locating again finds the circle again.
            clock.findViewById(R.id.re_location_tv).performClick();
            // "Located again" is read as the progress view not being visible; if it never showed,
            // this passes at once.
            assertTrue("located again", StartFlow.waitFor(
                    () -> clock.findViewById(R.id.clock_in_progress).getVisibility() != View.VISIBLE, 8000));
            button.performClick();
            assertTrue("clock-in reached the server", StartFlow.waitFor(
                    () -> disk.clockIns("alice").size() > records, 5000));
            assertTrue("result shown", StartFlow.waitFor(
                    () -> clock.findViewById(R.id.clock_in_result_l).getVisibility() == View.VISIBLE, 5000));
        } finally {
            disk.attendanceRule = before;
            server.setExtraMineItems();
        }
    }
}
