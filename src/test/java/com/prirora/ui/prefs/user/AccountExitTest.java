/*
 * Reaches Settings from the Mine page after clearing state left by earlier tests, and checks three
 * ways out. Signing out and closing the account must open the login screen and leave no login.
 * Quitting must send the exit broadcast and finish Settings. Dialogs are found as the newest
 * matching fragment of the settings screen, and each choice is confirmed with the confirmation
 * dialog's negative button.
 */
package com.prirora.ui.prefs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.wizards.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import com.daldaren.component.commonlib.sipapi.SipManager;
import app.common.util.ServiceProvider;

/** Leaving from Mine -> Settings: sign out, quit the app, close the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountExitTest {

    private UserSettingActivity openSettings() throws Exception {
        StartFlow.forgetEarlierTests();
        Intent intent = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "Settings");
        assertNotNull("settings started", intent);
        return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
    }

    /** The newest dialog of that type the settings screen shows. */
    private static <T extends BasicDialog> T dialog(UserSettingActivity s, Class<T> type) {
        // A short pause first, so a dialog shown by the click just made is already among the
        // fragments.
        StartFlow.waitFor(() -> false, 200);
        List<Fragment> list = s.getSupportFragmentManager().getFragments();
        // Scanning from the end returns the newest match; asked for BasicDialog, this finds the
        // confirmation even while the list dialog, which is also a BasicDialog, is still present.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (type.isInstance(list.get(i))) {
                return type.cast(list.get(i));
            }
        }
        // When nothing matches, the test fails with the name of the dialog type.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void chooseExitOption(UserSettingActivity s, int position) {
        s.findViewById(R.id.exitLayout).performClick();
        ListView list = dialog(s, ListDialog.class).listView;
        // Position 0 is sign out and 1 is quit, as the tests below use them.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Started intents are cleared just before confirming, so awaitLogin only sees what the
        // confirmation starts.
        StartFlow.startedIntents();
        dialog(s, BasicDialog.class).negativeButton.performClick();
    }

    private static Intent awaitLogin() {
        Intent login = StartFlow.awaitStarted(LoginActivity.class, 3000, new java.util.ArrayList<>());
        assertNotNull("login screen opened", login);
        return login;
    }

    @Test
    public void signOutGoesToLogin() throws Exception {
        UserSettingActivity settings = openSettings();
        chooseExitOption(settings, 0);
        awaitLogin();
        assertFalse("signed out", ServiceProvider.getAccountManager().hasLogin(settings));
    }

    @Test
    public void quitClosesScreensAndExits() throws Exception {
        UserSettingActivity settings = openSettings();
        chooseExitOption(settings, 1);
        // The "quitting" message shows for one second before the exit runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue("exit broadcast", StartFlow.waitFor(() -> shadowOf(StartFlow.app()).getBroadcastIntents()
                .stream().anyMatch(i -> SipManager.ACTION_EXIT.equals(i.getAction())), 3000));
        assertTrue("settings closed", settings.isFinishing());
    }

    @Test
    public void closeAccountGoesToLogin() throws Exception {
        UserSettingActivity settings = openSettings();
        settings.findViewById(R.id.lin_close_account).performClick();
        StartFlow.startedIntents();
        dialog(settings, BasicDialog.class).negativeButton.performClick();
        assertEquals(LoginActivity.class.getName(), awaitLogin().getComponent().getClassName());
        // Closing the account must reach the server as a request to /api/cardProperties.
        assertTrue("close asked", StartFlow.server().requestLog().stream().anyMatch(r -> r.endsWith("/api/cardProperties")));
        assertFalse("signed out", ServiceProvider.getAccountManager().hasLogin(settings));
    }
}
