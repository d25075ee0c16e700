/*
 * Follows a disk file from list to preview: a text file is put on alice's disk, its row in the
 * disk file screen is pressed, the detail screen that press asked for is built from the captured
 * intent, and the test waits until the reader holds a WebView that loaded the downloaded local
 * copy.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldaren.clouddisk.R;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import appserver.DiskHandlers;

/** Tapping a disk file opens its detail, which downloads it and shows it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskFileDetailTest {

    @Test
    public void tapDownloadsAndPreviews() throws Exception {
        StartFlow.server();
        String name = "notes-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", name, "meeting at ten");
        CloudAllActivity all = DiskFlow.open(DiskFlow.openHome(), R.id.cloud_disk_file_llyt, CloudAllActivity.class);
        StartFlow.startedIntents();
        RowFlow.press(DiskFlow.list(all, name), name);
        // Robolectric does not start the next activity by itself, so the intent the press asked
        // for is awaited for up to three seconds and then built into an activity by hand.
        Intent open = StartFlow.awaitStarted(NetDiskFileDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", open);
        NetDiskFileDetailActivity detail = Robolectric.buildActivity(NetDiskFileDetailActivity.class, open).setup().get();
        assertEquals(name, ((TextView) detail.findViewById(R.id.net_disk_file_name)).getText().toString());
        // The local path is read as soon as the screen is built; the file's contents and the
        // loaded URL are checked only after the wait, once the reader shows something.
        File cached = new File(detail.localPath());
        assertTrue("shown in the reader", StartFlow.waitFor(
                () -> detail.getReaderView() != null && detail.getReaderView().getChildCount() > 0, 8000));
        assertEquals("meeting at ten", new String(Files.readAllBytes(cached.toPath())));
        WebView page = (WebView) detail.getReaderView().getChildAt(0);
        assertEquals(Uri.fromFile(cached).toString(), shadowOf(page).getLastLoadedUrl());
    }
}
