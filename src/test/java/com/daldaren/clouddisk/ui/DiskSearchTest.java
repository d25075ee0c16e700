/*
 * Seeds two files that share a tag and searches for one by name from the file list. Only that file
 * is listed; pressing it opens its detail screen.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.daldaren.clouddisk.R;
import com.daldaren.clouddisk.ui.search.CloudSearchActivity;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.DiskHandlers;

/** Cloud disk files -> search: only the matching file is found, and a hit opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class DiskSearchTest {

    @Test
    public void searchFindsMatchingFile() throws Exception {
        StartFlow.server();
        // Both names carry the same nanoTime tag, so the search text matches only this run's
        // budget file.
        String tag = String.valueOf(System.nanoTime());
        DiskHandlers.instance.addFile("alice", "budget-" + tag + ".xls", "1");
        DiskHandlers.instance.addFile("alice", "holiday-" + tag + ".txt", "2");
        CloudAllActivity all = DiskFlow.open(DiskFlow.openHome(), R.id.cloud_disk_file_llyt, CloudAllActivity.class);
        CloudSearchActivity search = DiskFlow.open(all, R.id.tv_search, CloudSearchActivity.class);
        EditText input = search.findViewById(R.id.cloud_search_input);
        input.setText("budget-" + tag);
        // Setting the text alone does not search; the IME search action triggers it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView hits = search.findViewById(R.id.cloud_search_list);
        assertTrue("match found", StartFlow.waitFor(() -> RowFlow.position(hits, "budget-" + tag) >= 0, 5000));
        // Checked once, after the match has appeared, so the list has finished loading when the
        // other file's absence is read.
        assertEquals("other file left out", -1, RowFlow.position(hits, "holiday-" + tag));
        StartFlow.startedIntents();
        RowFlow.press(hits, "budget-" + tag);
        Intent detail = StartFlow.awaitStarted(NetDiskFileDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", detail);
    }
}
