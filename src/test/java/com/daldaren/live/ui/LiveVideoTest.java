/*
 * Drives a live page through its script bridge: the page enables cellular playback, asks the
 * "live" bridge to play an rtmp stream on the test server's host, and the test opens the player's
 * danmaku list from its control bar. One danmaku is then sent through the bridge and must become
 * the list's only row. The shown helper finds the fragments at each step and is also used by
 * RtmpPublishTest.
 */
package com.daldaren.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.ui.rtmp.DmListFragment;
import com.daldaren.live.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Watching a live stream from a web page: the page's script opens the live player through the
 * "live" bridge and sends a danmaku, which the viewer's danmaku list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    /** The added fragment of that class on the page or inside one of its fragments, or null. */
    static <T extends Fragment> T shown(EduWebActivity page, Class<T> cls) {
        // Top-level fragments are searched first, then each one's direct children; deeper
        // fragments are never visited, and the first match in manager order wins.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Requiring isAdded skips a fragment that is still listed but no longer added, so a
            // player being removed does not count as shown.
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(c) && c.isAdded()) {
                    return cls.cast(c);
                }
            }
        }
        // No match gives null; callers poll this until it turns non-null.
        return null;
    }

    @Test
    public void streamShowsPagesDanmaku() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/live.html");
        MyeWebView view = WebFlow.webView(page);
        WebFlow.callSync(view, "video", "playVideoOnCellular", "{\"enable\":true}");
        WebFlow.callSync(view, "live", "playVideo", "{\"src\":\"rtmp://" + StartFlow.server().baseUrl()
                .replaceFirst("^https?://", "") + "/live/lesson\",\"radio\":1.7}");
        assertTrue("live player shown", StartFlow.waitFor(() -> shown(page, LiveVideoFragment.class) != null, 3000));
        // Looked up again because the lambda above only tests for presence and keeps nothing.
        LiveVideoFragment player = shown(page, LiveVideoFragment.class);
        // The danmaku list is reached through the player's own control, not through the bridge.
        player.getView().findViewById(R.id.control_danmaku_list).performClick();
        assertTrue("danmaku list shown", StartFlow.waitFor(() -> shown(page, DmListFragment.class) != null, 3000));

        // This bridge call takes the danmaku as plain text rather than JSON.
        WebFlow.callSync(view, "live", "showOneDm", "hello everyone");
        // The list's id comes from the basicres module's resources, where DmListFragment lives.
        android.widget.ListView list = shown(page, DmListFragment.class).getView()
                .findViewById(com.daldaren.basicres.R.id.pull_refresh_list);
        // Requiring exactly one row means the list must start empty, so a danmaku shown twice
        // would also fail.
        assertTrue("danmaku listed", StartFlow.waitFor(() -> list.getAdapter().getCount() == 1, 3000));
        // The row item's string form must be the sent text itself.
        assertEquals("hello everyone", String.valueOf(list.getAdapter().getItem(0)));
    }
}
