/*
 * Walks the avatar change from the Mine page. Tapping the head opens a menu; its album entry
 * starts the image chooser, and picking the photo starts the crop. Each screen is built from the
 * intent its predecessor started, and its result is handed back with receiveResult. The home
 * screen is then recreated in landscape while the upload runs, with uncaught exceptions collected.
 * The test checks the upload request and the saved avatar URL, that the server serves the uploaded
 * bytes, and that the URL survives a new sign-in.
 */
package com.daldaren.yuntongxun.sdk.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserTest;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.mine.MineFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config5.CommonConfig;
import app.util.SettingsHelper;
import appserver.AppServer;

/** Mine page avatar: tapped, a photo picked from the album and cropped, uploaded and kept as the user's head. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAvatarTest {

    /**
     * Depth-first search for the first TextView whose text equals the given string; a view that is
     * not a ViewGroup fails the loop condition at once, and null means no match anywhere below.
     */
    private static TextView label(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = label(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen started for a result of that class, skipping others. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        StartFlow.waitFor(() -> {
            ShadowActivity.IntentForResult r;
            // Every started-for-result intent read here is consumed, so ones for other classes are
            // dropped; polling stops once the wanted class is found or after 3000 ms, when null is
            // returned.
            while (found[0] == null && (r = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (r.intent.getComponent() != null && cls.getName().equals(r.intent.getComponent().getClassName())) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        }, 3000);
        return found[0];
    }

    @Test
    public void pickedPhotoBecomesAvatar() throws Exception {
        AppServer server = StartFlow.server();
        ImageChooserTest.cameraPhoto("me");

        ActivityController<HomeActivity> homeScreen = StartFlow.startToHome("alice", "alice1");
        HomeActivity home = homeScreen.get();
        MineFragment mine = MineFlow.openMine(home);
        View head = mine.getView().findViewById(R.id.user_header_img);
        assertNotNull("avatar on the Mine page", head);
        head.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView album = label(menu.getWindow().getDecorView(), home.getString(R.string.select_from_album));
        assertNotNull("album entry", album);
        ((View) album.getParent()).performClick();

        ShadowActivity.IntentForResult pick = startedForResult(home, ImageChooserActivity.class);
        assertNotNull("gallery opened", pick);
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, pick.intent).setup().get();
        ImageChooserTest.onlyPhotoCell(chooser).findViewById(R.id.image_chooser_image_grid_item).performClick();

        ShadowActivity.IntentForResult cropAsk = startedForResult(chooser, CropImageActivity.class);
        assertNotNull("crop started", cropAsk);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropAsk.intent).setup().get();
        // The crop's result code and intent go back to the chooser, which must then finish and
        // return its own result to home.
        shadowOf(chooser).receiveResult(cropAsk.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue("gallery closed", chooser.isFinishing());
        shadowOf(home).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // The phone turned while the upload runs: the home screen is made anew.
        String url = server.baseUrl() + "/avatar/alice";
        // Exceptions from any thread during the rotation are collected here instead of ending the
        // run, and the previous handler is put back in finally.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            RuntimeEnvironment.setQualifiers("+land");
            // Recreates the home activity under the landscape qualifier while the upload may still
            // be in flight.
            homeScreen.configurationChange();
            assertTrue("avatar uploaded", StartFlow.waitFor(() -> server.requestLog().contains("POST /api/setAvatar"), 8000));
            assertTrue("new avatar kept", StartFlow.waitFor(() -> url.equals(SettingsHelper.getInstance(home,
                    CommonConfig.UserInfoPrefs.INSTANCE).getString(CommonConfig.UserInfoPrefs.LAST_LOGIN_AVATAR)), 5000));
            assertEquals(url, UserProfile.getUserProfileById("alice").getHeadUrl());
            // Gives late exceptions up to a second to arrive before the list is checked to be
            // empty; the wait's result is ignored.
            StartFlow.waitFor(() -> !uncaught.isEmpty(), 1000);
            assertEquals("no crash", "[]", uncaught.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        // The server serves the uploaded image and answers it as the head after signing in again.
        byte[] uploaded = Files.readAllBytes(Paths.get(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath()));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals("served as uploaded", uploaded, in.readAllBytes());
        }
        // After StartFlow.forgetEarlierTests, a fresh sign-in and Mine page must still give the
        // uploaded URL as the head.
        StartFlow.forgetEarlierTests();
        MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
        assertTrue("head after signing in again", StartFlow.waitFor(() ->
                url.equals(UserProfile.getUserProfileById("alice").getHeadUrl()), 5000));
    }
}
