/*
 * Drives the schedule screens end to end under Robolectric. Each test signs alice in through
 * StartFlow and reaches ScheduleHomeActivity through a Mine entry that AppServer is told to add.
 * Schedules are either written straight into the server's schedule list for alice or published
 * through the API, or they are created through CreateScheduleActivity's title field, date and time
 * pickers and menu item. The tests then check the home screen's rows or the server's records.
 * AppServer keeps its data for the whole JVM, so titles get a nanoTime suffix and every test
 * removes its extra Mine items in a finally block.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.schedule.CreateScheduleActivity;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;
import com.prirora.ui.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import appserver.AppServer;
import appserver.DiskHandlers;

/** Schedule from Mine: today's list and work tasks come from the server; "+" creates one on the server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleHomeTest {

    @Test
    public void listsTodayAndCreatesOne() throws Exception {
        AppServer server = StartFlow.server();
        // Seeding and the later server-side check both go through this one list, so the created
        // schedule is looked for in the same place the seeded one was put.
        List<String> onServer = DiskHandlers.instance.schedules("alice");
        String seeded = "Standup " + System.nanoTime();
        long now = System.currentTimeMillis();
        // The seeded record starts now and ends 1800000 ms (30 minutes) later, so it belongs to
        // today's list.
        onServer.add("{\"id\":\"s" + now + "\",\"title\":\"" + seeded + "\",\"startTime\":" + now
                + ",\"endTime\":" + (now + 1800000) + "}");
        // Adds a "My schedule" entry to Mine that routes to the schedule home; calling this with
        // no arguments in finally takes the entry away again.
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
            Intent intent = MineFlow.press(mine, "My schedule");
            assertNotNull("schedule home started", intent);
            assertEquals(ScheduleHomeActivity.class.getName(), intent.getComponent().getClassName());
            ScheduleHomeActivity home = Robolectric.buildActivity(ScheduleHomeActivity.class, intent).setup().get();
            // waitFor idles the main looper every 25 ms until the rendered rows contain the seeded
            // title, or until 5000 ms pass.
            assertTrue("today's schedule shown", StartFlow.waitFor(
                    () -> rows(home.getWindow().getDecorView()).contains(seeded), 5000));

            home.findViewById(R.id.schedule_icon_create).performClick();
            // awaitStarted drains the intents the application has started and returns the one
            // whose component class matches.
            Intent createIntent = StartFlow.awaitStarted(CreateScheduleActivity.class, 3000, new ArrayList<>());
            assertNotNull("create screen started", createIntent);
            CreateScheduleActivity create = Robolectric.buildActivity(CreateScheduleActivity.class, createIntent).setup().get();
            String title = "Review " + System.nanoTime();
            ((EditText) create.findViewById(R.id.et_schedule_title)).setText(title);
            ((CheckBox) create.findViewById(R.id.cb_schedule_add_sysmte_calendar)).setChecked(true);
            // Fires the options menu item as a press would, which sends the schedule to the
            // server.
            shadowOf(create).clickMenuItem(R.id.schedule_create);
            assertTrue("schedule reached the server", StartFlow.waitFor(
                    () -> onServer.stream().anyMatch(s -> s.contains(title)), 5000));
            assertTrue("create screen closed", StartFlow.waitFor(create::isFinishing, 3000));
            // The system calendar's insert screen gets the schedule's times.
            Intent insert = shadowOf(create).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSERT, insert.getAction());
            String saved = onServer.stream().filter(s -> s.contains(title)).findFirst().get();
            long begin = insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
            // The begin time must match the saved JSON exactly: if begin is B, the saved record
            // must contain "startTime":B.
            assertTrue("begin time " + begin + " in " + saved, saved.contains("\"startTime\":" + begin));
            // The end follows the begin by 1800000 ms, the same 30 minutes as the seeded record.
            assertEquals(begin + 1800000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1));
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void workTaskOfTheDayListed() throws Exception {
        AppServer server = StartFlow.server();
        String task = "Alice instructs: file the audit " + System.nanoTime();
        long now = System.currentTimeMillis();
        // An instruction running from yesterday to tomorrow, published from alice's other device.
        ContactsTabTest.asUser("alice", "alice1", "/api/publishWork", "{\"type\":2,\"content\":\"" + task
                + "\",\"startTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 86400000L) + "}");
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            ScheduleHomeActivity home = openMySchedule();
            // The test expects the published task on the second tab (index 1), after today's
            // schedule on the first.
            home.getMTabLayout().getTabAt(1).select();
            assertTrue("today's task listed", StartFlow.waitFor(
                    () -> rows(home.getWindow().getDecorView()).contains(task), 5000));
        } finally {
            server.setExtraMineItems();
        }
    }

    /** Opens My schedule from the start (its Me item set), writes that schedule for tomorrow at 14:00 and picks tomorrow. */
    public static ScheduleHomeActivity openAtTomorrowsSchedule(String title) throws Exception {
        ScheduleHomeActivity home = openMySchedule();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add carries into the next month or year, so tomorrow can fall outside the month
        // the calendar shows; pick handles that case.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        writeAt14(home, title, tomorrow);
        pick(home, tomorrow.getTimeInMillis());
        return home;
    }

    /** Signs in as alice and opens My schedule from Me (its item set). */
    private static ScheduleHomeActivity openMySchedule() throws Exception {
        Intent intent = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "My schedule");
        assertNotNull("schedule home started", intent);
        return Robolectric.buildActivity(ScheduleHomeActivity.class, intent).setup().get();
    }

    /** Presses "+" and writes a schedule of that title starting that day at 14:00 (the end follows 30 minutes on). */
    private static void writeAt14(ScheduleHomeActivity home, String title, Calendar day) {
        // Drains intents started earlier, so the awaitStarted call below cannot match a
        // CreateScheduleActivity intent left from an earlier step.
        StartFlow.startedIntents();
        pressShown(home.findViewById(R.id.schedule_icon_create));
        Intent createIntent = StartFlow.awaitStarted(CreateScheduleActivity.class, 3000, new ArrayList<>());
        assertNotNull("create screen started", createIntent);
        CreateScheduleActivity create = Robolectric.buildActivity(CreateScheduleActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(R.id.et_schedule_title)).setText(title);
        // Pressing the start-time row opens a date picker; confirming the date then brings up a
        // time picker.
        pressShown(create.findViewById(R.id.ll_schedule_start_time));
        Dialog date = ShadowDialog.getLatestDialog();
        assertTrue("date picker", date instanceof DatePickerDialog && date.isShowing());
        ((DatePickerDialog) date).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pressShown(((DatePickerDialog) date).getButton(DialogInterface.BUTTON_POSITIVE));
        // The time picker appears only after the date's positive button is handled, so the looper
        // is idled until it shows.
        assertTrue("time picker", StartFlow.waitFor(
                () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:00 gives the 14:00-14:30 row the row test expects, since the end follows 30 minutes
        // later.
        time.updateTime(14, 0);
        pressShown(time.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(create).clickMenuItem(R.id.schedule_create);
        // The create screen finishing signals that the save went through before the caller picks
        // the day.
        assertTrue("create screen closed", StartFlow.waitFor(create::isFinishing, 5000));
    }

    /** Taps that day (tomorrow) in the calendar, turning to its month with the next-month arrow when it is not shown. */
    private static void pick(ScheduleHomeActivity home, long day) {
        // The platform CalendarView is the first child of the screen's calendar view.
        android.widget.CalendarView month = (android.widget.CalendarView) home.getMCalendarView().getChildAt(0);
        Rect bounds = new Rect();
        // getBoundsForDate returns false while the day's month is not on screen, and fills bounds
        // with the day cell's rectangle when it is.
        if (!month.getBoundsForDate(day, bounds)) {
            // The next-month arrow is a framework view, so its id is looked up in the android
            // package rather than in R.
            pressShown(month.findViewById(Resources.getSystem().getIdentifier("next", "id", "android")));
            // No frames are drawn here: the pager's turn to the next month runs as a frame would run it.
            View pager = month.findViewById(Resources.getSystem().getIdentifier("day_picker_view_pager", "id", "android"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
            pager.computeScroll();
        }
        // Retried for up to 3000 ms, because the month turn may settle only after further looper
        // work.
        assertTrue("tomorrow on screen", month.isShown() && StartFlow.waitFor(() -> month.getBoundsForDate(day, bounds), 3000));
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the centre of the day cell, in the CalendarView's
        // coordinates, make the tap that selects the day.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bounds.exactCenterX(), bounds.exactCenterY(), 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bounds.exactCenterX(), bounds.exactCenterY(), 0));
    }

    /**
     * Checked first so that a hidden or gone view fails the test instead of being clicked where no
     * user could press it.
     */
    private static void pressShown(View view) {
        assertTrue("on screen", view.isShown());
        view.performClick();
    }

    @Test
    public void tomorrowsRowShowsItsOwnTimes() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            String title = "Boiler inspection " + System.nanoTime();
            ScheduleHomeActivity home = openAtTomorrowsSchedule(title);
            // Matches viewTree's format: the line ending with the quoted title, then the next line
            // two spaces in, the date text view showing "14:00-14:30". This ties the times to this
            // schedule's own row.
            String row = title + "\"\n  AppCompatTextView #tv_appwidget_schedule_date \"14:00-14:30\"";
            assertTrue("tomorrow's row with its times", StartFlow.waitFor(
                    () -> rows(home.getWindow().getDecorView()).contains(row), 5000));
        } finally {
            server.setExtraMineItems();
        }
    }

    /** What the recycler views of the screen show, row by row, as view trees. */
    public static String rows(View v) {
        StringBuilder sb = new StringBuilder();
        // A RecyclerView without an adapter falls through to the ViewGroup branch, and its
        // children are walked like any other group.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                // A fresh holder is created and bound for every position, so items scrolled out of
                // view are read as well; these holders are never attached to the list.
                RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                sb.append(StartFlow.viewTree(h.itemView));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first and in child order, so several lists' rows are joined one after
                // another in layout order.
                sb.append(rows(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
