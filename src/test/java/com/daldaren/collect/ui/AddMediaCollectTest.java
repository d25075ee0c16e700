/*
 * Tests adding photo and voice collects through My collection's add screen against the local
 * server. openCollects and openAdder reach the add screen from Mine; each test then fills it,
 * presses the right button, waits for the screen to finish, and checks the stored collect through
 * collectOnServer and the upload it links through uploadKept. The photo test also checks the list
 * shows an image row after the collection screen resumes; the voice test checks the recorded
 * length sent.
 */
package com.daldaren.collect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.collect.R;
import com.daldaren.collect.widget.RecordAudioDialogFragment;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.share.ui.CircleTest;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** My collection "+": a note of a photo picked in the album, or of a recorded voice, is uploaded and kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddMediaCollectTest {

    /** Mine -> my collection -> "+": the collection screen and the add screen it starts. */
    private static ActivityController<MyCollectActivity> openCollects(AppServer server) throws Exception {
        // The My collection entry exists in Mine only while the screen is opened and built;
        // finally removes it again even if a step fails.
        server.setExtraMineItems("My collection", "/collect/myCollectActivity");
        try {
            Intent open = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "My collection");
            assertNotNull("collection opened", open);
            return Robolectric.buildActivity(MyCollectActivity.class, open).setup();
        } finally {
            server.setExtraMineItems();
        }
    }

    private static ActivityController<AddCollectActivity> openAdder(MyCollectActivity collects) {
        // The add screen is started from the options item with ADD_MENU_ID, and its start intent
        // is awaited for three seconds before being built.
        collects.onOptionsItemSelected(new RoboMenuItem(MyCollectActivity.ADD_MENU_ID));
        Intent add = StartFlow.awaitStarted(AddCollectActivity.class, 3000, new ArrayList<>());
        assertNotNull("add screen opened", add);
        return Robolectric.buildActivity(AddCollectActivity.class, add).setup();
    }

    /** The collectContent of the account's one collect of that type on the server. */
    private static String collectOnServer(String msgType) throws Exception {
        String collects = CircleTest.postAs("alice", "alice1", "/api/queryAllCollects", "");
        String content = null;
        // Every collect of the account is scanned and the last one whose msgType matches wins;
        // with none, the assertion fails showing the whole response.
        for (JsonElement e : JsonParser.parseString(collects).getAsJsonObject().getAsJsonArray("data")) {
            if (msgType.equals(e.getAsJsonObject().get("msgType").getAsString())) {
                content = e.getAsJsonObject().get("collectContent").getAsString();
            }
        }
        assertNotNull(msgType + " collect kept: " + collects, content);
        return content;
    }

    /** The upload the content links is kept on the server. */
    private static void uploadKept(AppServer server, String content) throws Exception {
        // Only the first /disk/file/ path with a lowercase hex id in the content is fetched; its
        // GET must answer 200 with a non-empty body, and an error status makes getInputStream
        // throw, so the test fails then too.
        Matcher file = Pattern.compile("/disk/file/[0-9a-f]+").matcher(content);
        assertTrue("collect links its upload: " + content, file.find());
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + file.group()).openConnection();
        try (InputStream in = get.getInputStream()) {
            assertTrue("uploaded file kept", get.getResponseCode() == 200 && in.readAllBytes().length > 0);
        }
    }

    @Test
    public void pickedImageCollectedAndListed() throws Exception {
        AppServer server = StartFlow.server();
        ImageChooserTest.cameraPhoto("note");
        ActivityController<MyCollectActivity> c = openCollects(server);
        AddCollectActivity adder = openAdder(c.get()).get();

        adder.findViewById(R.id.iv_collect_add_image).performClick();
        // A one-slot array lets the polling lambda keep the found request, since locals it
        // captures must be effectively final.
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        assertTrue("album opened", StartFlow.waitFor(() -> {
            ShadowActivity.IntentForResult r;
            // Started-for-result requests are drained until one targets ImageChooserActivity;
            // others taken on the way are dropped, and once a request is found later polls stop
            // draining.
            while (pick[0] == null && (r = shadowOf(adder).getNextStartedActivityForResult()) != null) {
                if (r.intent.getComponent() != null
                        && ImageChooserActivity.class.getName().equals(r.intent.getComponent().getClassName())) {
                    pick[0] = r;
                }
            }
            return pick[0] != null;
        }, 3000));
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, pick[0].intent).setup().get();
        ImageChooserTest.onlyPhotoCell(chooser).findViewById(com.daldaren.yuntongxun.sdk.R.id.image_chooser_image_checkbox).performClick();
        chooser.findViewById(com.daldaren.yuntongxun.sdk.R.id.btn_right).performClick();
        // The chooser's result is delivered to the add screen by hand, with the original request
        // intent so it matches the pending request.
        shadowOf(adder).receiveResult(pick[0].intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue("photo shown", StartFlow.waitFor(() -> adder.findViewById(R.id.iv_collect_img).getVisibility() == View.VISIBLE, 3000));

        adder.findViewById(R.id.btn_right).performClick();
        assertTrue("add screen closed", StartFlow.waitFor(adder::isFinishing, 10000));
        // The request log must show the photo went through the recent sendFile upload before the
        // stored collect is checked.
        assertTrue("image uploaded", server.requestLog().contains("POST /disk/recent/sendFile"));
        uploadKept(server, collectOnServer("image/jpeg"));

        // The collection screen is paused and resumed before its list is read, as when the add
        // screen above it closes.
        c.pause().resume();
        ListView list = c.get().findViewById(R.id.my_collect_lv);
        assertTrue("image collect listed", StartFlow.waitFor(() -> {
            // Each adapter position gets a fresh row view from getView, so rows outside the
            // visible area are checked too; one visible image block is enough.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getView(i, null, list).findViewById(R.id.collect_img_llyt).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        }, 8000));
    }

    @Test
    public void recordedVoiceCollected() throws Exception {
        AppServer server = StartFlow.server();
        // The audio permission is granted before the collection and add screens exist.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MyCollectActivity> c = openCollects(server);
        ActivityController<AddCollectActivity> a = openAdder(c.get());
        AddCollectActivity adder = a.get();

        adder.findViewById(R.id.iv_collect_add_audio).performClick();
        RecordAudioDialogFragment[] rec = new RecordAudioDialogFragment[1];
        // The recording dialog is looked up by its fragment tag and counts as shown only once its
        // dialog exists.
        assertTrue("recording shown", StartFlow.waitFor(() -> (rec[0] = (RecordAudioDialogFragment)
                adder.getSupportFragmentManager().findFragmentByTag("RecordAudioDialogFragment")) != null
                && rec[0].getDialog() != null, 3000));
        // The microphone's part: what the recorder wrote, two seconds of it.
        Files.write(new File(rec[0].getMAudioFilePath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // Each pass advances the main looper one second, waits for the duration text to read 00:01
        // and then 00:02, and pauses and resumes the add screen; the dialog must still be showing
        // afterwards.
        for (String shown : new String[]{"00:01", "00:02"}) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TextView time = rec[0].getDialog().findViewById(R.id.tv_record_audio_duration);
            assertTrue("recording for " + shown, StartFlow.waitFor(() -> shown.equals(time.getText().toString()), 3000));
            // Another screen comes over the recording and goes again; the recording goes on.
            a.pause().resume();
            assertTrue("still recording", rec[0].getDialog() != null && rec[0].getDialog().isShowing());
        }
        // The dialog's record icon is pressed to finish, and the add screen must then show its
        // voice block.
        rec[0].getDialog().findViewById(R.id.iv_record_audio).performClick();
        assertTrue("voice shown", StartFlow.waitFor(() -> adder.findViewById(R.id.collect_audio_layout).getVisibility() == View.VISIBLE, 3000));

        adder.findViewById(R.id.btn_right).performClick();
        assertTrue("add screen closed", StartFlow.waitFor(adder::isFinishing, 10000));
        String content = collectOnServer("audio/basic");
        uploadKept(server, content);
        // Two seconds passed on the looper, so the length read from the stored content must be 2.
        assertEquals("voice seconds", 2, HttpMessageUtils.getDataFromMessageBody(content));
    }
}
