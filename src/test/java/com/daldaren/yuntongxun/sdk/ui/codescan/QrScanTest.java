/*
 * Feeds camera frames of QR codes to the scan screen and checks where each kind of content goes. A
 * URL opens in the web screen, plain text opens the result screen, and a page's scanQrCode call
 * gets the text back as its answer. A product code scanned from the login screen changes the app's
 * product id. scanFromPage() reaches the scanner through a page's route bridge, and ScanFlow.scan
 * supplies the frame. Where the scanner is started for a result, the test hands that result back
 * to the caller by hand.
 */
package com.daldaren.yuntongxun.sdk.ui.codescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.wizards.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.sip.SipEncryptor;
import appserver.AppServer;

/** QR codes scanned with the camera: a URL opens in the web screen, text is shown, a product code sets the product. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** A page's "scan" button (route.navigateToScan) and the scan screen it opens. */
    private static Intent scanFromPage() throws Exception {
        // Opens a tools page and starts the scan screen through the route bridge. It returns the
        // scanner's intent, or fails if none starts within 3000 ms.
        EduWebActivity page = WebFlow.openPage("/page/tools.html");
        StartFlow.startedIntents();
        WebFlow.callSync(WebFlow.webView(page), "route", "navigateToScan", "{\"title\":\"Scan\"}");
        Intent capture = StartFlow.awaitStarted(MipcaActivityCapture.class, 3000, new ArrayList<>());
        assertNotNull("scan screen started", capture);
        return capture;
    }

    @Test
    public void scannedUrlOpensInWebScreen() throws Exception {
        String url = StartFlow.server().baseUrl() + "/page/event-signup.html";
        // ScanFlow.scan shows the scanner a frame encoding the URL and waits for the screen to
        // finish.
        MipcaActivityCapture capture = ScanFlow.scan(scanFromPage(), url);
        assertTrue("scan screen closed", capture.isFinishing());
        EduWebActivity web = WebFlow.openStarted();
        // The web screen must have loaded exactly the scanned URL.
        assertEquals(url, shadowOf(WebFlow.webView(web)).getLastLoadedUrl());
    }

    @Test
    public void scannedTextShownAsResult() throws Exception {
        // The text is not a URL, so the scan leads to the result screen instead of the web screen.
        ScanFlow.scan(scanFromPage(), "Room 204, projector 3");
        Intent result = StartFlow.awaitStarted(ScanResultActivity.class, 3000, new ArrayList<>());
        assertNotNull("result screen started", result);
        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        assertEquals("Room 204, projector 3", ((TextView) screen.findViewById(R.id.contents_text_view)).getText().toString());
    }

    @Test
    public void pageScanQrCodeGetsTheText() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/checkin.html");
        MyeWebView view = WebFlow.webView(page);
        // The answer to this call only arrives after the scanner returns, so only its id is kept
        // here.
        String id = WebFlow.callAsync(view, "route", "scanQrCode", "{}");
        // A condition that is never true makes this a fixed 300 ms wait, giving the bridge time to
        // start the scanner.
        StartFlow.waitFor(() -> false, 300);
        // The scanner was started for a result, so its result has to be handed back to the page by
        // hand.
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        MipcaActivityCapture scanner = ScanFlow.scan(capture, "seat-17");
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not route results between activities; receiveResult gives the page the
        // scanner's code and data.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        String result = WebFlow.awaitResult(view, id, 3000);
        assertNotNull("scan result handed to the page", result);
        assertTrue(result, result.contains("seat-17"));
    }

    @Test
    public void productCodeFromLoginSetsTheProduct() throws Exception {
        AppServer server = StartFlow.server();
        // Makes the login screen show its scan button; the finally block turns it off again.
        server.setShowScanButton(true);
        try {
            // This test needs the login screen, so it launches through the agreement step instead
            // of signing in. The seen list collects started intents for both awaits.
            StartFlow.forgetEarlierTests();
            List<Intent> seen = new ArrayList<>();
            Intent home = StartFlow.launchAndAgree(seen);
            assertNotNull("home screen opened", home);
            Robolectric.buildActivity(HomeActivity.class, home).setup();
            Intent loginIntent = StartFlow.awaitStarted(LoginActivity.class, 5000, seen);
            assertNotNull("login screen opened", loginIntent);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
            View scan = login.findViewById(com.prirora.R.id.btn_scan);
            // The button is visible only because of the server flag set above.
            assertEquals(View.VISIBLE, scan.getVisibility());
            scan.performClick();
            Intent capture = shadowOf(login).getNextStartedActivityForResult().intent;
            // The product's QR code, as the product console issues it.
            MipcaActivityCapture scanner = ScanFlow.scan(capture, "mcs://" + SipEncryptor.encrypt("campus-42:plugin-7"));
            // The scanner must have accepted the product code with RESULT_OK before the result is
            // passed on.
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
            shadowOf(login).receiveResult(capture, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
            // After the scan the app fetches the config of the scanned product, and its product id
            // becomes campus-42. This is polled for up to 5000 ms.
            assertTrue("config of the scanned product fetched", StartFlow.waitFor(
                    () -> "campus-42".equals(MyApplication.getApp().getProductId()), 5000));
        } finally {
            server.setShowScanButton(false);
        }
    }
}
