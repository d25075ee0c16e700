/*
 * Checks that the disk file screen splits files by type: an image and a text file share one tag,
 * the list holding the text file must not hold the image, and after the images tab is pressed the
 * list holding the image must not hold the text file.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.clouddisk.R;
import com.prirora.RowFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.DiskHandlers;

/** Cloud disk files: the images tab lists the image and not the document. */
@RunWith(RobolectricTestRunner.class)
public class DiskTypeTabTest {

    @Test
    public void imagesTabShowsOnlyImages() throws Exception {
        StartFlow.server();
        String tag = String.valueOf(System.nanoTime());
        DiskHandlers.instance.addFile("alice", "photo-" + tag + ".png", "png");
        DiskHandlers.instance.addFile("alice", "notes-" + tag + ".txt", "text");
        CloudAllActivity all = DiskFlow.open(DiskFlow.openHome(), R.id.cloud_disk_file_llyt, CloudAllActivity.class);
        ListView documents = DiskFlow.list(all, "notes-" + tag);
        assertEquals("no image among documents", -1, RowFlow.position(documents, "photo-" + tag));
        assertTrue("images tab pressed", pressTab(all.tabIndicator, all.getString(R.string.cloud_image)));
        ListView images = DiskFlow.list(all, "photo-" + tag);
        assertEquals("no document among images", -1, RowFlow.position(images, "notes-" + tag));
    }

    /**
     * Walks the view tree depth first from root and clicks the first TextView whose text equals
     * title exactly; true means a match was found and its click was handled, false that nothing
     * matched or the click returned false.
     */
    private static boolean pressTab(View root, String title) {
        if (root instanceof TextView && title.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        // The instanceof test sits in the loop condition, so a leaf that is not the tab ends the
        // search of that branch at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (pressTab(((ViewGroup) root).getChildAt(i), title)) {
                return true;
            }
        }
        return false;
    }
}
