/*
 * Clock-in settings reached from Mine: the clock-in screen's menu opens the settings screen, whose
 * quick clock-in checkbox must start at the stored value and write its toggle straight back to
 * ClockInSettings. A single Wi-Fi scan result is then placed on the shadowed Wi-Fi manager, and
 * the Wi-Fi list opened from settings must show its BSSID. The finally block puts back the switch
 * and the extra Mine items.
 */
package com.daldaren.location.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.location.R;
import com.prirora.MineFlow;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Collections;

import app.location.util.ClockInSettings;
import appserver.AppServer;

/** Clock in -> settings: the quick clock-in switch is kept, and the Wi-Fi list shows the networks around. */
@RunWith(RobolectricTestRunner.class)
public class ClockInSettingsTest {

    @Test
    public void switchKeptAndWifiListed() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("Clock in", "/attendance/clockInActivity");
        // Starts at true so the finally block writes back a value even when the test fails before
        // reading the real one.
        boolean before = true;
        try {
            Intent open = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "Clock in");
            assertNotNull("clock-in screen started", open);
            ClockInActivity clock = Robolectric.buildActivity(ClockInActivity.class, open).setup().get();
            StartFlow.startedIntents();
            // The Robolectric shadow delivers this as a selection of that menu item on the
            // activity.
            shadowOf(clock).clickMenuItem(R.id.clock_in_settings);
            // Returns null when no such screen starts within the wait, which the next line turns
            // into a failure.
            Intent intent = StartFlow.awaitStarted(ClockInSettingsActivity.class, 3000, new ArrayList<>());
            assertNotNull("settings opened", intent);
            ClockInSettingsActivity settings = Robolectric.buildActivity(ClockInSettingsActivity.class, intent).setup().get();
            // Read once the settings screen is set up, so it is the value the checkbox should
            // show.
            before = ClockInSettings.INSTANCE.getQuickClockInWork();
            CheckBox quick = settings.findViewById(R.id.quick_clock_in_work_checkbox);
            assertEquals(before, quick.isChecked());
            // The click toggles the box, and the next assertion needs the new value in
            // ClockInSettings straight away, with no wait.
            quick.performClick();
            assertEquals("switch kept", !before, ClockInSettings.INSTANCE.getQuickClockInWork());

            // The host's part: a network in range of the device the app's code asks.
            WifiManager wifi = (WifiManager) MyApplication.getApp().getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A single scan result with the SSID "Office-5G", a BSSID, no capabilities, level -40
            // and frequency 5180.
            shadowOf(wifi).setScanResults(Collections.singletonList(
                    ShadowScanResult.newInstance("Office-5G", "aa:bb:cc:dd:ee:ff", "", -40, 5180)));
            // The scan result is set before this click, so the list can read it when it opens.
            settings.findViewById(R.id.wifi_list_ll).performClick();
            Intent list = StartFlow.awaitStarted(WifiListActivity.class, 3000, new ArrayList<>());
            assertNotNull("Wi-Fi list opened", list);
            WifiListActivity networks = Robolectric.buildActivity(WifiListActivity.class, list).setup().get();
            RecyclerView rows = networks.findViewById(R.id.recyclerview_list);
            // The row text is matched on the BSSID, not the network name.
            assertTrue("network listed", RowFlow.rows(rows).contains("aa:bb:cc:dd:ee:ff"));
        } finally {
            // Runs even after a failure, so the stored switch does not carry over into later
            // tests.
            ClockInSettings.INSTANCE.setQuickClockInWork(before);
            server.setExtraMineItems();
        }
    }
}
