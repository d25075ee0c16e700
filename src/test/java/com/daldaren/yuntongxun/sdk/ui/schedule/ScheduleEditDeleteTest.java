/*
 * Robolectric tests of the edit and delete items in the schedule detail screen's menu, checked
 * against alice's stored schedules on the server. Both tests put a schedule with a unique id on
 * her list through ScheduleDetailTest.openDetail and open its detail. Editing opens the create
 * screen filled with that schedule, renames it and saves. The stored entry with the same id must
 * then carry the new title and still list bob. Deleting must leave no stored entry containing the
 * id and must finish the detail screen.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import appserver.DiskHandlers;

/** My schedule -> a schedule's detail: its menu edits the schedule or deletes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditDeleteTest {

    @Test
    public void editFromDetailSavesOnServer() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            // The id is prefixed e with nanoTime, so substring checks on it match only this
            // schedule.
            String id = "e" + System.nanoTime();
            ScheduleDetailActivity detail = ScheduleDetailTest.openDetail(id, "Plan " + id);
            // The edit item is clicked through the detail screen's shadow, and the create screen
            // it starts is awaited for up to 3000 ms.
            shadowOf(detail).clickMenuItem(R.id.schedule_edit);
            Intent edit = StartFlow.awaitStarted(CreateScheduleActivity.class, 3000, new ArrayList<>());
            assertNotNull("edit screen started", edit);
            CreateScheduleActivity create = Robolectric.buildActivity(CreateScheduleActivity.class, edit).setup().get();
            EditText title = create.findViewById(R.id.et_schedule_title);
            // The edit screen must already hold the old title before it is changed.
            assertTrue("edit screen holds the schedule", ("Plan " + id).contentEquals(title.getText()));
            title.setText("Moved " + id);
            // Saving goes through the save item of the create screen's menu.
            shadowOf(create).clickMenuItem(R.id.schedule_save);
            List<String> onServer = DiskHandlers.instance.schedules("alice");
            // The new title must be in the entry holding this exact id, together with bob from
            // openDetail's memberIds. This ties the change to the same schedule rather than to a
            // new one.
            assertTrue("same schedule renamed on the server, bob still in it", StartFlow.waitFor(() -> onServer.stream().anyMatch(
                    s -> s.contains("\"id\":\"" + id + "\"") && s.contains("Moved " + id) && s.contains("\"bob\"")), 5000));
            // Passes once the edit screen is finishing, within 3000 ms.
            assertTrue("edit screen closed", StartFlow.waitFor(create::isFinishing, 3000));
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void deleteFromDetailRemovesOnServer() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            // The id is prefixed x with nanoTime, so no other stored schedule contains it.
            String id = "x" + System.nanoTime();
            ScheduleDetailActivity detail = ScheduleDetailTest.openDetail(id, "Drop " + id);
            // The delete item of the detail screen's menu is clicked through its shadow.
            shadowOf(detail).clickMenuItem(R.id.schedule_delete);
            List<String> onServer = DiskHandlers.instance.schedules("alice");
            // Any stored entry still containing the id fails this check. It is polled for up to 5
            // s.
            assertTrue("schedule gone from the server", StartFlow.waitFor(
                    () -> onServer.stream().noneMatch(s -> s.contains(id)), 5000));
            // After deleting, the detail screen must finish within 3000 ms.
            assertTrue("detail closed", StartFlow.waitFor(detail::isFinishing, 3000));
        } finally {
            server.setExtraMineItems();
        }
    }
}
