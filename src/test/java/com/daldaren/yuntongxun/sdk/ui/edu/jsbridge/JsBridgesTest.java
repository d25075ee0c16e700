/*
 * Each test opens a page of the app's web screen as alice through WebFlow and calls one bridge
 * handler the way a page script does. callSync runs enqueue on a separate thread and returns its
 * reply, while callAsync returns an id whose _dispatchResult script is awaited. The test then
 * checks an effect outside the page, such as a deleted cache file, a started activity with the
 * right extras, a camera intent, a downloaded file or the reply's contents. Media the app fetches
 * is registered on the test server first, and activities that need a result get it through
 * Robolectric's shadow activity.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daldaren.basicres.ui.VoiceRecordPreviewActivity;
import com.daldaren.clouddisk.ui.NetDiskFileDetailActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.PlayVideoActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.router.EduWebUtils;
import app.util.AppConstants;
import appserver.WebHandlers;

/** A page of the app's web screen calls each JS bridge as its script does, and sees the effect. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgesTest {

    /**
     * StartFlow.server() is called first for its side effect, ahead of registering the bytes. The
     * returned URL serves them under /media/.
     */
    private static String media(String name, byte[] data) throws Exception {
        StartFlow.server();
        WebHandlers.instance.putMedia(name, data);
        return StartFlow.server().baseUrl() + "/media/" + name;
    }

    private static byte[] png() {
        // An 8 by 8 bitmap is enough for a decodable image; PNG is lossless, so the quality of 100
        // is ignored.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void appUtilsClearCacheEmptiesImageCache() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/settings.html");
        // nanoTime makes the name unique, so a file left from another run cannot stand in for this
        // one.
        File cached = new File(AppConstants.IMAGE_CACHE_DIR, "cached-" + System.nanoTime() + ".jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // callSync returns null if the bridge call does not finish within its 5000 ms wait, so a
        // non-null reply shows the handler answered.
        String reply = WebFlow.callSync(WebFlow.webView(page), "appUtils", "clearCache", "{}");
        assertNotNull("page got an answer", reply);
        assertFalse("image cache emptied", cached.exists());
    }

    @Test
    public void customUserInfoAnswersAfterCamera() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/profile.html");
        MyeWebView view = WebFlow.webView(page);
        String id = WebFlow.callAsync(view, "custom", "getUserInfo2", "{}");
        // Fixed 300 ms pause for the handler to start the camera.
        StartFlow.waitFor(() -> false, 300);
        // The camera is started for a result, so it is read from the page's shadow rather than
        // through StartFlow.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's part: a photo taken, its thumbnail in "data".
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        String result = WebFlow.awaitResult(view, id, 3000);
        assertNotNull("user info handed to the page", result);
        // The reply must hold both the userName key and the city value Hangzhou.
        assertTrue(result, result.contains("userName") && result.contains("Hangzhou"));
    }

    @Test
    public void routeNavigateToWebOpensThePage() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/portal.html");
        StartFlow.startedIntents();
        String url = StartFlow.server().baseUrl() + "/page/notice-board.html";
        // The reply is ignored; the effect checked is the newly started web screen.
        WebFlow.callSync(WebFlow.webView(page), "route", "navigateToWeb",
                "{\"url\":\"" + url + "\",\"title\":\"Notices\"}");
        EduWebActivity next = WebFlow.openStarted();
        assertEquals(url, shadowOf(WebFlow.webView(next)).getLastLoadedUrl());
        // The title passed in the params becomes the new screen's name.
        assertEquals("Notices", next.getName());
        assertTrue("page served", StartFlow.server().requestLog().contains("GET /page/notice-board.html"));
    }

    @Test
    public void imageOpenImageShowsPhotoFullScreen() throws Exception {
        String url = media("photo-" + System.nanoTime() + ".png", png());
        EduWebActivity page = WebFlow.openPage("/page/album.html");
        StartFlow.startedIntents();
        // The single URL is both the photo to show and the whole list.
        WebFlow.callSync(WebFlow.webView(page), "image", "openImage",
                "{\"url\":\"" + url + "\",\"urlList\":[\"" + url + "\"]}");
        Intent preview = StartFlow.awaitStarted(PreviewPhotosActivity.class, 3000, new ArrayList<>());
        assertNotNull("photo viewer started", preview);
        PreviewPhotosActivity viewer = Robolectric.buildActivity(PreviewPhotosActivity.class, preview).setup().get();
        ImageView[] image = new ImageView[1];
        // Polls for up to 5000 ms until the first ImageView in the viewer's window has a drawable.
        assertTrue("photo downloaded and shown", StartFlow.waitFor(() -> {
            image[0] = findImage(viewer.getWindow().getDecorView());
            return image[0] != null && image[0].getDrawable() != null;
        }, 5000));
    }

    /**
     * Uses the same depth-first search as the web view helpers, but returns the first ImageView.
     */
    private static ImageView findImage(View v) {
        if (v instanceof ImageView) {
            return (ImageView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = findImage(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void audioPlayDownloadsAndOpensPlayer() throws Exception {
        String name = "voice-" + System.nanoTime() + ".amr";
        // The bytes are the AMR header text plus filler, enough for a non-empty download.
        String url = media(name, "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
        EduWebActivity page = WebFlow.openPage("/page/lesson.html");
        StartFlow.startedIntents();
        WebFlow.callSync(WebFlow.webView(page), "audio", "play", "{\"src\":\"" + url + "\"}");
        Intent player = StartFlow.awaitStarted(VoiceRecordPreviewActivity.class, 5000, new ArrayList<>());
        assertNotNull("voice player started", player);
        String path = player.getStringExtra("audio_file_path");
        // The player gets the local path of the download, which must end with the served name and
        // not be empty.
        assertTrue("recording downloaded to " + path, path.endsWith(name) && new File(path).length() > 0);
    }

    @Test
    public void videoPreviewPlaysFullScreen() throws Exception {
        // This URL is not registered with putMedia; only the URI set on the VideoView is compared.
        String url = StartFlow.server().baseUrl() + "/media/lesson-1.mp4";
        EduWebActivity page = WebFlow.openPage("/page/course.html");
        StartFlow.startedIntents();
        WebFlow.callSync(WebFlow.webView(page), "video", "previewVideoFullScreen", "{\"src\":\"" + url + "\"}");
        Intent play = StartFlow.awaitStarted(PlayVideoActivity.class, 3000, new ArrayList<>());
        assertNotNull("video screen started", play);
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        VideoView videoView = video.findViewById(R.id.videoView);
        assertEquals(url, shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void videoRecordHandsCameraAProviderUri() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/course.html");
        // Both permissions are granted before the call.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The folders of this test's app: the statics still hold the first test's, whose files are gone.
        AppConstants.init();
        StartFlow.startedIntents();
        // The call id is not needed, as only the started intent is checked.
        WebFlow.callAsync(WebFlow.webView(page), "video", "record", "{}");
        StartFlow.waitFor(() -> false, 300);
        Intent camera = StartFlow.startedIntents().get(0);
        // The first intent started after the drain must be a video capture.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // From Android 7 on a file:// URI handed to the camera app stops the app at the start.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void videoCurrentDurationAnswersThePage() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/course.html");
        String reply = WebFlow.callSync(WebFlow.webView(page), "video", "getVideoCurrentDuration", "{}");
        assertNotNull("page got an answer", reply);
        com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(reply).getAsJsonObject();
        assertEquals(0, json.get("code").getAsInt());
        // Zero is expected while no player has been started.
        assertEquals("no player started yet", 0, json.get("data").getAsLong());
    }

    @Test
    public void cloudDiskPreviewFileOpensAndDownloads() throws Exception {
        String name = "minutes-" + System.nanoTime() + ".txt";
        String url = media(name, "Minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        EduWebActivity page = WebFlow.openPage("/page/files.html");
        StartFlow.startedIntents();
        WebFlow.callSync(WebFlow.webView(page), "cloudDisk", "previewFile",
                "{\"id\":\"f1\",\"name\":\"" + name + "\",\"url\":\"" + url + "\",\"size\":22}");
        Intent detail = StartFlow.awaitStarted(NetDiskFileDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("file screen started", detail);
        NetDiskFileDetailActivity file = Robolectric.buildActivity(NetDiskFileDetailActivity.class, detail).setup().get();
        assertEquals(name, ((TextView) file.findViewById(com.daldaren.clouddisk.R.id.net_disk_file_name)).getText().toString());
        // isExists is polled for up to 5000 ms while the download runs.
        assertTrue("file downloaded", StartFlow.waitFor(file::isExists, 5000));
    }

    @Test
    public void contactsSelectionHandsPickedFriendToPage() throws Exception {
        ContactsTabTest.asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        // Bob becomes alice's friend on the server and in the synced local list, so the picker can
        // show him.
        ContactsFlow.syncFriends(ContactsFlow.openContacts(), "bob");
        StartFlow.startedIntents();
        EduWebUtils.startWithPost(StartFlow.server().baseUrl() + "/page/meeting-invite.html", "Invite");
        EduWebActivity page = WebFlow.openStarted();
        MyeWebView view = WebFlow.webView(page);
        // single false allows several picks, and exclude true is passed as a page would pass it.
        String id = WebFlow.callAsync(view, "contacts", "selectContactsV2", "{\"single\":false,\"exclude\":true}");
        StartFlow.waitFor(() -> false, 300);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // The page activity starts the picker for a result, and that picker must be
        // PickContactGroupActivity.
        assertEquals(PickContactGroupActivity.class.getName(), pick.getComponent().getClassName());
        PickContactGroupActivity picker = Robolectric.buildActivity(PickContactGroupActivity.class, pick).setup().get();
        ContactsFlow.pick(picker, "Bob");
        // Returning the picker's result to the page completes the pending call, whose reply must
        // name bob.
        ContactsFlow.returnResult(picker, page);
        String result = WebFlow.awaitResult(view, id, 3000);
        assertNotNull("picked contacts handed to the page", result);
        assertTrue(result, result.contains("\"userName\":\"bob\""));
    }
}
