/*
 * Publishes from a web page: with camera and microphone granted, the "live" bridge's start call
 * carries an rtmp address on the test server's host, which opens the publisher's settings
 * fragment. Clicking its start layout must bring up the second publisher fragment, whose status
 * text must come to read the app's "living" string. Fragments are found with LiveVideoTest.shown,
 * and each step waits for the one before it.
 */
package com.daldaren.live.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldaren.live.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Publishing a live stream from a web page: the page's script opens the publisher's settings
 * through the "live" bridge, and "start" begins streaming to the page's rtmp address.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpPublishTest {

    @Test
    public void pageStartsPublishing() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/live.html");
        // Both permissions are granted before the bridge call, so the publisher runs with camera
        // and microphone already allowed.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MyeWebView view = WebFlow.webView(page);
        WebFlow.callSync(view, "live", "start", "{\"src\":\"rtmp://" + StartFlow.server().baseUrl()
                .replaceFirst("^https?://", "") + "/live/my-lesson\"}");
        assertTrue("publisher settings shown", StartFlow.waitFor(() -> LiveVideoTest.shown(page, RtmpPublishFragment.class) != null, 3000));
        // This click is what leads from the settings fragment to the publishing fragment awaited
        // next.
        LiveVideoTest.shown(page, RtmpPublishFragment.class).getView().findViewById(R.id.start_publish_layout).performClick();

        assertTrue("publisher shown", StartFlow.waitFor(() -> LiveVideoTest.shown(page, RtmpPublishFragment2.class) != null, 3000));
        TextView status = LiveVideoTest.shown(page, RtmpPublishFragment2.class).getView().findViewById(R.id.live_status_tv);
        // The expected text is read from the app's own resources, so the check follows whatever
        // the string resource holds.
        String living = page.getString(R.string.txt_living);
        // contentEquals compares the characters of the view's CharSequence directly; the failure
        // message carries the status last shown.
        assertTrue("streaming: " + status.getText(), StartFlow.waitFor(() -> living.contentEquals(status.getText()), 5000));
    }
}
