/*
 * Drives a share end to end: a file is put on bob's disk on the local server, bob shares it to
 * alice through the share endpoint, and alice's shared-to-me screen must list it with the sharer
 * and save a copy to her disk through its save action.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertTrue;

import com.daldaren.clouddisk.R;
import com.daldaren.share.ui.CircleTest;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.DiskHandlers;

/** A file Bob shares with Alice is listed under "shared to me", and she saves it to her disk. */
@RunWith(RobolectricTestRunner.class)
public class DiskSharedToMeTest {

    @Test
    public void sharedFileListedAndSaved() throws Exception {
        StartFlow.server();
        // The nanoTime suffix keeps the name unique, so rows or saved files left on the same
        // server by other tests cannot satisfy the checks.
        String name = "minutes-" + System.nanoTime() + ".txt";
        String id = DiskHandlers.instance.addFile("bob", name, "from bob");
        CircleTest.postAs("bob", "bob123", "/disk/fileShare/toPersons",
                "{\"ids\":[\"" + id + "\"],\"usernames\":[\"alice\"]}");
        CloudShareToMeActivity toMe = DiskFlow.open(DiskFlow.openHome(), R.id.share_to_me_llyt, CloudShareToMeActivity.class);
        assertTrue("sharer shown", RowFlow.row(DiskFlow.list(toMe, name), name).contains("Bob"));
        DiskFlow.act(toMe, name, R.string.net_disk_save_to_cloud);
        assertTrue("saved to alice's disk", StartFlow.waitFor(
                () -> DiskHandlers.instance.fileNames("alice").contains(name), 8000));
    }
}
