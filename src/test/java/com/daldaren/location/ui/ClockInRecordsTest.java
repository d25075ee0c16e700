/*
 * Clock-in records from the Mine screen, with the server's data held in the shared DiskHandlers
 * instance. The first test makes one record from a minute ago alice's only one and expects its
 * formatted time on the clock-in screen. The second gives alice and bob a record each, signs in as
 * each in turn and expects the record stored locally under that account's key. Both change the
 * attendance rule, the record lists and the extra Mine items, and put them back in finally blocks
 * so later tests see the earlier state.
 */
package com.daldaren.location.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.daldaren.component.commonlib.db.home.entity.TVersion;
import com.daldaren.location.R;
import com.google.gson.JsonObject;
import com.prirora.MineFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.ClockInDateUtils;
import appserver.AppServer;
import appserver.DiskHandlers;

/** Clock in from Mine: today's clock-in record on the server is shown with its time. */
@RunWith(RobolectricTestRunner.class)
public class ClockInRecordsTest {

    @Test
    public void todaysRecordShown() throws Exception {
        AppServer server = StartFlow.server();
        DiskHandlers disk = DiskHandlers.instance;
        // Kept so the finally block can put back the rule that other tests rely on.
        String rule = disk.attendanceRule;
        // The rule is a run of JSON members without outer braces, and the location rule's own
        // "rule" is a JSON string escaped a second time: a 500 circle around 31.23, 121.47.
        disk.attendanceRule = "\"startTime\":\"09:00:00\",\"endTime\":\"18:00:00\",\"clockInRules\":[{\"type\":\"location\","
                + "\"enable\":true,\"rule\":\"{\\\"lat\\\":31.23,\\\"lng\\\":121.47,\\\"scope\\\":500}\"}]";
        // Seconds, one minute back: 120500 ms gives 120 s, minus 60 gives 60.
        long seconds = System.currentTimeMillis() / 1000 - 60;
        JsonObject record = new JsonObject();
        record.addProperty("clockInTime", seconds);
        record.addProperty("type", "location");
        // The list object held by DiskHandlers is changed in place, so the server answers with
        // whatever it holds; its earlier contents are copied for restoring.
        List<JsonObject> records = disk.clockIns("alice");
        List<JsonObject> earlier = new ArrayList<>(records);
        // Clearing first makes the new record the only one the server returns for alice.
        records.clear();
        records.add(record);
        // Adds a "Clock in" entry to Mine that routes to the clock-in screen; the no-argument call
        // in finally removes it.
        server.setExtraMineItems("Clock in", "/attendance/clockInActivity");
        try {
            // press gives the Intent that the Mine entry started, or null when nothing started.
            Intent open = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "Clock in");
            assertNotNull("clock-in screen started", open);
            ClockInActivity clock = Robolectric.buildActivity(ClockInActivity.class, open).setup().get();
            // The expected text uses the same resource and formatter as the app, so it does not
            // depend on a locale's time format.
            String shown = clock.getString(R.string.clock_in_success_time, ClockInDateUtils.INSTANCE.formatHourAndMin(seconds));
            // The whole decor view tree is searched, so the text may sit in any view on the
            // screen.
            assertTrue("record shown", StartFlow.waitFor(
                    () -> StartFlow.viewTree(clock.getWindow().getDecorView()).contains(shown), 8000));
        } finally {
            // Restored in place, because DiskHandlers keeps this same list object.
            records.clear();
            records.addAll(earlier);
            disk.attendanceRule = rule;
            server.setExtraMineItems();
        }
    }

    /** A second account signed in after the first keeps its records under its own name. */
    @Test
    public void secondAccountRecordsKeptUnderItsName() throws Exception {
        AppServer server = StartFlow.server();
        DiskHandlers disk = DiskHandlers.instance;
        String rule = disk.attendanceRule;
        // This rule has no clockInRules, so these records carry no location rule.
        disk.attendanceRule = "\"startTime\":\"09:00:00\",\"endTime\":\"18:00:00\"";
        JsonObject record = new JsonObject();
        // A single JsonObject is added to both lists, and the finally block removes that same
        // object from each.
        record.addProperty("clockInTime", System.currentTimeMillis() / 1000 - 60);
        record.addProperty("type", "location");
        disk.clockIns("alice").add(record);
        disk.clockIns("bob").add(record);
        server.setExtraMineItems("Clock in", "/attendance/clockInActivity");
        try {
            for (String[] account : new String[][]{{"alice", "alice1"}, {"bob", "bob123"}}) {
                // Runs before each sign-in, the first included, so both passes start from the same
                // state.
                StartFlow.forgetEarlierTests();
                Intent open = MineFlow.press(MineFlow.openMine(StartFlow.startToHome(account[0], account[1]).get()), "Clock in");
                // The activity is not kept; only what it leaves in the local table is checked.
                Robolectric.buildActivity(ClockInActivity.class, open).setup();
                // The local key joins the prefix and the account name, e.g. "clockin_record_bob",
                // and must hold a record for today.
                assertTrue(account[0] + "'s records kept", StartFlow.waitFor(() -> TVersion.queryClockInRecord(
                        "clockin_record_" + account[0], ClockInDateUtils.INSTANCE.getCurrentDay()) != null, 8000));
            }
        } finally {
            disk.clockIns("alice").remove(record);
            disk.clockIns("bob").remove(record);
            disk.attendanceRule = rule;
            server.setExtraMineItems();
        }
    }
}
