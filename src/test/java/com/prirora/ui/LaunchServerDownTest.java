package com.prirora.ui;

import static org.junit.Assert.assertTrue;

import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import appserver.AppServer;

/** First run with the app server down: the launcher closes (no cached config to fall back to). */
@RunWith(RobolectricTestRunner.class)
public class LaunchServerDownTest {

    @Test
    public void firstRunWithoutServerCloses() throws Exception {
        AppServer server = StartFlow.server();
        server.stop();
        try {
            ActivityController<LauncherUI> launcher = StartFlow.launch();
            assertTrue("launcher closes", StartFlow.waitFor(() -> launcher.get().isFinishing(), 20000));
        } finally {
            server.start();
        }
    }
}
