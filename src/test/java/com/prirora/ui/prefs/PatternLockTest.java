/*
 * Turns the privacy pattern lock on from Settings and draws patterns on the lock screen with
 * synthetic touches. The draw helper turns cell numbers into a down, some moves and an up at cell
 * centres. The test draws a too-short pattern, a valid one, a different one and the first one
 * again, checking the header after each. It then checks the stored pattern and, once the result is
 * handed to the privacy screen, the on preference.
 */
package com.prirora.ui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.ui.prefs.privacy.LockPatternActivity;
import com.prirora.ui.prefs.privacy.LockPatternView;
import com.prirora.ui.prefs.privacy.PrivacyMainActivity;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.privacy.lock.PrivacySettingsUtils;
import app.util.SettingsHelper;

/** Privacy pattern lock: turned on in Settings, a pattern drawn twice sets it, also after a mistake. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /** Draws a pattern through those cells (0-8, row by row) on the view. */
    public static void draw(LockPatternView view, int... cells) {
        // The view is treated as a square three-by-three grid; on a view 300 pixels wide each cell
        // is 100 wide, and cell 5 (row 1, column 2) is touched at x 250, y 150.
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * size;
            float y = (cells[i] / 3 + 0.5f) * size;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share the down time t and are spaced 50 ms apart, so the view sees one
            // continuous gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
            if (i == cells.length - 1) {
                // The up comes 10 ms after the last move at the same point, which ends the
                // gesture.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void mistakesAreFollowedByFreshTries() throws Exception {
        UserSettingActivity settings = MineFlow.openSettings();
        PrivacyMainActivity privacy = MineFlow.pressAndStart(settings.findViewById(R.id.privacyLayout),
                PrivacyMainActivity.class).get();
        StartFlow.startedIntents();
        privacy.findViewById(R.id.privacy_turn_on_pattern_chckbox).performClick();
        Intent asked = StartFlow.awaitStarted(LockPatternActivity.class, 3000, new ArrayList<>());
        assertNotNull("turning the lock on asks for a pattern", asked);
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, asked).setup().get();
        LockPatternView view = lock.findViewById(R.id.lockPattern);
        TextView header = lock.findViewById(R.id.headerText);
        // Touch positions are worked out from the width, so drawing waits until the view has been
        // laid out.
        StartFlow.waitFor(() -> view.getWidth() > 0, 2000);

        draw(view, 0, 1, 2);
        assertEquals(lock.getString(R.string.privacy_pattern_msg_choose_within_4points), header.getText().toString());
        draw(view, 0, 1, 2, 5, 8);
        assertEquals(lock.getString(R.string.privacy_pattern_msg_choose_again), header.getText().toString());
        draw(view, 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.privacy_pattern_msg_choose_twice_and_diff), header.getText().toString());
        // After the mismatch, drawing the first pattern again finishes the lock, so the first
        // valid choice is still the one being confirmed.
        draw(view, 0, 1, 2, 5, 8);
        assertTrue("set", lock.isFinishing());
        assertTrue("pattern saved", PrivacySettingsUtils.isPatternCorrect(lock, Arrays.asList(
                LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2),
                LockPatternView.Cell.of(1, 2), LockPatternView.Cell.of(2, 2))));
        // The lock screen's result is handed to the privacy screen by hand, which then sets the
        // lock preference checked below.
        shadowOf(privacy).receiveResult(asked, shadowOf(lock).getResultCode(), null);
        assertTrue("lock on", SettingsHelper.getInstance(privacy).getBoolean(PrivacySettingsUtils.PREF_TURN_ON_LOCK_PATTERN));
    }
}
