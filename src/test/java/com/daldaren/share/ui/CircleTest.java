package com.daldaren.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.share.R;
import com.daldaren.basicres.ui.circle.LogCommentActivity;
import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.clouddisk.ui.CloudPickFiles;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.prirora.MineFlow;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.home.HomeTabView;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Circle tab: the server's posts, writing a post (with a video or a file), liking and commenting. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /** POSTs body to the stand-in as the given account (as another device would) and returns the reply. */
    public static String postAs(String user, String password, String path, String body) throws Exception {
        return ContactsTabTest.asUser(user, password, path, body);
    }

    /**
     * Shows the tab whose route is /share/myCircle and returns its fragment; the SIP service runs
     * (behind the licence), as the app binds it once shown, so the circle's actions go to the server.
     */
    static CircleFragment openCircle(HomeActivity home) {
        SipFlow.startBehindLicence();
        return (CircleFragment) ContactsTabTest.openTab(home, "/share/myCircle");
    }

    /** Bob's post with that text on the server, then alice's Circle tab once it lists it: the list. */
    private static RecyclerView bobsPostShown(String content) throws Exception {
        postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"" + content + "\",\"type\":1,\"toOrg\":true}");
        View circle = openCircle(StartFlow.startToHome("alice", "alice1").get()).getView();
        RecyclerView list = circle.findViewById(R.id.sns_artist_list);
        assertTrue("post shown; list:\n" + StartFlow.viewTree(circle), StartFlow.waitFor(() -> StartFlow.viewTree(list).contains(content), 8000));
        return list;
    }

    /** Bob's post with that text and count copies of an uploaded image, as his app would publish it; sizes: the attachment's size lists, if any. */
    private static void bobsImagePost(String content, int count, String sizes) throws Exception {
        String url = postAs("bob", "bob123", "/api/httpCircle",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.jpg\"\r\n\r\npixels\r\n--b--\r\n");
        String paths = "[" + String.join(",", Collections.nCopies(count, "\\\"" + url + "\\\"")) + "]";
        String attachment = "{\\\"imageAttachment\\\":{\\\"originalImagePath\\\":" + paths + ",\\\"thumbnailsImagePath\\\":" + paths + sizes + "}}";
        postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"" + content + "\",\"type\":1,\"toOrg\":true,\"files\":[\"" + attachment + "\"]}");
    }

    /** The shown row of the list holding that text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartFlow.viewTree(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The home's bottom tab bar: the row of its tabs. */
    private static View tabBar(HomeActivity home) {
        View v = home.findViewById(R.id.indicator_with_count);
        while (!(v instanceof HomeTabView)) {
            v = (View) v.getParent();
        }
        return (View) v.getParent();
    }

    /** The posts the server gives bob, as JSON. */
    private static String serverPosts() throws Exception {
        return postAs("bob", "bob123", "/api/circleNews", "{\"requestCount\":50,\"type\":1}");
    }

    /** True once the server's posts hold the text. */
    static boolean sentToServer(String text) {
        return StartFlow.waitFor(() -> {
            try {
                return serverPosts().contains(text);
            } catch (Exception e) {
                return false;
            }
        }, 8000);
    }

    /** The tab's publish menu opens the write screen: created. */
    static WriteShareActivity openWriter(CircleFragment circle) {
        StartFlow.startedIntents();
        circle.onOptionsItemSelected(new RoboMenuItem(R.id.circle_publish));
        Intent write = StartFlow.awaitStarted(WriteShareActivity.class, 3000, new ArrayList<>());
        assertNotNull("write screen opened", write);
        return Robolectric.buildActivity(WriteShareActivity.class, write).setup().get();
    }

    /** Types the text, sends, and hands the closed write screen's result to the home screen; the circle's list. */
    static RecyclerView publish(HomeActivity home, CircleFragment circle, WriteShareActivity writer, String text) {
        ((EditText) writer.findViewById(R.id.embedded_text_editor)).setText(text);
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        assertTrue("write screen closed", StartFlow.waitFor(writer::isFinishing, 8000));
        shadowOf(home).receiveResult(writer.getIntent(), Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        return circle.getView().findViewById(R.id.sns_artist_list);
    }

    /** The intent started since the last look with that action (a system picker's). */
    private static Intent started(String action) {
        for (Intent i : StartFlow.startedIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    @Test
    public void writtenPostReachesServerAndList() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        CircleFragment circle = openCircle(home);
        RecyclerView list = publish(home, circle, openWriter(circle), "Alice writes a post");
        assertTrue("post in the list", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Alice writes a post"), 5000));
        assertTrue("post on the server", sentToServer("Alice writes a post"));
    }

    /** A video from the phone's gallery goes with the post, and the feed shows it in the size the post gives. */
    @Test
    public void videoPostShownInFeed() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        CircleFragment circle = openCircle(home);
        WriteShareActivity writer = openWriter(circle);
        File video = new File(StartFlow.app().getExternalFilesDir("DCIM"), "clip-" + System.nanoTime() + ".mp4");
        Files.write(video.toPath(), new byte[4096]);
        StartFlow.startedIntents();
        writer.findViewById(R.id.write_share_add_video).performClick();
        // The host's part: the gallery answers with the chosen video.
        shadowOf(writer).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue("video on the write screen", StartFlow.waitFor(() -> writer.findViewById(R.id.write_share_video).isShown(), 5000));

        RecyclerView list = publish(home, circle, writer, "Alice films the launch");
        assertTrue("post in the list", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Alice films the launch"), 5000));
        assertTrue("video in the feed", row(list, "Alice films the launch").findViewById(R.id.video_view).isShown());
        assertTrue("post with its video on the server", sentToServer("\\\"originalVideoWidth\\\""));
    }

    /** The write screen's file slot: a local file from the system's chooser is uploaded and goes with the post. */
    @Test
    public void filePostCarriesUploadedFile() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CircleFragment circle = openCircle(home);
        WriteShareActivity writer = openWriter(circle);
        CloudPickFiles sources = MineFlow.pressAndStart(writer.findViewById(R.id.write_share_add_file), CloudPickFiles.class).get();
        StartFlow.startedIntents();
        sources.findViewById(com.daldaren.clouddisk.R.id.cloud_from_sdcard).performClick();
        // The host's part: the chooser answers with a document of a provider (here the app's own).
        File doc = new File(StartFlow.app().getCacheDir(), "launch-plan.txt");
        Files.write(doc.toPath(), "launch on friday".getBytes(StandardCharsets.UTF_8));
        shadowOf(sources).receiveResult(started(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(StartFlow.app(), "com.prirora.fileprovider", doc)));
        ChatFlow.returnResult(sources, writer, sources.getIntent());
        TextView files = writer.findViewById(R.id.write_share_files);
        assertTrue("file uploaded", StartFlow.waitFor(() -> files.isShown() && "launch-plan.txt".contentEquals(files.getText()), 8000));

        RecyclerView list = publish(home, circle, writer, "Alice shares the plan");
        assertTrue("file in the feed", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("launch-plan.txt"), 5000));
        assertTrue("post with its file on the server", sentToServer("launch-plan.txt"));
        String posts = serverPosts();
        Matcher url = Pattern.compile("\\\\\"url\\\\\":\\\\\"(http[^\\\\\"]+)").matcher(posts);
        assertTrue("the file's link: " + posts, url.find());
        assertEquals("the uploaded file", "launch on friday", ChatFlow.serverGet(url.group(1)));
    }

    /** The list's comment bar hides the home's tab bar; leaving the tab's screen shows it again. */
    @Test
    public void commentBarHidesTheTabBar() throws Exception {
        ActivityController<HomeActivity> home = StartFlow.startToHome("alice", "alice1");
        CircleFragment circle = openCircle(home.get());
        View tabBar = tabBar(home.get());
        assertTrue("tab bar shown", tabBar.isShown());
        circle.onInputVisibilityChanged(true);
        assertTrue("tab bar hidden under the comment bar", StartFlow.waitFor(() -> !tabBar.isShown(), 3000));
        home.pause();
        ChatFlow.idleFor(200);
        assertTrue("tab bar shown again", tabBar.isShown());
    }

    /** An image whose post gives no size is shown at the default size, on a dense screen too. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void imageWithoutSizeShownAtDefaultSize() throws Exception {
        bobsImagePost("Bob's sketch", 1, "");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        RecyclerView list = openCircle(home).getView().findViewById(R.id.sns_artist_list);
        assertTrue("post shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Bob's sketch"), 8000));
        GridView images = row(list, "Bob's sketch").findViewById(R.id.share_image_gv);
        assertTrue("image shown", StartFlow.waitFor(() -> images.getChildCount() > 0, 3000));
        assertEquals("default size", home.getResources().getDimensionPixelSize(com.daldaren.basicres.R.dimen.circle_default_image_view_size), images.getWidth());
    }

    /** A row that showed one wide image, reused for a post of four, shows the new images whole. */
    @Test
    public void reusedRowShowsSeveralImagesWhole() throws Exception {
        bobsImagePost("Bob's panorama", 1, ",\\\"originalImageWidth\\\":[\\\"300\\\"],\\\"originalImageHeight\\\":[\\\"40\\\"]");
        CircleFragment circle = openCircle(StartFlow.startToHome("alice", "alice1").get());
        RecyclerView list = circle.getView().findViewById(R.id.sns_artist_list);
        assertTrue("panorama shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Bob's panorama"), 8000));
        bobsImagePost("Bob's album", 4, "");
        // The user pulls the list down.
        ((SwipeRefreshView) circle.getView().findViewById(R.id.swiperefreshLayout)).refreshListener.onRefresh();
        assertTrue("album shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Bob's album"), 8000));
        GridView images = row(list, "Bob's album").findViewById(R.id.share_image_gv);
        assertTrue("images shown", StartFlow.waitFor(() -> images.getChildCount() > 0, 3000));
        assertTrue("first row of images whole", images.getHeight() >= images.getChildAt(0).getHeight());
    }

    @Test
    public void serverPostListedAndLiked() throws Exception {
        RecyclerView list = bobsPostShown("Bob asks for likes");
        row(list, "Bob asks for likes").findViewById(R.id.goodlike_view).performClick();
        assertTrue("alice's like on the server", sentToServer("\"content\":\"Bob asks for likes\",\"files\":[],\"goods\":[{\"replier\":\"alice\""));
    }

    /** A first page that the app reads as no list (a reply that does not parse) empties the list instead of failing. */
    @Test
    public void refreshWithUnreadablePageEmptiesList() throws Exception {
        RecyclerView list = bobsPostShown("Bob posts before a bad page");
        ((NewCircleAdapter) list.getAdapter()).setCircleData(true, false, null, null, null, null);
        assertTrue("list emptied", StartFlow.waitFor(() -> !StartFlow.viewTree(list).contains("Bob posts before a bad page"), 3000));
    }

    @Test
    public void commentFromListReachesServer() throws Exception {
        RecyclerView list = bobsPostShown("Bob asks for comments");
        LogCommentActivity writer = MineFlow.pressAndStart(row(list, "Bob asks for comments").findViewById(R.id.btn_comment), LogCommentActivity.class).get();
        ((EditText) writer.findViewById(com.daldaren.basicres.R.id.log_comment_editor)).setText("Nice one, Bob");
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        assertTrue("comment screen closed", StartFlow.waitFor(writer::isFinishing, 8000));
        assertTrue("comment on the server", serverPosts().contains("\"replier\":\"alice\",\"cnname\":\"Alice\""));
        assertTrue("comment on the server", serverPosts().contains("Nice one, Bob"));
    }

    @Test
    public void commentOnDetailPageReachesServer() throws Exception {
        RecyclerView list = bobsPostShown("Bob's detailed post");
        ShareInfoActivity detail = MineFlow.pressAndStart(row(list, "Bob's detailed post"), ShareInfoActivity.class).get();
        assertTrue("post on the detail page", StartFlow.waitFor(() -> StartFlow.viewTree(detail.getWindow().getDecorView()).contains("Bob's detailed post"), 5000));
        ((EditText) detail.findViewById(R.id.embedded_text_editor)).setText("Detail comment");
        detail.findViewById(R.id.send_button).performClick();
        assertTrue("comment on the server", sentToServer("\"content\":\"Detail comment\""));
    }
}
