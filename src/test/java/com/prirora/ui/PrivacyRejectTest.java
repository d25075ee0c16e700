package com.prirora.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.config5.CommonConfig;
import app.util.SettingsHelper;

/** First run, the privacy policy rejected: the launcher closes and no home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRejectTest {

    @Test
    public void rejectClosesApp() throws Exception {
        StartFlow.server();
        // As on a fresh install: an earlier test of this JVM may have agreed already.
        SettingsHelper.getInstance(StartFlow.app(), CommonConfig.BasicPrefs.INSTANCE)
                .putBoolean(CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC, true);
        ActivityController<LauncherUI> launcher = StartFlow.launch();
        AlertDialog dialog = StartFlow.awaitPrivacyDialog(launcher);
        assertNotNull("privacy dialog", dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue("launcher closed", StartFlow.waitFor(() -> launcher.get().isFinishing(), 3000));
        List<Intent> seen = new ArrayList<>();
        assertNull("no home screen", StartFlow.awaitStarted(HomeActivity.class, 1000, seen));
    }
}
