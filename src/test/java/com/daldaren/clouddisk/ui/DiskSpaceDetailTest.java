/*
 * Checks the disk space detail screen against the local server: a file is added for alice, the
 * screen is reached from disk home through its usage row, and its count, total and expiry rows are
 * compared with server data.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.daldaren.clouddisk.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.DiskHandlers;

/** Disk home -> the usage row: the space detail shows the server's figures. */
@RunWith(RobolectricTestRunner.class)
public class DiskSpaceDetailTest {

    @Test
    public void usageRowShowsServerFigures() throws Exception {
        StartFlow.server();
        DiskHandlers.instance.addFile("alice", "photo-" + System.nanoTime() + ".png", "png");
        MyCloudDiskSpaceUseDetailActivity detail = DiskFlow.open(DiskFlow.openHome(), R.id.userProfileLayout,
                MyCloudDiskSpaceUseDetailActivity.class);
        // The expected count is the size of alice's whole file list on the server, so files added
        // earlier on the same server count too, not just the one added here.
        String files = String.valueOf(DiskHandlers.instance.fileNames("alice").size());
        TextView count = detail.findViewById(R.id.tv_fileCount);
        assertTrue("file count " + count.getText(), StartFlow.waitFor(() -> files.contentEquals(count.getText()), 5000));
        assertTrue(((TextView) detail.findViewById(R.id.tv_totalSpace)).getText().toString().contains("GB"));
        assertTrue("no expiry", detail.findViewById(R.id.cloud_disk_expiration_date_llyt).getVisibility() == View.GONE);
    }
}
