/*
 * Runs a disk file's share and forward actions, with actWithBob answering each action's contact
 * picker with Bob and handing back the dialog that follows. Sharing is checked on the server by
 * file id and then undone from share management. Forwarding must ask with the forward title and
 * then send a message to Bob that names the file.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import appserver.DiskHandlers;

/** Share a file with Bob from the disk files, then stop sharing it from share management. */
@RunWith(RobolectricTestRunner.class)
public class DiskShareTest {

    /** The file's action, Bob picked in the contact picker it opens; gives the dialog that follows. */
    private static Dialog actWithBob(CloudAllActivity all, String name, int action) {
        StartFlow.startedIntents();
        DiskFlow.act(all, name, action);
        // The action must open the contact picker within 3 s; the picker itself is never built.
        Intent pick = StartFlow.awaitStarted(PickContactGroupActivity.class, 3000, new ArrayList<>());
        assertNotNull("contact picker opened", pick);
        // The picker is the contacts screen's job: its answer, Bob picked, comes back as it sends it.
        HashMap<String, String> bob = new HashMap<>();
        bob.put("bob", "Bob");
        // The result carries a map of username to display name under "selected_contacts", with Bob
        // as the only entry.
        shadowOf(all).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_contacts", bob));
        // The dialog returned is whatever dialog is latest after the result, so it must be the one
        // the result opens.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareAndRemoveShare() throws Exception {
        StartFlow.server();
        String name = "plan-" + System.nanoTime() + ".txt";
        // addFile's returned id is what sharedWith is queried by.
        String id = DiskHandlers.instance.addFile("alice", name, "plan");
        MyCloudDiskHomePageActivity home = DiskFlow.openHome();
        CloudAllActivity all = DiskFlow.open(home, R.id.cloud_disk_file_llyt, CloudAllActivity.class);
        actWithBob(all, name, R.string.net_disk_share).findViewById(R.id.btn_submit).performClick();
        assertTrue("shared with bob", StartFlow.waitFor(() -> DiskHandlers.instance.sharedWith(id).contains("bob"), 5000));

        // Share management is opened from the same home screen as the file list.
        CloudShareActivity shares = DiskFlow.open(home, R.id.share_manage_llyt, CloudShareActivity.class);
        DiskFlow.act(shares, name, R.string.net_disk_share_remove_shared_files);
        assertTrue("share removed", StartFlow.waitFor(() -> DiskHandlers.instance.sharedWith(id).isEmpty(), 5000));
    }

    @Test
    public void forwardAsksToForwardAndSendsToContact() throws Exception {
        StartFlow.server();
        String name = "memo-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", name, "memo");
        MyCloudDiskHomePageActivity home = DiskFlow.openHome();
        CloudAllActivity all = DiskFlow.open(home, R.id.cloud_disk_file_llyt, CloudAllActivity.class);
        Dialog confirm = actWithBob(all, name, R.string.net_disk_forward);
        // The forward dialog's title must equal the cloud_forward string before it is submitted.
        assertEquals("forward asked", all.getString(R.string.cloud_forward),
                ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.btn_submit).performClick();
        // Passes only when the last message sent is addressed to bob and its body contains the
        // file name.
        assertTrue("file sent to bob", StartFlow.waitFor(() -> {
            MessageEntity sent = ChatFlow.lastSent();
            return sent != null && sent.getTo().contains("bob") && sent.getBody().contains(name);
        }, 5000));
    }
}
