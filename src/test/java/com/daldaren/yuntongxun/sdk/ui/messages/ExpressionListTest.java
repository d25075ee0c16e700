package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.gif.GifDetailActivity;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Base64;

import app.cache.manager.ExpressionManager;
import appserver.AppServer;
import appserver.MineHandlers;

/**
 * My expressions: a GIF package downloaded from a GIF bob sent is listed under Settings, and a long
 * press there removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionListTest {

    /** The GIF of the chat's rows, once the list shows it. */
    private static View findGif(MessageActivity chat) {
        ChatFlow.findRow(chat, "\u0000"); // lays the rows out
        ListView list = ChatFlow.list(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            View gif = list.getChildAt(i).findViewById(R.id.gifLayout);
            if (gif != null) {
                return gif;
            }
        }
        return null;
    }

    @Test
    public void downloadedPackageListedAndRemoved() throws Exception {
        AppServer server = StartFlow.server();
        MineHandlers.instance.addExpression("cats", "smile.gif",
                Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"));
        String base = server.baseUrl() + "/expression/";
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ChatFlow.receive("bob", "image/gif", "{\"url\":\"" + base + "cats/smile.gif\",\"name\":\"smile.gif\",\"tag\":\"cats\","
                + "\"pkName\":\"Cats\",\"zipUrl\":\"" + base + "cats.zip\",\"coverUrl\":\"" + base + "cats/coverImg\"}", "gif-1");
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        View[] gif = new View[1];
        assertTrue("GIF shown", StartFlow.waitFor(() -> (gif[0] = findGif(chat)) != null, 5000));

        StartFlow.startedIntents();
        gif[0].performClick();
        Intent detailIntent = StartFlow.awaitStarted(GifDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("package screen opened", detailIntent);
        GifDetailActivity detail = Robolectric.buildActivity(GifDetailActivity.class, detailIntent).setup().get();
        Button download = detail.findViewById(R.id.down_load_gif_btn);
        StartFlow.waitFor(() -> server.requestLog().contains("GET /api/expression/exists"), 3000);
        download.performClick();
        assertTrue("package installed", StartFlow.waitFor(() -> ExpressionManager.getInstance().isInstalled("cats"), 5000));

        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                MineFlow.press(MineFlow.openMine(home), "Settings")).setup().get();
        ExpressionListActivity mine = MineFlow.pressAndStart(settings.findViewById(R.id.gifLayout),
                ExpressionListActivity.class).get();
        ListView list = mine.findViewById(R.id.expression_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cats", list.getAdapter().getItem(0));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse("package removed", ExpressionManager.getInstance().isInstalled("cats"));
    }
}
