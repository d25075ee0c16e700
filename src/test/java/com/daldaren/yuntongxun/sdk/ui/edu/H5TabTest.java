/*
 * Adds an H5 tab to the server's home-tab config, starts the app and selects that tab. Its
 * fragment must be an EduWebFragment whose web view loaded the configured URL and, once the page
 * is reported loaded, registered the route bridge. The original tab JSON is restored in finally.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** An H5 home tab of the product config shows its page in the app's web view, with the bridges. */
@RunWith(RobolectricTestRunner.class)
public class H5TabTest {

    @Test
    public void h5TabShowsItsPage() throws Exception {
        AppServer server = StartFlow.server();
        String tabs = server.getTabsJson();
        String url = server.baseUrl() + "/page/campus-news.html";
        // Drops the closing bracket of the array and appends one tab object, so [{...}] becomes
        // [{...},{"id":"9",...}]. This relies on the config ending with ].
        server.setTabsJson(tabs.substring(0, tabs.length() - 1) + ",{\"id\":\"9\",\"name\":\"News\","
                + "\"route\":\"/common/webview\",\"category\":\"H5\",\"url\":\"" + url + "\",\"showMessageNotify\":0,\"isHomePage\":false}]");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            int index = -1;
            // With no break, index ends at the last H5 tab and stays -1 when none exists.
            for (int i = 0; i < home.getTabs().size(); i++) {
                if (home.getTabs().get(i).isH5()) {
                    index = i;
                }
            }
            assertTrue("H5 tab in the home screen", index >= 0);
            home.selectTab(index);
            // Fragments are looked up by the tag home_tab_ followed by the tab position.
            Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + index);
            assertTrue("web page fragment: " + tab, tab instanceof EduWebFragment);
            MyeWebView view = WebFlow.webView(tab.getView());
            assertNotNull("web view in the tab", view);
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
            WebFlow.load(view);
            assertTrue("page served", server.requestLog().contains("GET /page/campus-news.html"));
            assertNotNull("bridges for the page", shadowOf(view).getJavascriptInterface("route"));
        } finally {
            server.setTabsJson(tabs);
        }
    }
}
