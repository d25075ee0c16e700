/*
 * Opens the cloud disk home from a "My cloud disk" Mine entry that the test server adds for the
 * run. It checks that the home's file section lists a file seeded on the server and that the home
 * shows usage in GB. rows flattens the list views under a view into text, so that assertions can
 * search for a file name.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.clouddisk.R;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.ui.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import appserver.DiskHandlers;

/** Disk home from Mine: usage from the server, and "cloud disk files" lists the account's files. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskHomeTest {

    @Test
    public void homeShowsUsageAndListsServerFiles() throws Exception {
        AppServer server = StartFlow.server();
        // The nanoTime suffix makes the name unique on the shared server, so the listing check
        // can't match a file from another test.
        String name = "plan-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", name, "hello");
        // The extra Mine entry routes to the disk home; the finally block clears it with no
        // arguments, even when an assertion fails.
        server.setExtraMineItems("My cloud disk", "/clouddisk/myCloudDiskActivity");
        try {
            MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
            Intent intent = MineFlow.press(mine, "My cloud disk");
            assertNotNull("disk home started", intent);
            assertEquals(MyCloudDiskHomePageActivity.class.getName(), intent.getComponent().getClassName());
            MyCloudDiskHomePageActivity home = Robolectric.buildActivity(MyCloudDiskHomePageActivity.class, intent).setup().get();
            home.findViewById(R.id.cloud_disk_file_llyt).performClick();
            Intent allIntent = StartFlow.awaitStarted(CloudAllActivity.class, 3000, new ArrayList<>());
            assertNotNull("file list started", allIntent);
            CloudAllActivity all = Robolectric.buildActivity(CloudAllActivity.class, allIntent).setup().get();
            // Rows are built from the list's adapter and not from its drawn children, so the name
            // is found even in a row that is not on screen.
            assertTrue("file listed", StartFlow.waitFor(() -> rows(all.getWindow().getDecorView()).contains(name), 5000));
            TextView usage = home.findViewById(R.id.my_cloud_disk_use_count);
            assertTrue("usage shown: " + usage.getText(), usage.getText().toString().contains("GB"));
        } finally {
            server.setExtraMineItems();
        }
    }

    /** The rows the list views of the screen show, as view trees. */
    static String rows(View v) {
        StringBuilder sb = new StringBuilder();
        // A ListView's rows are each rendered fresh with getView(i, null, list) and not recursed
        // into further; other groups are walked child by child; any other view adds nothing.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                sb.append(StartFlow.viewTree(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(rows(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
