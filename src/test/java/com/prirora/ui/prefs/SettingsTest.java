/*
 * Opens Settings from the Mine page and covers two of its entries against the test server. The
 * update check runs first with no newer version, where only the request for the update URL is
 * awaited. It then runs with a newer version set, where exactly one update dialog must show and
 * its button must open the package address; the server's version is reset in a finally block. The
 * font test opens Settings while the server leaves out the global config section, then presses the
 * larger-font button and reads the saved scale.
 */
package com.prirora.ui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daldaren.yuntongxun.sdk.widgets.UpdateDialog;
import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.ui.prefs.user.FontSizeSettingActivity;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.SettingsHelper;
import appserver.AppServer;

/** The settings hub reached from the Mine page: check for updates (a newer package offered), font size. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private UserSettingActivity openSettings() throws Exception {
        Intent intent = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "Settings");
        assertNotNull("settings started", intent);
        assertEquals(UserSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
    }

    @Test
    public void checkForUpdatesOffersANewerPackage() throws Exception {
        AppServer server = StartFlow.server();
        UserSettingActivity settings = openSettings();
        // No newer package: the check is answered and nothing shows.
        long asked = server.requestLog().stream().filter(r -> r.startsWith("GET /plat/getUrlByGuidAndType/")).count();
        settings.findViewById(R.id.checkForUpdatesLayout).performClick();
        assertTrue("update URL asked", StartFlow.waitFor(() -> server.requestLog().stream()
                .filter(r -> r.startsWith("GET /plat/getUrlByGuidAndType/")).count() > asked, 5000));

        server.setNewestVersion("99.0");
        try {
            settings.findViewById(R.id.checkForUpdatesLayout).performClick();
            assertTrue("newer package offered", StartFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 5000));
            // Counting every update dialog shown, not only the latest, catches a second copy
            // offered by the same press.
            assertEquals("offered once", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).count());
            StartFlow.startedIntents();
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_update).performClick();
            Intent open = StartFlow.startedIntents().get(0);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(server.baseUrl() + "/package/99.0.apk", open.getDataString());
        } finally {
            // Reset even when an assertion fails, so later tests find no newer version on the
            // server.
            server.setNewestVersion("");
        }
    }

    @Test
    public void fontSizeIsSaved() throws Exception {
        // A product config without a global section: the settings screen opens all the same.
        AppServer server = StartFlow.server();
        server.setGlobal(false);
        UserSettingActivity settings;
        try {
            settings = openSettings();
        } finally {
            // The global section is restored right after opening, so only the screen's start-up
            // sees it missing.
            server.setGlobal(true);
        }
        StartFlow.startedIntents();
        settings.findViewById(R.id.lin_change_font_size).performClick();
        Intent intent = StartFlow.startedIntents().get(0);
        FontSizeSettingActivity font = Robolectric.buildActivity(FontSizeSettingActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) font.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) root.getChildAt(1);
        // Found by position: the content root's second child is the row, and that row's fourth
        // child is the larger button, so a layout change moves it.
        Button larger = (Button) row.getChildAt(3);
        larger.performClick();
        assertEquals(1.25f, SettingsHelper.getInstance(font).getFontScale(), 0.001f);
    }
}
