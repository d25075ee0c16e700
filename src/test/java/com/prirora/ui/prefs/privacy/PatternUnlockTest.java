/*
 * Saves a pattern for alice and turns the lock on, then resumes the home screen so it opens the
 * lock screen in confirm mode. A shared helper sets up that confirm screen. The test shows that a
 * wrong pattern is refused and the saved one unlocks. It then goes through forget: the account
 * password opens a fresh lock screen, a new pattern is drawn twice and saved, and its result is
 * handed back so the home screen starts again.
 */
package com.prirora.ui.prefs.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prirora.ui.prefs.PatternLockTest;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.app.CloudApplicationLike;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.privacy.lock.PrivacySettingsUtils;
import app.util.SettingsHelper;

/** Privacy pattern lock: the home screen asks for the saved pattern; "forget" sets a new one. */
@RunWith(RobolectricTestRunner.class)
public class PatternUnlockTest {

    /**
     * Turns cell numbers into cells with row i / 3 and column i % 3, so 5 becomes row 1, column 2.
     */
    private static List<LockPatternView.Cell> cells(int... indexes) {
        List<LockPatternView.Cell> list = new ArrayList<>();
        for (int i : indexes) {
            list.add(LockPatternView.Cell.of(i / 3, i % 3));
        }
        return list;
    }

    /** The home screen resumed while locked: the confirm screen it opens, set up and ready. */
    private static LockPatternActivity confirmScreen(ActivityController<HomeActivity> home, Intent[] asked) {
        // Marks the app as locked before the resume, which is what makes the home screen ask for
        // the pattern.
        PrivacySettingsUtils.lockPattern(home.get());
        StartFlow.startedIntents();
        // Pausing and resuming runs the home screen's resume step again, now with the lock in
        // place.
        home.pause().resume();
        asked[0] = StartFlow.awaitStarted(LockPatternActivity.class, 3000, new ArrayList<>());
        assertNotNull("home asks for the pattern", asked[0]);
        // The extra must be true, which marks the lock screen as checking the saved pattern rather
        // than setting one.
        assertTrue(asked[0].getBooleanExtra(PrivacySettingsUtils.EXTRA_TO_CONFIRM_LOCK_PATTERN, false));
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, asked[0]).setup().get();
        LockPatternView view = lock.findViewById(R.id.lockPattern);
        StartFlow.waitFor(() -> view.getWidth() > 0, 2000);
        return lock;
    }

    @Test
    public void savedPatternUnlocksAndForgetSetsANewOne() throws Exception {
        ActivityController<HomeActivity> home = StartFlow.startToHome("alice", "alice1");
        PrivacySettingsUtils.savePattern(home.get(), cells(0, 1, 2, 5, 8));
        // The pattern and the on flag are written directly, so no settings screens are needed to
        // reach a locked state.
        SettingsHelper.getInstance(home.get()).putBoolean(PrivacySettingsUtils.PREF_TURN_ON_LOCK_PATTERN, true);

        // A wrong pattern is refused, the saved one unlocks and the home screen stays.
        Intent[] asked = new Intent[1];
        LockPatternActivity lock = confirmScreen(home, asked);
        LockPatternView view = lock.findViewById(R.id.lockPattern);
        PatternLockTest.draw(view, 0, 3, 6, 7);
        StartFlow.waitFor(() -> false, 300);
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.privacy_pattern_msg_unlock_pwd_error),
                ((TextView) lock.findViewById(R.id.headerText)).getText().toString());
        // Waits over two seconds after the refusal before the next try, so the saved pattern is
        // not drawn while the refused one is still being handled.
        StartFlow.waitFor(() -> false, 2200);
        PatternLockTest.draw(view, 0, 1, 2, 5, 8);
        StartFlow.waitFor(lock::isFinishing, 1000);
        assertTrue("unlocked", CloudApplicationLike.getInstance().isPatternUnlocked());
        // The result is handed to the home screen by hand, and the home screen must keep running
        // once unlocked.
        shadowOf(home.get()).receiveResult(asked[0], shadowOf(lock).getResultCode(), null);
        assertFalse(home.get().isFinishing());

        // Forgotten: the account's password opens the pattern screen to set a new one.
        lock = confirmScreen(home, asked);
        lock.findViewById(R.id.footerText).performClick();
        Intent forgetIntent = StartFlow.awaitStarted(ForgetPatternPwdActivity.class, 3000, new ArrayList<>());
        assertNotNull("forget opens the password screen", forgetIntent);
        ForgetPatternPwdActivity forget = Robolectric.buildActivity(ForgetPatternPwdActivity.class, forgetIntent).setup().get();
        ((EditText) forget.findViewById(R.id.et_password)).setText("alice1");
        forget.findViewById(R.id.btn_login).performClick();
        Intent setIntent = StartFlow.awaitStarted(LockPatternActivity.class, 3000, new ArrayList<>());
        assertNotNull("a right password opens the pattern screen", setIntent);
        // The forget screen stays open while the new pattern is set; only the result handed to it
        // below leads back to the home screen.
        assertFalse("waits for the new pattern", forget.isFinishing());
        LockPatternActivity set = Robolectric.buildActivity(LockPatternActivity.class, setIntent).setup().get();
        LockPatternView setView = set.findViewById(R.id.lockPattern);
        StartFlow.waitFor(() -> setView.getWidth() > 0, 2000);
        PatternLockTest.draw(setView, 6, 4, 2, 5);
        // The same four-cell pattern is drawn twice, with a pause between the two, so the second
        // drawing is taken as the confirmation.
        StartFlow.waitFor(() -> false, 1200);
        PatternLockTest.draw(setView, 6, 4, 2, 5);
        StartFlow.waitFor(set::isFinishing, 1000);
        assertTrue("new pattern saved", PrivacySettingsUtils.isPatternCorrect(set, cells(6, 4, 2, 5)));
        shadowOf(forget).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertNotNull("back to the home screen",
                StartFlow.awaitStarted(HomeActivity.class, 3000, new ArrayList<>()));
    }
}
