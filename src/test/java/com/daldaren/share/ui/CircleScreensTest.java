/*
 * Drives circle screens reached from outside the Circle tab's own list, each built by Robolectric
 * from the intent the app started. These are the Mine screen's My space item, a post's detail page
 * and who may see it, and the share screen fed by an ACTION_SEND intent as another app would send
 * it. Where a test adds Mine items on the server, it resets them in a finally block, so later
 * tests see the usual items. Results are checked in the shown views, or on the server as bob sees
 * the posts.
 */
package com.daldaren.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.share.R;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import appserver.AppServer;

/** The circle's other screens: a user's space, who can see a post, a link shared in from another app. */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    /**
     * Publishes as alice and as bob, so the space view must leave one post out to pass.
     */
    @Test
    public void mySpaceListsOnlyOwnPosts() throws Exception {
        AppServer server = StartFlow.server();
        CircleTest.postAs("alice", "alice1", "/api/publishCircle", "{\"content\":\"Alice in her space\",\"type\":1,\"toOrg\":true}");
        CircleTest.postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"Bob elsewhere\",\"type\":1,\"toOrg\":true}");
        // Adds a My space item routed to /share/mySpaceActivity. The finally block calls this
        // again with no items.
        server.setExtraMineItems("My space", "/share/mySpaceActivity");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            Intent open = MineFlow.press(MineFlow.openMine(home), "My space");
            assertNotNull("space opened", open);
            // Checks that the item's route resolved to MySpaceActivity itself, not just that some
            // intent was started.
            assertEquals(MySpaceActivity.class.getName(), open.getComponent().getClassName());
            MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class, open).setup().get();
            RecyclerView list = space.findViewById(R.id.sns_artist_list);
            assertTrue("own post shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Alice in her space"), 8000));
            // Absence is checked only after alice's own post shows, so a list still loading cannot
            // pass it.
            assertFalse("no other user's post", StartFlow.viewTree(list).contains("Bob elsewhere"));
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void mySpaceKeepsOneListWhenRecreated() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My space", "/share/mySpaceActivity");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            Intent open = MineFlow.press(MineFlow.openMine(home), "My space");
            assertNotNull("space opened", open);
            // As on a rotation: the activity is rebuilt from its saved state.
            ActivityController<MySpaceActivity> controller = Robolectric.buildActivity(MySpaceActivity.class, open).setup();
            // recreate rebuilds the activity from its saved state, as on a rotation; the restored
            // fragment and anything onCreate adds both end up in the manager.
            controller.recreate();
            // The condition never holds, so this only lets 300 ms pass for pending work to run.
            StartFlow.waitFor(() -> false, 300);
            int lists = 0;
            // If onCreate added a fresh CircleFragment next to the restored one, the count would
            // be 2.
            for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CircleFragment) {
                    lists++;
                }
            }
            assertEquals("one circle list", 1, lists);
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void postDetailShowsWhoCanSeeIt() throws Exception {
        StartFlow.server();
        CircleTest.postAs("alice", "alice1", "/api/publishCircle",
                "{\"content\":\"For Bob's eyes only\",\"type\":1,\"toOrg\":false,\"toPersons\":[\"bob\"]}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        RecyclerView list = CircleTest.openCircle(home).getView().findViewById(R.id.sns_artist_list);
        StartFlow.startedIntents();
        // A tap on the row opens the post's detail page.
        CircleListActionsTest.row(list, "For Bob's eyes only").performClick();
        Intent open = StartFlow.awaitStarted(ShareInfoActivity.class, 3000, new ArrayList<>());
        assertNotNull("post detail opened", open);
        ShareInfoActivity detail = Robolectric.buildActivity(ShareInfoActivity.class, open).setup().get();
        // The visibility line appears once the detail is loaded, so it is polled for up to 5000
        // ms.
        assertTrue("visibility shown", StartFlow.waitFor(() -> detail.findViewById(R.id.tv_share_visible).isShown(), 5000));
        // Checked after the visibility line shows: the loading view must be hidden by then.
        assertFalse("loading indicator hidden", detail.findViewById(R.id.detail_loading_view).isShown());
        detail.findViewById(R.id.tv_share_visible).performClick();
        Intent visible = StartFlow.awaitStarted(ShareVisibleFriendActivity.class, 3000, new ArrayList<>());
        assertNotNull("visibility list opened", visible);
        ShareVisibleFriendActivity who = Robolectric.buildActivity(ShareVisibleFriendActivity.class, visible).setup().get();
        RecyclerView people = who.findViewById(R.id.recyclerView);
        // The visibility list is expected to show the person the post names.
        assertTrue("Bob listed", StartFlow.waitFor(() -> StartFlow.viewTree(people).contains("Bob"), 5000));
    }

    @Test
    public void linkSharedFromAnotherAppReachesCircle() throws Exception {
        AppServer server = StartFlow.server();
        StartFlow.startToHome("alice", "alice1");
        // The page is on the test server, so its address is reachable from the test.
        String link = server.baseUrl() + "/page/quarterly-report.html";
        // As the system share sheet hands a link from a browser to the app (the manifest's SEND filter).
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                .putExtra(Intent.EXTRA_SUBJECT, "Quarterly report").setClass(StartFlow.app(), ShareToCircleActivity.class);
        ShareToCircleActivity share = Robolectric.buildActivity(ShareToCircleActivity.class, send).setup().get();
        EditText comment = share.findViewById(R.id.sdk_share_dialog_input);
        // Polled for up to 8000 ms anywhere in the window's view tree, as the text may appear
        // after the link is read.
        assertTrue("link read", StartFlow.waitFor(() -> StartFlow.viewTree(share.getWindow().getDecorView()).contains("Quarterly report"), 8000));
        comment.setText("Worth a read");
        // Sends the share with the typed comment.
        share.findViewById(R.id.ok).performClick();
        // The screen closing within 8000 ms is taken as the share having been sent.
        assertTrue("share screen closed", StartFlow.waitFor(share::isFinishing, 8000));
        // Bob's view of up to 50 posts confirms that the post reached the server.
        String posts = CircleTest.postAs("bob", "bob123", "/api/circleNews", "{\"requestCount\":50,\"type\":1}");
        assertTrue("post on the server: " + posts, posts.contains("Worth a read"));
        // Matched by the page's file name, part of the link the post should carry.
        assertTrue("link attached: " + posts, posts.contains("quarterly-report.html"));
    }

    /** A file shared in from another app as a content URI that maps to no file path is uploaded and posted. */
    @Test
    public void fileSharedAsContentUriReachesCircle() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        // Both storage permissions are granted up front, so no permission prompt stands between
        // the share and the upload.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is written to the app's cache dir, which the app's FileProvider can serve.
        File doc = new File(StartFlow.app().getCacheDir(), "budget-plan.txt");
        Files.write(doc.toPath(), "budget for the third quarter".getBytes(StandardCharsets.UTF_8));
        // As the system share sheet hands a document of a provider (here the app's own) to the app.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StartFlow.app(), "com.prirora.fileprovider", doc))
                .setClass(StartFlow.app(), ShareToCircleActivity.class);
        ShareToCircleActivity share = Robolectric.buildActivity(ShareToCircleActivity.class, send).setup().get();
        // No comment is typed, so the post goes out with the file alone.
        share.findViewById(R.id.ok).performClick();
        // Waits up to 8000 ms for the file's name in the posts the server gives bob.
        assertTrue("post with the file on the server", CircleTest.sentToServer("budget-plan.txt"));
    }
}
