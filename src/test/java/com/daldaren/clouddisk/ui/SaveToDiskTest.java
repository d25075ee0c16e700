/*
 * Covers saving a device file to the cloud disk: a text file written to app storage is opened
 * through a VIEW intent in the open-type chooser, its save-to-cloud action starts the save screen,
 * and the test waits until the server holds the file and a freshly built disk file screen lists
 * it. The second test reruns the same flow with the server set to time out one upload.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.ui.ChooseOpenTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import appserver.DiskHandlers;

/** A file opened with the app and saved to the disk is uploaded to the server and listed. */
@RunWith(RobolectricTestRunner.class)
public class SaveToDiskTest {

    @Test
    public void savedFileReachesServerAndIsListed() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file lives in the app's external files dir under a unique name, and that name is
        // what both the server list and the disk rows are searched for.
        File file = new File(StartFlow.app().getExternalFilesDir(null), "notes-" + System.nanoTime() + ".txt");
        Files.write(file.toPath(), "meeting notes".getBytes());
        // As the system opens a file with the app (the manifest's VIEW filter).
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(StartFlow.app(), ChooseOpenTypeActivity.class);
        ChooseOpenTypeActivity choose = Robolectric.buildActivity(ChooseOpenTypeActivity.class, view).setup().get();
        StartFlow.startedIntents();
        choose.findViewById(R.id.tv_save_to_cloud).performClick();
        Intent save = StartFlow.awaitStarted(ShareToNetDiskActivity.class, 3000, new ArrayList<>());
        assertNotNull("save-to-disk started", save);
        Robolectric.buildActivity(ShareToNetDiskActivity.class, save).setup();
        assertTrue("file reached the server", StartFlow.waitFor(
                () -> DiskHandlers.instance.fileNames("alice").contains(file.getName()), 8000));

        CloudAllActivity all = Robolectric.buildActivity(CloudAllActivity.class,
                new Intent(StartFlow.app(), CloudAllActivity.class)).setup().get();
        assertTrue("file listed", StartFlow.waitFor(
                () -> CloudDiskHomeTest.rows(all.getWindow().getDecorView()).contains(file.getName()), 5000));
    }

    /** The server answers the upload 408 once: the retried upload carries the file all the same. */
    @Test
    public void savedFileReachesServerAfterRetry() throws Exception {
        StartFlow.server();
        // uploadTimeouts counts uploads still to be answered 408; the last assertion reads it back
        // as 0, showing the timeout was served, while the file still reaching the server shows the
        // upload was sent again.
        DiskHandlers.instance.uploadTimeouts = 1;
        savedFileReachesServerAndIsListed();
        assertEquals("the 408 was answered", 0, DiskHandlers.instance.uploadTimeouts);
    }
}
