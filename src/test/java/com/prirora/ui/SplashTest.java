/*
 * Checks that a first launch shows the splash pages as well as the home screen and that a tap on
 * the last page closes them. After launchAndAgree the splash intent is looked for among the
 * intents already recorded, and awaited only if missing. The activity is then built, moved to its
 * second page, and the page fragment is polled until its view exists.
 */
package com.prirora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** First launch: the splash pages open over the home screen; tapping the last one closes them. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void firstLaunchShowsSplashOverHome() throws Exception {
        StartFlow.server();
        List<Intent> seen = new ArrayList<>();
        assertNotNull("home screen", StartFlow.launchAndAgree(seen));
        // The launcher starts both screens from a background thread, so the splash may be recorded
        // just after the home screen.
        Intent splashIntent = null;
        for (Intent i : seen) {
            // Intents without a component are skipped; if several match, the last one is used.
            if (i.getComponent() != null && SplashActivity.class.getName().equals(i.getComponent().getClassName())) {
                splashIntent = i;
            }
        }
        if (splashIntent == null) {
            splashIntent = StartFlow.awaitStarted(SplashActivity.class, 5000, seen);
        }
        assertNotNull("splash started; started: " + seen, splashIntent);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        ViewPager pager = splash.findViewById(R.id.pager);
        // Two pages, fixed by the splash images this app has, so index 1 below is the last page.
        assertEquals("one page per splash image", 2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        Fragment[] last = new Fragment[1];
        assertTrue("last page shown", StartFlow.waitFor(() -> {
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
            // page fragment; the one-element array lets the lambda hand the fragment out, since a
            // lambda can only capture effectively final locals.
            last[0] = splash.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
            return last[0] != null && last[0].getView() != null;
        }, 3000));
        assertFalse(splash.isFinishing());
        last[0].getView().findViewById(R.id.splash_image).performClick();
        // Checked right after the click, with no wait, so the splash finishes within the click
        // handling.
        assertTrue("splash closed", splash.isFinishing());
    }
}
