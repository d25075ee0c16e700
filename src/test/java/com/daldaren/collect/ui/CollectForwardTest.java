package com.daldaren.collect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import com.daldaren.collect.R;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.share.ui.CircleTest;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.prirora.MineFlow;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import appserver.AppServer;

/** My collection: "forward" in a collect's long-press menu sends it to the picked contact. */
@RunWith(RobolectricTestRunner.class)
public class CollectForwardTest {

    @Test
    public void forwardSendsCollectToContact() throws Exception {
        AppServer server = StartFlow.server();
        String text = "Pass on " + System.nanoTime();
        CircleTest.postAs("alice", "alice1", "/api/soltaVia",
                "{\"collectContent\":\"" + text + "\",\"msgType\":\"text/plain\",\"account\":\"bob\"}");
        server.setExtraMineItems("My collection", "/collect/myCollectActivity");
        try {
            Intent open = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "My collection");
            assertNotNull("collection opened", open);
            MyCollectActivity collects = Robolectric.buildActivity(MyCollectActivity.class, open).setup().get();
            ListView list = collects.findViewById(R.id.my_collect_lv);
            assertTrue("collect listed", StartFlow.waitFor(() -> RowFlow.position(list, text) >= 0, 8000));
            int row = RowFlow.position(list, text) - list.getFirstVisiblePosition();
            assertTrue("menu shown", list.showContextMenuForChild(list.getChildAt(row)));
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            StartFlow.startedIntents();
            for (int i = 0; i < menu.getListView().getCount(); i++) {
                if (((MenuItem) menu.getListView().getItemAtPosition(i)).getItemId() == R.id.collect_msg_forward) {
                    menu.getListView().performItemClick(null, i, i);
                }
            }
            Intent pick = StartFlow.awaitStarted(PickContactGroupActivity.class, 3000, new ArrayList<>());
            assertNotNull("contact picker opened", pick);
            // The picker is the contacts screen's job: its answer, Bob picked, comes back as it sends it.
            HashMap<String, String> bob = new HashMap<>();
            bob.put("bob", "Bob");
            shadowOf(collects).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_contacts", bob));
            StartFlow.waitFor(() -> false, 200);
            MessageEntity sent = null;
            for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
                if (SipManager.ACTION_SEND_MESSAGE.equals(i.getAction())) {
                    sent = i.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY);
                }
            }
            assertNotNull("collect handed to the SIP service", sent);
            assertEquals(text, sent.getBody());
            assertTrue(sent.getTo(), sent.getTo().contains("bob"));
        } finally {
            server.setExtraMineItems();
        }
    }
}
