/*
 * Seeds a file on alice's disk and downloads it from the file list, then checks the saved file's
 * path and contents. It then deletes the file, confirms the dialog, and waits until the file is
 * gone from both the server and the list.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.circleimage.CloudFileUtils;
import app.util.DirUtils;
import appserver.DiskHandlers;

/** Cloud disk files: download a file to the device, then delete it from the disk. */
@RunWith(RobolectricTestRunner.class)
public class DiskDownloadDeleteTest {

    @Test
    public void downloadThenDelete() throws Exception {
        StartFlow.server();
        String name = "draft-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", name, "draft text");
        CloudAllActivity all = DiskFlow.open(DiskFlow.openHome(), com.daldaren.clouddisk.R.id.cloud_disk_file_llyt,
                CloudAllActivity.class);
        ListView list = DiskFlow.list(all, name);
        ICloudFileInformation file = (ICloudFileInformation) list.getItemAtPosition(RowFlow.position(list, name));
        // The expected path comes from the "txt" directory and a name built from the file's URL
        // and its name, so it matches the download only if the app builds it the same way.
        File saved = new File(DirUtils.getDirByType("txt"), CloudFileUtils.buildFileName(file.getUrl(all), name));

        DiskFlow.act(all, name, com.daldaren.clouddisk.R.string.net_disk_download);
        // Download gets up to 8 s; the saved bytes must equal the seeded text exactly.
        assertTrue("downloaded to " + saved, StartFlow.waitFor(saved::isFile, 8000));
        assertEquals("draft text", new String(Files.readAllBytes(saved.toPath())));

        DiskFlow.act(all, name, com.daldaren.clouddisk.R.string.net_disk_delete);
        // Delete first asks for confirmation; button2 of the latest dialog confirms it.
        assertTrue("asked to confirm", StartFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button2) != null, 3000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertTrue("gone from the server", StartFlow.waitFor(
                () -> !DiskHandlers.instance.fileNames("alice").contains(name), 5000));
        // The list handle taken before deletion is polled again, so the same list must drop the
        // row.
        assertTrue("gone from the list", StartFlow.waitFor(() -> RowFlow.position(list, name) < 0, 5000));
    }
}
