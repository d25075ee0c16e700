package com.daldaren.collect.mvi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.collect.R;
import com.daldaren.collect.ui.MyCollectActivity;
import com.daldaren.share.ui.CircleTest;
import com.prirora.MineFlow;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.AppServer;

/** My collection -> a collect: its detail shows it, and deleting there removes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectDetailTest {

    @Test
    public void detailShowsAndDeletes() throws Exception {
        AppServer server = StartFlow.server();
        String text = "Keep this " + System.nanoTime();
        CircleTest.postAs("alice", "alice1", "/api/soltaVia",
                "{\"collectContent\":\"" + text + "\",\"msgType\":\"text/plain\",\"account\":\"bob\"}");
        server.setExtraMineItems("My collection", "/collect/myCollectActivity");
        try {
            Intent open = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "My collection");
            assertNotNull("collection opened", open);
            MyCollectActivity collects = Robolectric.buildActivity(MyCollectActivity.class, open).setup().get();
            ListView list = collects.findViewById(R.id.my_collect_lv);
            assertTrue("collect listed", StartFlow.waitFor(() -> RowFlow.position(list, text) >= 0, 8000));
            StartFlow.startedIntents();
            RowFlow.press(list, text);
            Intent intent = StartFlow.awaitStarted(CollectDetailActivity.class, 3000, new ArrayList<>());
            assertNotNull("detail opened", intent);
            CollectDetailActivity detail = Robolectric.buildActivity(CollectDetailActivity.class, intent).setup().get();
            TextView content = detail.findViewById(R.id.collect_msg_content);
            assertTrue("content shown", StartFlow.waitFor(() -> text.contentEquals(content.getText()), 5000));

            shadowOf(detail).clickMenuItem(CollectDetailActivity.Companion.getDEL_MENU_ID());
            assertTrue("detail closed", StartFlow.waitFor(detail::isFinishing, 5000));
            assertTrue("gone from the server", !CircleTest.postAs("alice", "alice1", "/api/queryAllCollects", "").contains(text));
        } finally {
            server.setExtraMineItems();
        }
    }
}
