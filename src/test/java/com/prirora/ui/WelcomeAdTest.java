/*
 * Checks the welcome ad across two starts: the first signed-in start must save the ad image to
 * AppConstants.AD_IMAGE_PATH, and the next launch must start AdActivity showing it. The ad intent
 * is awaited only after the second home screen is set up.
 */
package com.prirora.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppConstants;

/** The ad the server's config names is fetched at the first start and shown at the next one. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdTest {

    @Test
    public void nextStartShowsWelcomeAd() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        // Up to 10 s for the download to finish, since the file appears in the background after
        // the home screen opens.
        assertTrue("ad image fetched", StartFlow.waitFor(() -> new File(AppConstants.AD_IMAGE_PATH).exists(), 10000));
        List<Intent> seen = new ArrayList<>();
        Intent home = StartFlow.launchAndAgree(seen);
        assertNotNull("home screen again", home);
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent ad = StartFlow.awaitStarted(AdActivity.class, 3000, seen);
        assertNotNull("welcome ad started; started: " + seen, ad);
        AdActivity screen = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        assertFalse("ad shown", screen.isFinishing());
        // A non-null drawable shows the saved image was actually loaded into the view, not just
        // that the screen opened.
        assertNotNull("ad image", ((ImageView) screen.findViewById(R.id.img_welcome)).getDrawable());
    }
}
