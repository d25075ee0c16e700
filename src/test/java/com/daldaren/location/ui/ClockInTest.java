package com.daldaren.location.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.daldaren.component.commonlib.MyApplication;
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

/** Clock-in from Mine with a location rule: inside its circle, pressing clock in reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ClockInTest {

    @Test
    public void clockInsideRuleReachesServer() throws Exception {
        AppServer server = StartFlow.server();
        DiskHandlers disk = DiskHandlers.instance;
        String before = disk.attendanceRule;
        disk.attendanceRule = "\"startTime\":\"09:00:00\",\"endTime\":\"18:00:00\",\"clockInRules\":[{\"type\":\"location\","
                + "\"enable\":true,\"rule\":\"{\\\"lat\\\":31.23,\\\"lng\\\":121.47,\\\"scope\\\":500}\"}]";
        server.setExtraMineItems("Clock in", "/attendance/clockInActivity");
        int records = disk.clockIns("alice").size();
        try {
            MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
            // The host's part: location allowed and a fix near the rule's centre, on the context the
            // app's code holds (set once per JVM, so an earlier test's application when tests share one).
            Application app = (Application) MyApplication.getApp().getContext();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(31.2305);
            here.setLongitude(121.4702);
            here.setTime(System.currentTimeMillis());
            Bundle extras = new Bundle();
            extras.putString("address", "1 Office Road");
            here.setExtras(extras);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            shadowOf(lm).simulateLocation(here);

            Intent intent = MineFlow.press(mine, "Clock in");
            assertNotNull("clock-in screen started", intent);
            assertEquals(ClockInActivity.class.getName(), intent.getComponent().getClassName());
            ClockInActivity clock = Robolectric.buildActivity(ClockInActivity.class, intent).setup().get();
            View button = clock.findViewById(R.id.clock_in_b);
            assertTrue("in the area", StartFlow.waitFor(() -> clock.isLocUsable(), 8000));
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
