/*
 * Drives the app's web screen in Robolectric, where the shadow WebView loads nothing itself.
 * Helpers reach a page either through Mine, Settings and Legal documents or through EduWebUtils.
 * They then play the engine's part by fetching the URL over HTTP and firing onPageStarted and
 * onPageFinished on the app's WebViewClient. Tests check which JS bridges the view registered for
 * the page's host, call a bridge as a page would and read the script the app evaluated in reply,
 * drive the file chooser, and sign in through a login page named in the server config. Server
 * settings a test changes are put back in finally blocks.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.wizards.LoginActivity;
import com.prirora.ui.prefs.user.LegalDocumentActivity;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.common.util.ServiceProvider;

import app.router.EduWebUtils;
import app.util.AppConstants;
import appserver.AppServer;

/**
 * Web pages in the app's web screen (Mine -> Settings -> Legal documents), a JS bridge call, and
 * sign-in through the login page the server's config names.
 */
@RunWith(RobolectricTestRunner.class)
public class EduWebTest {

    /** From the start to the privacy policy page, loaded as the browser engine would. */
    private static MyeWebView openPrivacyPolicy() throws Exception {
        Intent intent = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "Settings");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
        // The result is dropped. After the click below, element 0 of the next call is taken as the
        // legal documents screen's intent.
        StartFlow.startedIntents();
        settings.findViewById(R.id.lin_legal_document).performClick();
        Intent legalIntent = StartFlow.startedIntents().get(0);
        LegalDocumentActivity legal = Robolectric.buildActivity(LegalDocumentActivity.class, legalIntent).setup().get();
        legal.findViewById(R.id.lin_privacy_policy).performClick();
        // Waits up to 3000 ms for the web screen's intent, passing a fresh list. A null result
        // fails the assertion that follows.
        Intent web = StartFlow.awaitStarted(EduWebActivity.class, 3000, new ArrayList<>());
        assertNotNull("web screen started", web);
        return load(web);
    }

    /** The web screen of that intent, its page loaded as the browser engine would. */
    private static MyeWebView load(Intent web) throws Exception {
        EduWebActivity activity = Robolectric.buildActivity(EduWebActivity.class, web).setup().get();
        // The web view is searched for under the content root, since the layout may nest it at any
        // depth.
        MyeWebView view = find(activity.findViewById(android.R.id.content));
        // The host's part (the engine): wait for the app's JS-domain list, fetch the page, report it.
        StartFlow.waitFor(() -> JsDomainsBean.getInstance(activity).isDomainValid(AppServer.DEFAULT_HOST), 5000);
        String url = shadowOf(view).getLastLoadedUrl();
        // The shadow view only records the URL, so it is fetched directly. Any status other than
        // 200 fails before a page event is fired.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Started comes before finished, the order in which a real engine reports a load.
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        return view;
    }

    /**
     * Searches depth-first in child order and returns the first MyeWebView. A leaf that is not a
     * ViewGroup fails the loop condition at once, and null comes back when nothing matches.
     */
    private static MyeWebView find(View v) {
        if (v instanceof MyeWebView) {
            return (MyeWebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MyeWebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void privacyPolicyOpensInWebScreen() throws Exception {
        MyeWebView view = openPrivacyPolicy();
        assertEquals(StartFlow.server().baseUrl() + "/policy/privacy.html", shadowOf(view).getLastLoadedUrl());
        assertTrue("page served", StartFlow.server().requestLog().contains("GET /policy/privacy.html"));
        // The account bridge is expected only when the page's host is on the JS-domain list.
        assertTrue("bridges for an allowed host", shadowOf(view).getJavascriptInterface("account") != null);
    }

    @Test
    public void accountBridgeAnswersThePage() throws Exception {
        MyeWebView view = openPrivacyPolicy();
        MyeBridge account = (MyeBridge) shadowOf(view).getJavascriptInterface("account");
        // Calls the bridge as a page's script would, with the current page URL and the callback id
        // cb7.
        account.asyncEnqueue("getAccountUrl", shadowOf(view).getLastLoadedUrl(), "{}", "cb7");
        assertTrue("result handed to the page's callback", StartFlow.waitFor(() -> {
            String js = shadowOf(view).getLastEvaluatedJavascript();
            // The reply must be a _dispatchResult script for cb7 whose payload holds the register
            // page path.
            return js != null && js.startsWith("_dispatchResult(\"cb7\"") && js.contains("/page/register.html");
        }, 3000));
    }

    @Test
    public void pageOfOtherHostGetsNoBridges() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        StartFlow.startedIntents();
        // The page is on a traffic. subdomain of the server host with the same port, so it is
        // still served but its host is not the listed one.
        EduWebUtils.startWithPost("http://traffic." + AppServer.DEFAULT_HOST + ":" + StartFlow.PORT + "/page/news.html", "News");
        Intent web = StartFlow.awaitStarted(EduWebActivity.class, 3000, new ArrayList<>());
        MyeWebView view = load(web);
        assertTrue("page served", StartFlow.server().requestLog().contains("GET /page/news.html"));
        assertNull("no bridges off the JS-domain list", shadowOf(view).getJavascriptInterface("account"));
    }

    @Test
    public void linkToHostNotAllowedGetsNoAnswer() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        // The product allows pages of the server's own host only.
        StartFlow.server().setJsDomains(app.util.ServerConfig.guid, AppServer.DEFAULT_HOST);
        StartFlow.startedIntents();
        EduWebUtils.startWithPost(StartFlow.server().baseUrl() + "/page/links.html", "Links");
        MyeWebView view = load(StartFlow.awaitStarted(EduWebActivity.class, 3000, new ArrayList<>()));
        // The engine's part: the page's link to another host is fetched and reported.
        String other = "http://traffic." + AppServer.DEFAULT_HOST + ":" + StartFlow.PORT + "/page/news.html";
        // After the allowed page has loaded, the engine reports a navigation to the other host,
        // which is first checked to answer 200.
        assertEquals(200, ((HttpURLConnection) new URL(other).openConnection()).getResponseCode());
        shadowOf(view).getWebViewClient().onPageStarted(view, other, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, other);
        String id = WebFlow.callAsync(view, "account", "getAccountUrl", "{}");
        // Waits 1000 ms for a _dispatchResult with that id; null means none was evaluated in time.
        assertNull("no answer to a page off the JS-domain list", WebFlow.awaitResult(view, id, 1000));
    }

    @Test
    public void imageInputOffersCameraAProviderUri() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/profile.html");
        MyeWebView view = WebFlow.webView(page);
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.CAMERA);
        // The folders of this test's app: the statics still hold the first test's, whose files are gone.
        AppConstants.init();
        StartFlow.startedIntents();
        // The engine's part: the page's <input type="file" accept="image/*"> is tapped.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> { }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // The condition never holds, so this is a fixed 300 ms pause for background work to start
        // its intent.
        StartFlow.waitFor(() -> false, 300);
        Intent chooser = StartFlow.startedIntents().get(0);
        // The camera intent is the first of the chooser's extra initial intents.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // From Android 7 on a file:// URI handed to the camera app stops the app at the start.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    /**
     * A plain intent carrying only key_url, not built by EduWebUtils, must make setup throw
     * SecurityException.
     */
    @Test(expected = SecurityException.class)
    public void webScreenWithoutGrantRefuses() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        Robolectric.buildActivity(EduWebActivity.class, new Intent(StartFlow.app(), EduWebActivity.class)
                .putExtra("key_url", StartFlow.server().baseUrl() + "/page/news.html")).setup();
    }

    @Test
    public void webLoginPageSignsIn() throws Exception {
        AppServer server = StartFlow.server();
        server.setLoginUrl(server.baseUrl() + "/page/login.html");
        try {
            StartFlow.forgetEarlierTests();
            List<Intent> seen = new ArrayList<>();
            // Intents started during launch are collected in seen, and the later awaits read from
            // that same list.
            Robolectric.buildActivity(HomeActivity.class, StartFlow.launchAndAgree(seen)).setup();
            Intent login = StartFlow.awaitStarted(LoginActivity.class, 5000, seen);
            assertNotNull("login screen", login);
            Robolectric.buildActivity(LoginActivity.class, login).setup();
            Intent web = StartFlow.awaitStarted(EduWebActivity.class, 3000, seen);
            assertNotNull("web login page opened", web);
            MyeWebView view = load(web);
            assertEquals(server.baseUrl() + "/page/login.html", shadowOf(view).getLastLoadedUrl());
            MyeBridge account = (MyeBridge) shadowOf(view).getJavascriptInterface("account");
            account.asyncEnqueue("login", shadowOf(view).getLastLoadedUrl(),
                    "{\"userName\":\"alice\",\"passWord\":\"alice1\"}", "cb9");
            assertTrue("the page told of the sign-in", StartFlow.waitFor(() -> {
                String js = shadowOf(view).getLastEvaluatedJavascript();
                // The reply is shaped like _dispatchResult("cb9", '...'). The text between its
                // first and last single quote is parsed as JSON, and data.code must be 200.
                return js != null && js.startsWith("_dispatchResult(\"cb9\"")
                        && com.google.gson.JsonParser.parseString(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')))
                        .getAsJsonObject().getAsJsonObject("data").get("code").getAsInt() == 200;
            }, 10000));
            // Beyond the page's answer, the account manager itself must report a login.
            assertTrue("signed in", ServiceProvider.getAccountManager().hasLogin(StartFlow.app()));
        } finally {
            // Reset in finally, so the changed login URL does not carry into later tests on the
            // same server.
            server.setLoginUrl("");
        }
    }
}
