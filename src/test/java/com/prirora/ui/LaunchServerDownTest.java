/*
 * Checks how the launcher behaves when the app server is not reachable. The first test stops the
 * server before any run, so with no config cached the launcher must finish; the second completes
 * one run with the server up, then launches again with it stopped and expects the home screen.
 * Both restart the server in finally, so later tests find it running.
 */
package com.prirora.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prirora.home.HomeActivity;

import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** The app server down: a first run closes (no cached config), a later run starts from the cached config. */
@RunWith(RobolectricTestRunner.class)
public class LaunchServerDownTest {

    @Test
    public void firstRunWithoutServerCloses() throws Exception {
        AppServer server = StartFlow.server();
        server.stop();
        try {
            ActivityController<LauncherUI> launcher = StartFlow.launch();
            // Finishing is polled for up to 20 s, which leaves time for the failed config request
            // to end.
            assertTrue("launcher closes", StartFlow.waitFor(() -> launcher.get().isFinishing(), 20000));
        } finally {
            server.start();
        }
    }

    @Test
    public void laterRunWithoutServerUsesCachedConfig() throws Exception {
        AppServer server = StartFlow.server();
        List<Intent> seen = new ArrayList<>();
        // This first run agrees in the privacy dialog and reaches the home screen, which leaves a
        // config for the next run to use.
        assertNotNull("first run reaches home", StartFlow.launchAndAgree(seen));
        server.stop();
        try {
            StartFlow.launch();
            assertNotNull("home from the cached config", StartFlow.awaitStarted(HomeActivity.class, 20000, seen));
        } finally {
            server.start();
        }
    }
}
