package com.daldaren.share.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.share.R;
import com.daldaren.basicres.ui.circle.LogCommentActivity;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.utils.CircleCacheUtils;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/** The Circle tab: the server's posts, writing a post, liking and commenting. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /** POSTs body to the stand-in as the given account (as another device would) and returns the reply. */
    public static String postAs(String user, String password, String path, String body) throws Exception {
        return ContactsTabTest.asUser(user, password, path, body);
    }

    /** Shows the tab whose route is /share/myCircle and returns its fragment. */
    static CircleFragment openCircle(HomeActivity home) {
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

    /** The shown row of the list holding that text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartFlow.viewTree(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The posts the server gives bob, as JSON. */
    private static String serverPosts() throws Exception {
        return postAs("bob", "bob123", "/api/circleNews", "{\"requestCount\":50,\"type\":1}");
    }

    /** What the circle cache queued sent, as when the account comes online (SIP sign-in, refused here); true once the server's posts hold the text. */
    private static boolean sentToServer(String text) {
        CircleCacheUtils.INSTANCE.refresh(StartFlow.app(), CircleCacheUtils.DEFAULT_KEY);
        return StartFlow.waitFor(() -> {
            try {
                return serverPosts().contains(text);
            } catch (Exception e) {
                return false;
            }
        }, 8000);
    }

    private static boolean queued() {
        return StartFlow.waitFor(() -> !MyApplication.getApp().getRoomDatabase().circleCacheDao().getAll().isEmpty(), 3000);
    }

    @Test
    public void writtenPostReachesServerAndList() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        CircleFragment circle = openCircle(home);
        StartFlow.startedIntents();
        circle.onOptionsItemSelected(new RoboMenuItem(R.id.circle_publish));
        Intent write = StartFlow.awaitStarted(WriteShareActivity.class, 3000, new ArrayList<>());
        assertNotNull("write screen opened", write);
        WriteShareActivity writer = Robolectric.buildActivity(WriteShareActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.embedded_text_editor)).setText("Alice writes a post");
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        assertTrue("write screen closed", StartFlow.waitFor(writer::isFinishing, 8000));
        shadowOf(home).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        RecyclerView list = circle.getView().findViewById(R.id.sns_artist_list);
        assertTrue("post in the list", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Alice writes a post"), 5000));
        assertTrue("post on the server", sentToServer("Alice writes a post"));
    }

    @Test
    public void serverPostListedAndLiked() throws Exception {
        RecyclerView list = bobsPostShown("Bob asks for likes");
        row(list, "Bob asks for likes").findViewById(R.id.goodlike_view).performClick();
        assertTrue("like queued", queued());
        assertTrue("alice's like on the server", sentToServer("\"content\":\"Bob asks for likes\",\"files\":[],\"goods\":[{\"replier\":\"alice\""));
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
        assertTrue("comment queued", queued());
        assertTrue("comment on the server", sentToServer("\"content\":\"Detail comment\""));
    }
}
