/*
 * Makes the SIP registrar refuse alice's stored password and follows the app's response through to
 * the login screen. The registrar's password is changed before SIP starts, so the first
 * registration fails. The app must then start the logout action exactly once and show the relogin
 * message in its dialog, and the dialog's button must close the screen and open login. The
 * password override is cleared in finally so it does not reach later tests.
 */
package com.daldaren.component.commonlib.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.ui.messages.LogoutActivity;
import com.prirora.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Endpoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.Md5Utils;

/**
 * The session ended by the SIP side: the registrar refuses the password the app holds. A class of
 * its own: the SIP stack lives once per JVM, with the first test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRefusedTest {

    @Test
    public void refusedRegistrationConfirmsThenLogin() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        // The password was changed elsewhere: the registrar refuses the one the app holds.
        String aor = "alice@" + SipFlow.domain();
        // The registrar for this address now expects the MD5 of "changed", so the password the app
        // holds no longer matches.
        Endpoint.setPassword(aor, Md5Utils.md5("changed"));
        try {
            StartFlow.startedIntents();
            // SIP is started only after the password has changed, so the very first registration
            // attempt is refused.
            SipFlow.startBehindLicence();
            List<Intent> seen = new ArrayList<>();
            Intent asked = ForcedOfflineTest.awaitAction(SipManager.ACTION_LOGOUT_ACTIVITY, 15000, seen);
            assertNotNull("asked to sign in again", asked);
            // Registration may be retried, but only one relogin prompt may result; a second would
            // stack another dialog.
            assertEquals("asked once", 1, seen.stream().filter(i -> SipManager.ACTION_LOGOUT_ACTIVITY.equals(i.getAction())).count());
            // Confirms that the logout action resolves to LogoutActivity in the manifest, not only
            // that some intent was sent.
            assertEquals(LogoutActivity.class.getName(), StartFlow.app().getPackageManager()
                    .resolveActivity(asked, 0).activityInfo.name);
            LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, asked).setup().get();
            // The dialog's button is created asynchronously, so the click waits until it exists.
            StartFlow.waitFor(() -> logout.dialog.positiveButton != null, 2000);
            assertEquals(logout.getString(R.string.password_error_relogin), logout.dialog.messageView.getText().toString());
            logout.dialog.positiveButton.performClick();
            assertTrue("closed", logout.isFinishing());
            assertNotNull("login opened", ForcedOfflineTest.awaitAction(SipManager.ACTION_LOGIN_ACTIVITY, 5000, new ArrayList<>()));
        } finally {
            // Passing null removes the override. The SIP stack is shared across the JVM, so
            // without this the changed password would remain in effect for later tests.
            Endpoint.setPassword(aor, null);
        }
    }
}
