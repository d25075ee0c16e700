package com.daldaren.location.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.ui.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import appserver.AppServer;
import appserver.DiskHandlers;

/**
 * Quick clock-in: with the rule the clock-in screen keeps, the app coming back to the foreground in
 * the work window clocks in by itself, and tapping its notice opens the clock-in screen. (A class of
 * its own: the app's foreground state is process-wide.)
 */
@RunWith(RobolectricTestRunner.class)
public class QuickClockInTest {

    @Test
    public void quickClockInWhenAppReturns() throws Exception {
        AppServer server = StartFlow.server();
        DiskHandlers disk = DiskHandlers.instance;
        // The work window is open now: an hour either side of startTime (the rule's times are UTC+8).
        SimpleDateFormat clockTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        clockTime.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        disk.attendanceRule = "\"startTime\":\"" + clockTime.format(new Date()) + "\",\"clockInRules\":[{\"type\":\"location\","
                + "\"enable\":true,\"rule\":\"{\\\"lat\\\":31.23,\\\"lng\\\":121.47,\\\"scope\\\":500}\"}]";
        server.setExtraMineItems("Clock in", "/attendance/clockInActivity");
        MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
        MineFlow.fixLocation();
        // The clock-in screen keeps the rule on the phone; quick clock-in is on by default.
        ActivityController<ClockInActivity> clock = Robolectric.buildActivity(ClockInActivity.class,
                MineFlow.press(mine, "Clock in")).setup();
        assertTrue("rule read", StartFlow.waitFor(() -> clock.get().isLocUsable(), 8000));

        // The app goes to the background and comes back.
        clock.pause().stop();
        clock.restart().resume();
        assertTrue("clocked in by itself", StartFlow.waitFor(() -> disk.clockIns("alice").size() == 1, 8000));

        NotificationManager nm = (NotificationManager) StartFlow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The quick clock-in's notice (id 9), tapped.
        assertTrue("notified", StartFlow.waitFor(() -> shadowOf(nm).getNotification(9) != null, 5000));
        StartFlow.startedIntents();
        shadowOf(nm).getNotification(9).contentIntent.send();
        Intent open = shadowOf(StartFlow.app()).getNextStartedActivity();
        assertNotNull("a screen asked for", open);
        ResolveInfo target = StartFlow.app().getPackageManager().resolveActivity(open, 0);
        assertNotNull("an app screen answers the notice", target);
        assertEquals(ClockInActivity.class.getName(), target.activityInfo.name);
    }
}
