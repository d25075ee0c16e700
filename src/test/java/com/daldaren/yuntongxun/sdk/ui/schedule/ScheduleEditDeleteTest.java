package com.daldaren.yuntongxun.sdk.ui.schedule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity;
import com.prirora.MineFlow;
import com.prirora.RowFlow;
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

    /** Puts a schedule of today on alice's server list, opens it from My schedule and waits for its detail. */
    private static ScheduleDetailActivity openDetail(String id, String title) throws Exception {
        long now = System.currentTimeMillis();
        DiskHandlers.instance.schedules("alice").add("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"startTime\":"
                + now + ",\"endTime\":" + (now + 3600000) + ",\"address\":\"Room 7\",\"memberIds\":[\"bob\"]}");
        Intent open = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "My schedule");
        assertNotNull("schedule home started", open);
        ScheduleHomeActivity home = Robolectric.buildActivity(ScheduleHomeActivity.class, open).setup().get();
        StartFlow.startedIntents();
        assertTrue("schedule listed and pressed", StartFlow.waitFor(
                () -> RowFlow.press(home.getWindow().getDecorView(), title), 5000));
        Intent intent = StartFlow.awaitStarted(ScheduleDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", intent);
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
        TextView address = detail.findViewById(R.id.tv_schedule_detail_address);
        assertTrue("detail from the server", StartFlow.waitFor(() -> "Room 7".contentEquals(address.getText()), 5000));
        return detail;
    }

    @Test
    public void editFromDetailSavesOnServer() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            String id = "e" + System.nanoTime();
            ScheduleDetailActivity detail = openDetail(id, "Plan " + id);
            shadowOf(detail).clickMenuItem(R.id.schedule_edit);
            Intent edit = StartFlow.awaitStarted(CreateScheduleActivity.class, 3000, new ArrayList<>());
            assertNotNull("edit screen started", edit);
            CreateScheduleActivity create = Robolectric.buildActivity(CreateScheduleActivity.class, edit).setup().get();
            EditText title = create.findViewById(R.id.et_schedule_title);
            assertTrue("edit screen holds the schedule", ("Plan " + id).contentEquals(title.getText()));
            title.setText("Moved " + id);
            shadowOf(create).clickMenuItem(R.id.schedule_save);
            List<String> onServer = DiskHandlers.instance.schedules("alice");
            assertTrue("same schedule renamed on the server, bob still in it", StartFlow.waitFor(() -> onServer.stream().anyMatch(
                    s -> s.contains("\"id\":\"" + id + "\"") && s.contains("Moved " + id) && s.contains("\"bob\"")), 5000));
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
            String id = "x" + System.nanoTime();
            ScheduleDetailActivity detail = openDetail(id, "Drop " + id);
            shadowOf(detail).clickMenuItem(R.id.schedule_delete);
            List<String> onServer = DiskHandlers.instance.schedules("alice");
            assertTrue("schedule gone from the server", StartFlow.waitFor(
                    () -> onServer.stream().noneMatch(s -> s.contains(id)), 5000));
            assertTrue("detail closed", StartFlow.waitFor(detail::isFinishing, 3000));
        } finally {
            server.setExtraMineItems();
        }
    }
}
