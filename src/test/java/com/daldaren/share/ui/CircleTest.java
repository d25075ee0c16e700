package com.daldaren.share.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.share.R;
import com.daldaren.basicres.ui.circle.LogCommentActivity;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.utils.CircleCacheUtils;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

/** The Circle tab: the server's posts, writing a post, liking and commenting. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /** POSTs body to the stand-in as the given account (as another device would) and returns the reply. */
    public static String postAs(String user, String password, String path, String body) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b & 0xff));
        String basic = "Basic " + Base64.getEncoder().encodeToString((user + ":" + hex).getBytes(StandardCharsets.UTF_8));
        String login = http("/api/oauth2", basic, "");
        String token = login.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        return http(path, "Bearer " + token, body);
    }

    private static String http(String path, String auth, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StartFlow.PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", auth);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Shows the tab whose route is /share/myCircle and returns its fragment. */
    static CircleFragment openCircle(HomeActivity home) {
        for (int i = 0; i < home.getTabs().size(); i++) {
            if ("/share/myCircle".equals(home.getTabs().get(i).route)) {
                home.selectTab(i);
                Fragment f = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + i);
                StartFlow.waitFor(() -> f != null && f.getView() != null, 3000);
                return (CircleFragment) f;
            }
        }
        throw new AssertionError("no Circle tab in the config");
    }

    @Test
    public void circleTabListsServerPosts() throws Exception {
        StartFlow.server();
        postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"Bob's post on the circle\",\"type\":1,\"toOrg\":true}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        CircleFragment circle = openCircle(home);
        RecyclerView list = circle.getView().findViewById(R.id.sns_artist_list);
        boolean shown = StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Bob's post on the circle"), 8000);
        assertTrue("post shown; list:\n" + StartFlow.viewTree(circle.getView()), shown);
    }

    /** The posts the server gives bob, as JSON. */
    private static String serverPosts() throws Exception {
        return postAs("bob", "bob123", "/api/circleNews", "{\"requestCount\":50,\"type\":1}");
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
        // The queued post is sent when the account comes online (SIP sign-in, refused here).
        CircleCacheUtils.INSTANCE.refresh(StartFlow.app(), CircleCacheUtils.DEFAULT_KEY);
        assertTrue("post on the server", StartFlow.waitFor(() -> {
            try {
                return serverPosts().contains("Alice writes a post");
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }

    @Test
    public void likeInListReachesServer() throws Exception {
        StartFlow.server();
        postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"Bob asks for likes\",\"type\":1,\"toOrg\":true}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        CircleFragment circle = openCircle(home);
        RecyclerView list = circle.getView().findViewById(R.id.sns_artist_list);
        assertTrue("post shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Bob asks for likes"), 8000));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartFlow.viewTree(list.getChildAt(i)).contains("Bob asks for likes")) {
                list.getChildAt(i).findViewById(R.id.goodlike_view).performClick();
                break;
            }
        }
        // The like is queued in the circle cache, then sent when the account comes online.
        assertTrue("like queued", StartFlow.waitFor(() -> !MyApplication.getApp().getRoomDatabase().circleCacheDao().getAll().isEmpty(), 3000));
        CircleCacheUtils.INSTANCE.refresh(StartFlow.app(), CircleCacheUtils.DEFAULT_KEY);
        assertTrue("alice's like on the server", StartFlow.waitFor(() -> {
            try {
                String posts = serverPosts();
                return posts.contains("\"content\":\"Bob asks for likes\",\"files\":[],\"goods\":[{\"replier\":\"alice\"");
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }

    @Test
    public void commentFromListReachesServer() throws Exception {
        StartFlow.server();
        postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"Bob asks for comments\",\"type\":1,\"toOrg\":true}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        CircleFragment circle = openCircle(home);
        RecyclerView list = circle.getView().findViewById(R.id.sns_artist_list);
        assertTrue("post shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Bob asks for comments"), 8000));
        StartFlow.startedIntents();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartFlow.viewTree(list.getChildAt(i)).contains("Bob asks for comments")) {
                list.getChildAt(i).findViewById(R.id.btn_comment).performClick();
                break;
            }
        }
        Intent open = StartFlow.awaitStarted(LogCommentActivity.class, 3000, new ArrayList<>());
        assertNotNull("comment screen opened", open);
        LogCommentActivity writer = Robolectric.buildActivity(LogCommentActivity.class, open).setup().get();
        ((EditText) writer.findViewById(com.daldaren.basicres.R.id.log_comment_editor)).setText("Nice one, Bob");
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        assertTrue("comment screen closed", StartFlow.waitFor(writer::isFinishing, 8000));
        assertTrue("comment on the server", serverPosts().contains("\"replier\":\"alice\",\"cnname\":\"Alice\""));
        assertTrue("comment on the server", serverPosts().contains("Nice one, Bob"));
    }

    @Test
    public void commentOnDetailPageReachesServer() throws Exception {
        StartFlow.server();
        postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"Bob's detailed post\",\"type\":1,\"toOrg\":true}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        RecyclerView list = openCircle(home).getView().findViewById(R.id.sns_artist_list);
        assertTrue("post shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Bob's detailed post"), 8000));
        StartFlow.startedIntents();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartFlow.viewTree(list.getChildAt(i)).contains("Bob's detailed post")) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        Intent open = StartFlow.awaitStarted(ShareInfoActivity.class, 3000, new ArrayList<>());
        assertNotNull("post detail opened", open);
        ShareInfoActivity detail = Robolectric.buildActivity(ShareInfoActivity.class, open).setup().get();
        assertTrue("post on the detail page", StartFlow.waitFor(() -> StartFlow.viewTree(detail.getWindow().getDecorView()).contains("Bob's detailed post"), 5000));
        ((EditText) detail.findViewById(R.id.embedded_text_editor)).setText("Detail comment");
        detail.findViewById(R.id.send_button).performClick();
        assertTrue("comment queued", StartFlow.waitFor(() -> !MyApplication.getApp().getRoomDatabase().circleCacheDao().getAll().isEmpty(), 3000));
        CircleCacheUtils.INSTANCE.refresh(StartFlow.app(), CircleCacheUtils.DEFAULT_KEY);
        assertTrue("comment on the server", StartFlow.waitFor(() -> {
            try {
                return serverPosts().contains("\"content\":\"Detail comment\"");
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }
}
