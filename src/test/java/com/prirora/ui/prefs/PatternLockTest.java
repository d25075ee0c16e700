package com.prirora.ui.prefs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.ui.prefs.privacy.LockPatternActivity;
import com.prirora.ui.prefs.privacy.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.privacy.lock.PrivacySettingsUtils;

/** Privacy pattern lock: drawing the same pattern twice sets it. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /** Draws a pattern through those cells (0-8, row by row) on the view. */
    public static void draw(LockPatternView view, int... cells) {
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * size;
            float y = (cells[i] / 3 + 0.5f) * size;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void patternSetTwiceIsSaved() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class,
                new Intent(StartFlow.app(), LockPatternActivity.class)).setup().get();
        LockPatternView view = lock.findViewById(R.id.lockPattern);
        StartFlow.waitFor(() -> view.getWidth() > 0, 2000);
        draw(view, 0, 1, 2, 5, 8);
        StartFlow.waitFor(() -> false, 1200);
        draw(view, 0, 1, 2, 5, 8);
        StartFlow.waitFor(() -> false, 300);
        assertTrue("pattern saved", PrivacySettingsUtils.isPatternCorrect(lock, Arrays.asList(
                LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2),
                LockPatternView.Cell.of(1, 2), LockPatternView.Cell.of(2, 2))));
    }
}
