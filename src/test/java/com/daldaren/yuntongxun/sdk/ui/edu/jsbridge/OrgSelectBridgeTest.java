/*
 * Points the test server's organisation-selection address at a page of its own, then has a meeting
 * page make an asynchronous contacts.selectContactsV3 bridge call with JSON options. It builds the
 * activity that call started and checks the URL it loads: the configured address, with the call's
 * options turned into a query string. The finally block sets the address back to empty so that
 * later tests see the server as before.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page picks people from the organisation (contacts.selectContactsV3): the configured
 * organisation selection page opens with the page's options.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgSelectBridgeTest {

    @Test
    public void orgSelectionPageOpensWithOptions() throws Exception {
        // The selection URL is built from the server's base URL so the assertion at the end can
        // compare the full URL exactly.
        String orgSelect = StartFlow.server().baseUrl() + "/page/org-select.html";
        StartFlow.server().setOrgSelectUrl(orgSelect);
        try {
            EduWebActivity page = WebFlow.openPage("/page/meeting-invite.html");
            WebFlow.callAsync(WebFlow.webView(page), "contacts", "selectContactsV3",
                    "{\"single\":true,\"exclude\":true,\"dept\":\"sales\"}");
            // The condition is never true, so waitFor just waits out 300 ms, giving the
            // asynchronous call time to start the activity before the shadow is asked for it.
            StartFlow.waitFor(() -> false, 300);
            Intent org = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(EduWebActivity.class.getName(), org.getComponent().getClassName());
            EduWebActivity orgPage = Robolectric.buildActivity(EduWebActivity.class, org).setup().get();
            WebFlow.load(WebFlow.webView(orgPage));
            // The query keeps the options in the order they appear in the JSON: single, exclude,
            // dept.
            assertEquals(orgSelect + "?single=true&exclude=true&dept=sales",
                    shadowOf(WebFlow.webView(orgPage)).getLastLoadedUrl());
        } finally {
            StartFlow.server().setOrgSelectUrl("");
        }
    }
}
