/*
 * The test launches the app through launchAndAgree and waits up to 5 s for home to start the login
 * screen. It then clicks register and checks that the first intent started afterwards carries the
 * server base URL plus /page/register.html under key_url.
 */
package com.prirora.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The login screen's register entry opens the register page the server's config names. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerOpensConfiguredPage() throws Exception {
        String base = StartFlow.server().baseUrl();
        StartFlow.forgetEarlierTests();
        List<Intent> seen = new ArrayList<>();
        Robolectric.buildActivity(HomeActivity.class, StartFlow.launchAndAgree(seen)).setup();
        Intent loginIntent = StartFlow.awaitStarted(LoginActivity.class, 5000, seen);
        assertNotNull("login screen", loginIntent);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        assertEquals("register entry shown", View.VISIBLE, login.findViewById(R.id.register_layout).getVisibility());
        // This is called only for its effect and its result is dropped, so the get(0) below reads
        // the intent the register click started rather than an earlier one.
        StartFlow.startedIntents();
        login.findViewById(R.id.btn_register).performClick();
        Intent page = StartFlow.startedIntents().get(0);
        assertEquals(base + "/page/register.html", page.getStringExtra("key_url"));
    }
}
