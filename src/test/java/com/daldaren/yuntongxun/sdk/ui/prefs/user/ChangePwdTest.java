/*
 * Robolectric tests of the change-password screen, run against the test server from StartFlow. The
 * helper fillIn registers carol on that server and signs her in to the home screen. It then walks
 * Mine -> Settings to the change screen and submits the three field values. Each test then checks
 * the screen, the latest toast and either the server's user record or its request log. The success
 * test changes carol's password on the server and sets it back to carol1 at its end.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.prefs.user.UserSettingActivity;
import com.prirora.wizards.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.common.util.ServiceProvider;
import appserver.AppServer;

/** Mine -> Settings -> change password: the stand-in keeps the new one, the old one no longer signs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {

    /** Signs carol in, opens the change-password screen from Settings and fills it in. */
    private ChangePwdActivity fillIn(String old, String fresh, String confirm) throws Exception {
        StartFlow.server().addUser("carol", "carol1", "Carol");
        StartFlow.forgetEarlierTests();
        // press returns the intent that the Settings item starts, and the settings screen is built
        // from it on the next line.
        Intent intent = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("carol", "carol1").get()), "Settings");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
        // Called once and its result dropped, so the first entry of the next call is the intent
        // started by the click on the change-password row.
        StartFlow.startedIntents();
        settings.findViewById(R.id.changePwdLayout).performClick();
        Intent change = StartFlow.startedIntents().get(0);
        // Fails unless the row click started the change-password screen.
        assertEquals(ChangePwdActivity.class.getName(), change.getComponent().getClassName());
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, change).setup().get();
        ((EditText) pwd.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) pwd.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) pwd.findViewById(R.id.et_new_pwd_confirm)).setText(confirm);
        // Submitting happens inside the helper, so every caller gets a screen that has already
        // tried the change.
        pwd.findViewById(R.id.btn_change).performClick();
        return pwd;
    }

    @Test
    public void changedPasswordReachesServer() throws Exception {
        AppServer server = StartFlow.server();
        ChangePwdActivity pwd = fillIn("carol1", "carolNew9", "carolNew9");
        // The latest toast text goes into the failure message, so a refusal message shows if the
        // screen does not finish within 10 s.
        assertTrue("screen closed after change; toast: " + ShadowToast.getTextOfLatestToast(),
                StartFlow.waitFor(pwd::isFinishing, 10000));
        // The new password is read straight off the server's record for carol.
        assertEquals("carolNew9", server.user("carol").password);

        // Signed out (the screens of that: AccountExitTest), then the old password tried.
        ServiceProvider.getAccountManager().logout();
        // A fresh login screen is built after logout, and signIn submits the old password carol1.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartFlow.signIn(login, "carol", "carol1");
        // Waits for at least two requests ending in the loginProfile or oauth2 paths. They are
        // counted over the whole log rather than from a starting index.
        assertTrue("old password asked", StartFlow.waitFor(() -> server.requestLog().stream()
                .filter(r -> r.endsWith("/api/users/loginProfile") || r.endsWith("/api/oauth2")).count() >= 2, 10000));
        // Passes only if no HomeActivity start is seen within 3000 ms, meaning the old password
        // did not sign in.
        assertNull("old password refused", StartFlow.awaitStarted(HomeActivity.class, 3000, new ArrayList<>()));
        // Puts carol's password back to carol1, the one fillIn signs her in with.
        server.user("carol").password = "carol1";
    }

    @Test
    public void mismatchedConfirmationStaysLocal() throws Exception {
        // The log length is taken first, so the final check looks only at requests made by this
        // test.
        int from = StartFlow.server().requestLog().size();
        ChangePwdActivity pwd = fillIn("carol1", "carolNew9", "carolNew8");
        // The condition is never true, so this is a fixed 500 ms pause for the toast and any
        // request to appear.
        StartFlow.waitFor(() -> false, 500);
        // The mismatch message must be the latest toast, compared with the screen's own string
        // resource.
        assertEquals(pwd.getString(R.string.new_password_is_not_equal), ShadowToast.getTextOfLatestToast());
        assertFalse("screen stays", pwd.isFinishing());
        // Only the log entries from index from onward are searched for a modifyPassword request.
        assertFalse("nothing sent", StartFlow.server().requestLog().subList(from, StartFlow.server().requestLog().size())
                .stream().anyMatch(r -> r.endsWith("/modifyPassword")));
    }
}
