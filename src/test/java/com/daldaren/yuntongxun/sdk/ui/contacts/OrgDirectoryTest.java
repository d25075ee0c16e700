/*
 * Checks that the organisation entry in the Contacts header opens the web screen on the directory
 * page URL set on the app server. The URL is set before Contacts opens and cleared in a finally
 * block. The test checks both what the WebView last loaded and the URL passed in the intent.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** The organisation entry of the Contacts header opens the configured directory page in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class OrgDirectoryTest {

    /**
     * Depth-first search that returns the first WebView in child order, or null if the tree has
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void orgEntryOpensDirectoryPage() throws Exception {
        AppServer server = StartFlow.server();
        // The page lives under the server's own base URL, so the URL is known for the comparisons
        // below.
        String orgUrl = server.baseUrl() + "/page/org.html";
        server.setOrgUrl(orgUrl);
        try {
            Fragment tab = ContactsFlow.openContacts();
            View org = ContactsFlow.header(tab, R.id.contact_header_org_layout);
            assertTrue("organisation in the header", org != null && org.getVisibility() == View.VISIBLE);
            EduWebActivity web = ContactsFlow.press(org, EduWebActivity.class);
            // The WebView is searched for from the content root, since its view id is not used.
            WebView page = webView(web.findViewById(android.R.id.content));
            assertTrue("directory page loaded", StartFlow.waitFor(
                    () -> page != null && orgUrl.equals(shadowOf(page).getLastLoadedUrl()), 5000));
            assertEquals(orgUrl, web.getIntent().getStringExtra("key_url"));
        } finally {
            // An empty URL is set back so the setting does not outlast this test.
            server.setOrgUrl("");
        }
    }
}
