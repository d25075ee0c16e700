/*
 * Covers the actions the circle list offers on a single post, each checked against the server, not
 * just the screen. Posts are made on the server as alice or bob, and alice's Circle tab is opened
 * to list them. row and chooseFromContextMenu drive the list: one finds the attached row holding a
 * text, the other long-presses a view and picks a context menu item by title. Server state is then
 * polled, because the app's requests finish after the click returns. These checks cover deleted
 * posts through Bob's post list, collects through alice's collect list, and saved files through
 * alice's disk.
 */
package com.daldaren.share.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.share.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.DiskHandlers;

/** The circle list's own actions on a post: delete, collect, save an image to the disk. */
@RunWith(RobolectricTestRunner.class)
public class CircleListActionsTest {

    /** The list row showing that text, once shown. */
    static View row(RecyclerView list, String text) {
        // The wait's result is ignored. If the text never shows, the scan below fails with the
        // whole list tree in its message.
        StartFlow.waitFor(() -> StartFlow.viewTree(list).contains(text), 8000);
        // Only attached children are scanned, so a row outside the laid-out area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartFlow.viewTree(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in\n" + StartFlow.viewTree(list));
    }

    /** Long-presses the view and picks the item of that title from the context menu shown. */
    public static void chooseFromContextMenu(View view, String title) {
        // performLongClick returns true only when a handler consumed the press, here the one that
        // shows the context menu.
        assertTrue("context menu shown", view.performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("context menu dialog", menu instanceof AlertDialog);
        // The menu is read from the latest dialog's list adapter, whose items are MenuItems.
        ListAdapter items = ((AlertDialog) menu).getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // contentEquals compares the title's characters whatever CharSequence type it is. Both
            // the position and the id passed to the click are i.
            if (title.contentEquals(((MenuItem) items.getItem(i)).getTitle())) {
                ((AlertDialog) menu).getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Bob's view of up to 50 posts of type 1. Any failed request yields an empty string, so
     * callers can tell "no answer" from "not there".
     */
    private static String postsAsBob() {
        try {
            return CircleTest.postAs("bob", "bob123", "/api/circleNews", "{\"requestCount\":50,\"type\":1}");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void deletedOwnPostLeavesServer() throws Exception {
        StartFlow.server();
        CircleTest.postAs("alice", "alice1", "/api/publishCircle", "{\"content\":\"Alice posts by mistake\",\"type\":1,\"toOrg\":true}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        RecyclerView list = CircleTest.openCircle(home).getView().findViewById(R.id.sns_artist_list);
        row(list, "Alice posts by mistake").findViewById(R.id.btn_delete).performClick();
        // Delete first asks for confirmation in a dialog; its ok button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue("row gone", StartFlow.waitFor(() -> !StartFlow.viewTree(list).contains("Alice posts by mistake"), 3000));
        // The reply must be non-empty before the post's absence counts. An empty string from a
        // failed request would otherwise pass as "post gone".
        assertTrue("post gone from the server", StartFlow.waitFor(
                () -> !postsAsBob().isEmpty() && !postsAsBob().contains("Alice posts by mistake"), 8000));
    }

    /** Whether alice's collects on the server come to hold the text within 8 s. */
    public static boolean collectedByAlice(String text) {
        // Polls for up to 8000 ms, with an empty request body. A request that throws counts as
        // "not yet", not as failure.
        return StartFlow.waitFor(() -> {
            try {
                return CircleTest.postAs("alice", "alice1", "/api/queryAllCollects", "").contains(text);
            } catch (Exception e) {
                return false;
            }
        }, 8000);
    }

    @Test
    public void collectedPostReachesServer() throws Exception {
        StartFlow.server();
        CircleTest.postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"Bob's post worth keeping\",\"type\":1,\"toOrg\":true}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        RecyclerView list = CircleTest.openCircle(home).getView().findViewById(R.id.sns_artist_list);
        // The long-press goes to the post's text view, which is where this row's context menu is
        // shown from.
        chooseFromContextMenu(row(list, "Bob's post worth keeping").findViewById(R.id.article_desc),
                home.getString(R.string.collect_message_text));
        assertTrue("collect on the server", collectedByAlice("Bob's post worth keeping"));
    }

    /** A video whose post gives no duration, as the list allows, is long-pressed and collected. */
    @Test
    public void videoWithoutDurationCollected() throws Exception {
        StartFlow.server();
        // Uploads the clip as multipart form data with boundary b. The reply is used as the stored
        // file's URL.
        String url = CircleTest.postAs("bob", "bob123", "/api/httpCircle",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"demo.mp4\"\r\n\r\nframes\r\n--b--\r\n");
        // The attachment is itself a JSON string inside the files array, so its quotes are escaped
        // once more: each \\\" in the source becomes \" in the body. originalVideoSeconds is
        // empty, the case under test.
        String attachment = "{\\\"videoAttachment\\\":{\\\"originalVideoPath\\\":\\\"" + url + "\\\",\\\"originalVideoWidth\\\":\\\"320\\\","
                + "\\\"originalVideoHeight\\\":\\\"240\\\",\\\"originalVideoSeconds\\\":\\\"\\\"}}";
        CircleTest.postAs("bob", "bob123", "/api/publishCircle",
                "{\"content\":\"Bob's demo clip\",\"type\":1,\"toOrg\":true,\"files\":[\"" + attachment + "\"]}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        RecyclerView list = CircleTest.openCircle(home).getView().findViewById(R.id.sns_artist_list);
        View video = row(list, "Bob's demo clip").findViewById(R.id.video_view);
        assertTrue("video shown", video.isShown());
        chooseFromContextMenu(video, home.getString(R.string.collect_message_text));
        // Collects are matched by the video's URL, which only this attachment carries.
        assertTrue("collect on the server", collectedByAlice(url));
    }

    @Test
    public void imageOfPostSavedToDisk() throws Exception {
        StartFlow.server();
        // Bob's post with an image attachment stored by the server, as his app would publish it.
        String url = CircleTest.postAs("bob", "bob123", "/api/httpCircle",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"whiteboard.jpg\"\r\n\r\npixels\r\n--b--\r\n");
        // Each image field is a one-element list: the uploaded URL serves as both original and
        // thumbnail, at 120 by 90.
        String attachment = "{\\\"imageAttachment\\\":{\\\"originalImagePath\\\":[\\\"" + url + "\\\"],\\\"thumbnailsImagePath\\\":[\\\""
                + url + "\\\"],\\\"originalImageWidth\\\":[\\\"120\\\"],\\\"originalImageHeight\\\":[\\\"90\\\"]}}";
        CircleTest.postAs("bob", "bob123", "/api/publishCircle",
                "{\"content\":\"Bob's whiteboard\",\"type\":1,\"toOrg\":true,\"files\":[\"" + attachment + "\"]}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        RecyclerView list = CircleTest.openCircle(home).getView().findViewById(R.id.sns_artist_list);
        GridView images = row(list, "Bob's whiteboard").findViewById(R.id.share_image_gv);
        // The grid adds its image views only after it is laid out, so their presence is polled.
        assertTrue("image shown", StartFlow.waitFor(() -> images.getChildCount() > 0, 3000));
        View image = images.getChildAt(0).findViewById(com.daldaren.basicres.R.id.image_item_show);
        assertNotNull(image);
        chooseFromContextMenu(image, home.getString(R.string.save_to_cloud_disk));
        // The saved file keeps the name given in the upload, whiteboard.jpg.
        assertTrue("image on alice's disk", StartFlow.waitFor(
                () -> DiskHandlers.instance.fileNames("alice").contains("whiteboard.jpg"), 8000));
    }
}
