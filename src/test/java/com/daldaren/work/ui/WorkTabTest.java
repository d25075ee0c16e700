/*
 * A single Robolectric test: alice opens the work tab, publishes an instruction from its menu
 * through WriteWorkActivity, and the server's work list is searched by keyword to confirm the text
 * was kept.
 */
package com.daldaren.work.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.daldaren.work.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/** The Work tab: writing an instruction from its menu reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkTabTest {

    @Test
    public void writesInstructionFromWorkTab() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        Fragment tab = ContactsTabTest.openTab(home, "/work/myWork");
        // The tab behind the /work/myWork route must be a CloudAllWorkFragment.
        assertTrue("work tab", tab instanceof CloudAllWorkFragment);
        // Called just before the menu action whose started editor is awaited next.
        StartFlow.startedIntents();
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.publish_instruction));
        Intent write = StartFlow.awaitStarted(WriteWorkActivity.class, 3000, new ArrayList<>());
        assertNotNull("editor opened", write);
        WriteWorkActivity editor = Robolectric.buildActivity(WriteWorkActivity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.write_work_content)).setText("Check the Q3 figures");
        // Publishing goes through the send menu item, and the editor finishing is taken as the
        // publish having completed.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        assertTrue("published and closed", StartFlow.waitFor(editor::isFinishing, 5000));
        // Searches alice's works with the keyword "Q3", so the reply holds only matching items.
        String works = ContactsTabTest.asUser("alice", "alice1", "/api/workList", "{\"keyword\":\"Q3\"}");
        assertTrue("kept by the server: " + works, works.contains("Check the Q3 figures"));
    }
}
