/*
 * Tests the collect detail screen opened from My collection. The first test presses a unique text
 * collect, waits for its text on the detail, deletes it through the menu and checks the server
 * list no longer has it; the second builds a video collect as JSON, opens it the same way and
 * waits for the video player view to become visible.
 */
package com.daldaren.collect.mvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.collect.R;
import com.daldaren.share.ui.CircleTest;
import com.google.gson.JsonObject;
import com.prirora.MineFlow;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** My collection -> a collect: its detail shows it (a video in the video player), and deleting there removes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectDetailTest {

    @Test
    public void detailShowsAndDeletes() throws Exception {
        String text = "Keep this " + System.nanoTime();
        ListView list = MineFlow.openCollects(text).findViewById(R.id.my_collect_lv);
        StartFlow.startedIntents();
        RowFlow.press(list, text);
        Intent intent = StartFlow.awaitStarted(CollectDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", intent);
        CollectDetailActivity detail = Robolectric.buildActivity(CollectDetailActivity.class, intent).setup().get();
        TextView content = detail.findViewById(R.id.collect_msg_content);
        assertTrue("content shown", StartFlow.waitFor(() -> text.contentEquals(content.getText()), 5000));

        // The delete menu id lives on the Kotlin companion of CollectDetailActivity, hence the
        // Companion getter.
        shadowOf(detail).clickMenuItem(CollectDetailActivity.Companion.getDEL_MENU_ID());
        assertTrue("detail closed", StartFlow.waitFor(detail::isFinishing, 5000));
        // The account's full collect list is fetched from the server after the screen finished and
        // must not contain the text anywhere.
        assertTrue("gone from the server", !CircleTest.postAs("alice", "alice1", "/api/queryAllCollects", "").contains(text));
    }

    @Test
    public void videoDetailShowsVideo() throws Exception {
        String video = StartFlow.server().baseUrl() + "/media/clip-" + System.nanoTime() + ".mdat";
        // collectContent is itself a JSON string holding the video URL, thumb URL, length and an
        // info field that is again a JSON string, so the clip is serialized into the outer object.
        JsonObject clip = new JsonObject();
        clip.addProperty("video", video);
        clip.addProperty("thumb", video + ".jpg");
        clip.addProperty("seconds", 4);
        clip.addProperty("info", "{\"originalWidth\":480,\"originalHeight\":640}");
        JsonObject collect = new JsonObject();
        collect.addProperty("collectContent", clip.toString());
        collect.addProperty("msgType", "video/mpeg");
        collect.addProperty("account", "bob");
        // A video row's player is shown, a gone one is marked so.
        String videoRow = "SightVideoDisplayView #collect_msg_video\n";
        // The videoRow string is handed to openCollects and then used as the text to press, so
        // both calls must agree on it.
        ListView list = MineFlow.openCollects(collect.toString(), videoRow).findViewById(R.id.my_collect_lv);
        StartFlow.startedIntents();
        RowFlow.press(list, videoRow);
        Intent intent = StartFlow.awaitStarted(CollectDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", intent);
        CollectDetailActivity detail = Robolectric.buildActivity(CollectDetailActivity.class, intent).setup().get();
        View player = detail.findViewById(R.id.collect_msg_video);
        assertTrue("video shown", StartFlow.waitFor(() -> player.getVisibility() == View.VISIBLE, 5000));
        // The class check is exact, so a subclass of SightVideoDisplayView would fail it.
        assertEquals(SightVideoDisplayView.class, player.getClass());
    }
}
