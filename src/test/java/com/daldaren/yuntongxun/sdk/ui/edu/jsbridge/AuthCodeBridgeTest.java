/*
 * Opens an H5 app page as alice and asks its custom bridge for an auth code for leave-app. The
 * test pulls the code out of the dispatched reply and asks the test server whom it was issued to,
 * which must be alice for that app.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appserver.WebHandlers;

/** An H5 app's page asks for its auth code (custom.requestAuthCode) and gets the one the server issued to alice. */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeBridgeTest {

    @Test
    public void pageGetsAuthCodeOfItsApp() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/h5app.html");
        MyeWebView view = WebFlow.webView(page);
        String id = WebFlow.callAsync(view, "custom", "requestAuthCode", "{\"h5AppId\":\"leave-app\"}");
        String result = WebFlow.awaitResult(view, id, 5000);
        assertNotNull("auth code handed to the page", result);
        // \w+ takes the code up to its closing quote.
        Matcher m = Pattern.compile("\"authCode\":\"(\\w+)\"").matcher(result);
        assertTrue(result, m.find());
        // The owner string joins the username and the app id with a space.
        assertEquals("alice leave-app", WebHandlers.instance.authCodeOwner(m.group(1)));
    }
}
