/*
 * Seeds two files, sets the label "Work" on one through ChangeLabelActivity, and returns that
 * screen's result to the file list by hand. It then checks that the row shows the label and that
 * filtering by "Work" hides the unlabelled file.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.clouddisk.R;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.DiskHandlers;

/** Cloud disk files: a file given the label "Work" is listed with it, and the label filter keeps only its files. */
@RunWith(RobolectricTestRunner.class)
public class DiskLabelTest {

    @Test
    public void labelledFileShowsLabel() throws Exception {
        StartFlow.server();
        String name = "report-" + System.nanoTime() + ".doc";
        DiskHandlers.instance.addFile("alice", name, "q3");
        // The second, unlabelled file is what the filter must hide.
        String other = "memo-" + System.nanoTime() + ".doc";
        DiskHandlers.instance.addFile("alice", other, "lunch");
        CloudAllActivity all = DiskFlow.open(DiskFlow.openHome(), R.id.cloud_disk_file_llyt, CloudAllActivity.class);
        // The label step waits until the list screen has loaded its labels.
        assertTrue("labels fetched", StartFlow.waitFor(() -> all.labels != null && !all.labels.isEmpty(), 5000));
        DiskFlow.act(all, name, R.string.net_disk_label);
        Intent edit = StartFlow.awaitStarted(ChangeLabelActivity.class, 3000, new ArrayList<>());
        assertNotNull("label screen started", edit);
        ChangeLabelActivity labels = Robolectric.buildActivity(ChangeLabelActivity.class, edit).setup().get();
        RecyclerView rows = labels.findViewById(R.id.recyclerView_skin);
        assertTrue("Work offered", RowFlow.press(rows, "Work"));
        assertTrue("label set", StartFlow.waitFor(labels::isFinishing, 5000));
        // The label screen's result code and intent are handed back to the list as if the screen
        // had returned.
        shadowOf(all).receiveResult(edit, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertTrue("row shows the label", StartFlow.waitFor(
                () -> RowFlow.row(DiskFlow.list(all, name), name).contains("\"Work\""), 5000));

        // Waiting until the other file is listed makes its later absence a result of the filter,
        // not of a list that has not loaded.
        DiskFlow.list(all, other);
        assertTrue("filter on screen", all.filterButton.isShown());
        all.filterButton.performClick();
        assertTrue("label filter offered", all.filterPopup != null && all.filterPopup.isShowing());
        assertTrue(RowFlow.press((View) all.filterPopup.getContentView().findViewById(R.id.recyclerView_label), "Work"));
        all.filterPopup.getContentView().findViewById(R.id.tv_filter_sure).performClick();
        // The filter check polls until the unlabelled file's position is negative in the visible
        // list.
        assertTrue("unlabelled file filtered out", StartFlow.waitFor(
                () -> RowFlow.position(DiskFlow.list(all, name), other) < 0, 5000));
    }
}
