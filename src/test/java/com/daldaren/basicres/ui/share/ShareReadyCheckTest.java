/*
 * Starts the app without signing in and shares a link; the share screen reports not ready and asks
 * for the login action. The test checks that the manifest resolves this action to LoginActivity,
 * then signs in on that screen and waits for home. A second share is then ready.
 */
package com.daldaren.basicres.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.share.ui.ShareToCircleActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.wizards.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A share from another app before sign-in opens the login screen; after sign-in it is ready. */
@RunWith(RobolectricTestRunner.class)
public class ShareReadyCheckTest {

    /**
     * Builds the share screen the way the system share sheet would, with a plain-text SEND intent
     * holding a link on the test server.
     */
    private static ShareToCircleActivity shareLink() throws Exception {
        // As the system share sheet hands a link from a browser to the app (the manifest's SEND filter).
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, StartFlow.server().baseUrl() + "/page/news.html")
                .setClass(StartFlow.app(), ShareToCircleActivity.class);
        // Called with its result discarded before each share, so the started intents read
        // afterwards come from this share.
        StartFlow.startedIntents();
        return Robolectric.buildActivity(ShareToCircleActivity.class, send).setup().get();
    }

    @Test
    public void shareBeforeSignInOpensLogin() throws Exception {
        StartFlow.server();
        StartFlow.forgetEarlierTests();
        List<Intent> seen = new ArrayList<>();
        // Launches home through the launch intent without signing in; seen collects the screens
        // started from here on, and the sign-in wait below reuses it.
        Robolectric.buildActivity(HomeActivity.class, StartFlow.launchAndAgree(seen)).setup();
        StartFlow.startedIntents();

        assertFalse("not ready before sign-in", shareLink().isShareReady);
        Intent login = null;
        // If the login action was started more than once, the last one is kept.
        for (Intent i : StartFlow.startedIntents()) {
            if (SipManager.ACTION_LOGIN_ACTIVITY.equals(i.getAction())) {
                login = i;
            }
        }
        assertNotNull("login screen asked for", login);
        // Resolving through the package manager checks that the manifest maps the action to
        // LoginActivity, not just that the action string was sent.
        ResolveInfo target = StartFlow.app().getPackageManager().resolveActivity(login, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);

        // Robolectric needs an explicit class; the copy keeps the action and extras of the intent
        // the share started.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(login).setClass(StartFlow.app(), LoginActivity.class)).setup().get();
        StartFlow.signIn(screen, "alice", "alice1");
        // Waits up to 20000 ms for the home screen that follows sign-in.
        assertNotNull("signed in", StartFlow.awaitStarted(HomeActivity.class, 20000, seen));
        assertTrue("ready after sign-in", shareLink().isShareReady);
    }
}
