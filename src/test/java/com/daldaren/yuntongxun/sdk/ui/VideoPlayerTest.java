/*
 * Drives the web screen's "video" bridge from the page side and watches for the player fragment it
 * adds and removes. player() finds the fragment by searching the child fragments of each fragment
 * in the activity. The first test starts playback, reads the status through an async call and
 * closes the player. The second opens the page through EduWebUtils and keeps the activity
 * controller. It can then pause the screen and check that a listener registered earlier is
 * answered only after the pause.
 */
package com.daldaren.yuntongxun.sdk.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.router.EduWebUtils;

/**
 * The embedded video player of a web page: the page's script starts it through the "video" bridge,
 * asks its status (playing), and closes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Searches one level deep: the child fragments of each top-level fragment. It returns the
     * first VideoPlayFragment still added, or null. The isAdded check keeps a removed instance
     * from counting as shown.
     */
    private static VideoPlayFragment player(EduWebActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof VideoPlayFragment && c.isAdded()) {
                    return (VideoPlayFragment) c;
                }
            }
        }
        return null;
    }

    @Test
    public void pageStartsAsksAndClosesPlayer() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/course.html");
        MyeWebView view = WebFlow.webView(page);
        String src = StartFlow.server().baseUrl() + "/media/lesson-1.mp4";
        // Cellular playback is allowed first, so the playVideo call that follows runs with it
        // already enabled.
        WebFlow.callSync(view, "video", "playVideoOnCellular", "{\"enable\":true}");
        WebFlow.callSync(view, "video", "playVideo", "{\"src\":\"" + src + "\",\"radio\":1.5}");
        assertTrue("player shown in the page", StartFlow.waitFor(() -> player(page) != null, 3000));

        // callAsync returns the call's id; awaitResult waits up to 3000 ms for the answer to that
        // id and gives null if none comes.
        String status = WebFlow.awaitResult(view, WebFlow.callAsync(view, "video", "getStatus", "{}"), 3000);
        assertNotNull("status answered", status);
        // The status must contain the app's localized "playing" text; the status itself is the
        // failure message.
        assertTrue(status, status.contains(page.getString(R.string.txt_video_status_playing)));

        WebFlow.callAsync(view, "video", "closePlayer", "{}");
        // Closing removes the fragment, so the poll waits until player() no longer finds one.
        assertTrue("player gone", StartFlow.waitFor(() -> player(page) == null, 3000));
    }

    @Test
    public void pauseListenerHearsLaterPause() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        StartFlow.startedIntents();
        EduWebUtils.startWithPost(StartFlow.server().baseUrl() + "/page/course.html", "Page");
        // The controller is kept, rather than only the activity, so the test can pause the screen
        // later.
        ActivityController<EduWebActivity> screen = Robolectric.buildActivity(EduWebActivity.class,
                StartFlow.awaitStarted(EduWebActivity.class, 3000, new ArrayList<>())).setup();
        EduWebActivity page = screen.get();
        MyeWebView view = WebFlow.webView(page);
        // This page was opened by hand, so its content is loaded explicitly before any bridge
        // call.
        WebFlow.load(view);
        WebFlow.callSync(view, "video", "playVideoOnCellular", "{\"enable\":true}");
        WebFlow.callSync(view, "video", "playVideo", "{\"src\":\"" + StartFlow.server().baseUrl() + "/media/lesson-1.mp4\"}");
        assertTrue("player shown in the page", StartFlow.waitFor(() -> player(page) != null, 3000));

        // The listener's call stays open; its answer arrives under this same id only when a pause
        // happens.
        String id = WebFlow.callAsync(view, "video", "addPauseLisener", "{}");
        // 500 ms without an answer shows the listener does not reply at once while the video
        // plays.
        assertNull("no answer while playing", WebFlow.awaitResult(view, id, 500));
        // The user leaves the screen, which pauses the player.
        screen.pause();
        // The answer to the call made before the pause is awaited for up to 3000 ms.
        String paused = WebFlow.awaitResult(view, id, 3000);
        assertNotNull("the page's pause listener told", paused);
        assertTrue(paused, paused.contains(page.getString(R.string.txt_video_status_paused)));
    }
}
