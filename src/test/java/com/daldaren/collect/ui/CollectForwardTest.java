/*
 * Checks forwarding from My collection: a unique text collect's context menu is opened, its
 * forward entry pressed, and the contact picker's answer selecting bob is fed back to the
 * collection screen, after which the last message handed to the SIP service must carry the text to
 * bob.
 */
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
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.prirora.MineFlow;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

/** My collection: "forward" in a collect's long-press menu sends it to the picked contact. */
@RunWith(RobolectricTestRunner.class)
public class CollectForwardTest {

    @Test
    public void forwardSendsCollectToContact() throws Exception {
        String text = "Pass on " + System.nanoTime();
        MyCollectActivity collects = MineFlow.openCollects(text);
        ListView list = collects.findViewById(R.id.my_collect_lv);
        // getChildAt indexes only visible rows, so the adapter position is shifted by the first
        // visible one; position 5 with row 3 first on screen gives child 2.
        int row = RowFlow.position(list, text) - list.getFirstVisiblePosition();
        assertTrue("menu shown", list.showContextMenuForChild(list.getChildAt(row)));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        StartFlow.startedIntents();
        // Every menu entry is scanned and the one with the forward id is clicked by its position.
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
        // The result extra maps account to display name under selected_contacts, delivered as if
        // the picker had returned it.
        shadowOf(collects).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_contacts", bob));
        // The condition never holds, so this only waits out its 200 ms timeout before the sent
        // message is read.
        StartFlow.waitFor(() -> false, 200);
        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("collect handed to the SIP service", sent);
        assertEquals(text, sent.getBody());
        assertTrue(sent.getTo(), sent.getTo().contains("bob"));
    }
}
