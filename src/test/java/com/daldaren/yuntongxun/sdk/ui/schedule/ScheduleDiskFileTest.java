/*
 * Robolectric test that a file picked from alice's cloud disk is attached to a new schedule and
 * sent to the server with it. A text file is put on the server disk, then alice opens My schedule
 * and starts the create screen. She attaches the file through SendFileTest.pickFromDisk, enters a
 * title and taps create. The test passes once one stored schedule entry holds both the title and
 * the file name. The helper opened turns a started intent for a given screen into a set-up
 * activity.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.SendFileTest;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity;
import com.prirora.MineFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import appserver.DiskHandlers;

/** A new schedule's attachment picked from the cloud disk goes to the server with the schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDiskFileTest {

    /**
     * Waits up to 5 s for an intent that starts the given screen, fails if none comes, and builds
     * and sets up the screen from it.
     */
    private static <T extends android.app.Activity> T opened(Class<T> screen) {
        Intent intent = StartFlow.awaitStarted(screen, 5000, new ArrayList<>());
        assertNotNull(screen.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void diskFileAttached() throws Exception {
        AppServer server = StartFlow.server();
        // nanoTime keeps the file name unique, so the final check cannot match a file from another
        // run.
        String file = "agenda-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", file, "points");
        // The list is taken once here, and the final check reads this same list object for the new
        // schedule.
        List<String> onServer = DiskHandlers.instance.schedules("alice");
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            Intent intent = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "My schedule");
            assertNotNull("schedule home started", intent);
            ScheduleHomeActivity home = Robolectric.buildActivity(ScheduleHomeActivity.class, intent).setup().get();
            // Called and its result dropped, so opened below finds the intent from the create
            // icon.
            StartFlow.startedIntents();
            home.findViewById(R.id.schedule_icon_create).performClick();
            CreateScheduleActivity create = opened(CreateScheduleActivity.class);

            // Cleared again so the disk picker started by the attach row is the intent looked for
            // next.
            StartFlow.startedIntents();
            create.findViewById(R.id.ll_schedule_attachfile).performClick();
            // pickFromDisk chooses the file by its name.
            SendFileTest.pickFromDisk(create, file);
            ListView attached = create.findViewById(R.id.share_file_listview);
            // Exactly one attachment must be listed, and the adapter may still be null while
            // waiting.
            assertTrue("attachment shown", StartFlow.waitFor(() -> attached.getAdapter() != null && attached.getAdapter().getCount() == 1, 3000));

            // A unique title lets the server check tell this schedule from earlier ones.
            String title = "Planning " + System.nanoTime();
            ((EditText) create.findViewById(R.id.et_schedule_title)).setText(title);
            // Creating goes through the create screen's options menu, clicked via its shadow.
            shadowOf(create).clickMenuItem(R.id.schedule_create);
            // Matching is by substring on the raw stored entries. One entry must contain both the
            // unique title and the file name, within 5 s.
            assertTrue("schedule with the disk file reached the server", StartFlow.waitFor(
                    () -> onServer.stream().anyMatch(s -> s.contains(title) && s.contains(file)), 5000));
        } finally {
            server.setExtraMineItems();
        }
    }
}
