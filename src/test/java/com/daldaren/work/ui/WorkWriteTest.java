/*
 * Robolectric tests for writing work items and checking what the server keeps. They cover choosing
 * an approval or log type, picking approver and copy recipients from contacts, attaching a local
 * file through the cloud-disk sources screen, setting times with the platform date and time
 * pickers, re-editing a revoked item, and writing from the daily reports tab. Helpers build each
 * screen from the intent the previous screen started, drive it, and pass results back with
 * ContactsFlow. Each test then queries the server's work list by keyword through some user's API
 * session. Tests that change server configuration (tabs, Mine items) restore it in a finally
 * block.
 */
package com.daldaren.work.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.daldaren.clouddisk.ui.CloudPickFiles;

import com.daldaren.work.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeActivity;
import com.daldaren.yuntongxun.sdk.ui.schedule.home.ScheduleHomeTest;
import com.google.android.material.tabs.TabLayout;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import appserver.AppServer;

/** Writing an approval and a log through their type choosers, people, files and times of a work, re-editing, and the daily reports page. */
@RunWith(RobolectricTestRunner.class)
public class WorkWriteTest {

    /** Types the content into the editor that was started and publishes it. */
    private static void writeAndPublish(String content) {
        // Callers must call StartFlow.startedIntents() before the tap that starts the editor, as
        // writeOfType and the daily reports test do.
        Intent write = StartFlow.awaitStarted(WriteWorkActivity.class, 3000, new ArrayList<>());
        assertNotNull("editor opened", write);
        WriteWorkActivity editor = Robolectric.buildActivity(WriteWorkActivity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.write_work_content)).setText(content);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        assertTrue("published and closed", StartFlow.waitFor(editor::isFinishing, 5000));
    }

    /** Asserts alice's works found on the server by that keyword hold that JSON. */
    private static void assertKept(String what, String keyword, String json) throws Exception {
        String works = ContactsTabTest.asUser("alice", "alice1", "/api/workList", "{\"keyword\":\"" + keyword + "\"}");
        // This is a plain substring check on the raw JSON, so field order matters.
        // "\"type\":3,\"subType\":3" matches only when subType directly follows type.
        assertTrue(what + " kept: " + works, works.contains(json));
    }

    /** Presses that menu entry of the tab, presses the type in the chooser grid it opens and writes the content. */
    private static void writeOfType(Fragment tab, int menuId, Class<? extends Activity> chooser, int type, String content) {
        StartFlow.startedIntents();
        tab.onOptionsItemSelected(new RoboMenuItem(menuId));
        // Waits up to 3000 ms for the given chooser class; the menu id decides whether it is the
        // approval or the log type chooser.
        Intent open = StartFlow.awaitStarted(chooser, 3000, new ArrayList<>());
        assertNotNull(chooser.getSimpleName() + " opened", open);
        Activity types = Robolectric.buildActivity(chooser, open).setup().get();
        GridView grid = types.findViewById(R.id.approve_type_gv);
        // The wait's result is not asserted; if the grid stays empty, the loop finds nothing and
        // the AssertionError below is thrown.
        StartFlow.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 3000);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Compares the string resource's text with each item's name; the first match is
            // clicked.
            if (types.getString(type).equals(((ApproveOrLogType) grid.getAdapter().getItem(i)).getName())) {
                // The row view passed to the click is freshly built by the adapter, and both
                // position and id are the index.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                writeAndPublish(content);
                return;
            }
        }
        // Reached only when no grid item bears the type's name.
        throw new AssertionError("no type " + types.getString(type));
    }

    @Test
    public void writesApprovalAndLogOfChosenType() throws Exception {
        Fragment tab = ContactsTabTest.openTab(StartFlow.startToHome("alice", "alice1").get(), "/work/myWork");
        // The test expects a business trip approval to be kept as type 3, subType 3.
        writeOfType(tab, R.id.publish_approve, SelectApproveTypeActivity.class, R.string.txt_business_trip, "Trip to the Berlin fair");
        assertKept("approval of type business trip", "Berlin fair", "\"type\":3,\"subType\":3");
        // The test expects a weekly log to be kept as type 1, subType 1.
        writeOfType(tab, R.id.publish_daily, SelectLogTypeActivity.class, R.string.txt_daily_week, "Week 12: shipped the release");
        assertKept("weekly log", "Week 12", "\"type\":1,\"subType\":1");
    }

    @Test
    public void dailyReportsListedAndWritten() throws Exception {
        AppServer server = StartFlow.server();
        // Bob publishes a daily log (type 1, subType 0) to the whole organisation, so it appears
        // on alice's reports page.
        ContactsTabTest.asUser("bob", "bob123", "/api/publishWork", "{\"type\":1,\"subType\":0,\"content\":\"Bob's day: fixed the build\",\"toOrg\":true}");
        // The current tabs are saved so the finally block can restore them.
        String tabs = server.tabsJson();
        // A three-tab layout whose Reports tab routes to /work/workDaily, the page this test
        // opens.
        server.setTabsJson("[{\"id\":\"1\",\"name\":\"Messages\",\"route\":\"/home/conversationList\",\"category\":\"NATIVE\",\"showMessageNotify\":2,\"isHomePage\":true},"
                + "{\"id\":\"6\",\"name\":\"Reports\",\"route\":\"/work/workDaily\",\"category\":\"NATIVE\",\"showMessageNotify\":2,\"isHomePage\":false},"
                + "{\"id\":\"5\",\"name\":\"Me\",\"route\":\"/common/mine\",\"category\":\"NATIVE\",\"showMessageNotify\":2,\"isHomePage\":false}]");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            Fragment tab = ContactsTabTest.openTab(home, "/work/workDaily");
            assertTrue("daily reports page", tab instanceof WorkNewDialyFragment);
            WorkNewDialyFragment daily = (WorkNewDialyFragment) tab;
            assertTrue("bob's daily listed", StartFlow.waitFor(() -> {
                // Looks through the reports page's child fragments for a WorkFragment that lists
                // bob's text.
                for (Fragment f : daily.getChildFragmentManager().getFragments()) {
                    if (f instanceof WorkFragment && MyWorkTest.listed((WorkFragment) f).contains("Bob's day: fixed the build")) return true;
                }
                return false;
            }, 8000));
            StartFlow.startedIntents();
            tab.getView().findViewById(R.id.iv_work_write_daily).performClick();
            // The write icon must have created the day/week/month popup, whose day entry then
            // starts the editor.
            assertNotNull("day/week/month chooser", daily.getDailyPopupWindow());
            daily.getDailyPopupWindow().getContentView().findViewById(R.id.lin_daily_day).performClick();
            writeAndPublish("My day: reviewed the budget");
            assertKept("daily log", "reviewed the budget", "\"type\":1,\"subType\":0");
        } finally {
            // Restored even when an assertion fails, so later tests see the original tabs.
            server.setTabsJson(tabs);
        }
    }

    /** Presses that add button of the editor and picks the friend of that name in the contact picker. */
    private static void pick(WriteWorkActivity editor, int button, String name) {
        // ContactsFlow.press taps the button and returns the picker it started. pick chooses the
        // friend by display name, and returnResult hands the picker's result to the editor.
        PickContactGroupActivity picker = ContactsFlow.press(editor.findViewById(button), PickContactGroupActivity.class);
        ContactsFlow.pick(picker, name);
        ContactsFlow.returnResult(picker, editor);
    }

    /** Attaches a local document: the file sources' local file, answered by the system's chooser. */
    private static void attachLocal(WriteWorkActivity editor, String name) throws Exception {
        CloudPickFiles sources = ContactsFlow.press(editor.findViewById(R.id.write_work_add_file), CloudPickFiles.class);
        // Storage permissions are granted before the local-storage entry is tapped.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sources.findViewById(com.daldaren.clouddisk.R.id.cloud_from_sdcard).performClick();
        // Keeps the last started intent whose action is ACTION_GET_CONTENT, which is the system
        // file chooser.
        Intent chooser = null;
        for (Intent i : StartFlow.startedIntents()) {
            if (Intent.ACTION_GET_CONTENT.equals(i.getAction())) chooser = i;
        }
        assertNotNull("file chooser opened", chooser);
        // A small file is written in the app's cache directory and exposed through FileProvider.
        // It is then delivered to the sources screen as the chooser's result.
        File doc = new File(StartFlow.app().getCacheDir(), name);
        Files.write(doc.toPath(), "posters in A1".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(StartFlow.app(), "com.prirora.fileprovider", doc);
        shadowOf(sources).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        ContactsFlow.returnResult(sources, editor);
        ListView files = editor.findViewById(R.id.write_work_files);
        // The files list reaches one entry only after the upload completes, so the wait allows up
        // to 8000 ms.
        assertTrue("file uploaded and attached", StartFlow.waitFor(() -> files.getAdapter().getCount() == 1, 8000));
    }

    @Test
    public void writesWorkWithPeopleAndFile() throws Exception {
        // Dave is neither a friend nor a recipient, and serves to check that the work stays hidden
        // from others.
        StartFlow.server().addUser("carol", "carol1", "Carol");
        StartFlow.server().addUser("dave", "dave12", "Dave");
        // Bob and carol befriend alice through the API, and alice's contacts are synced with both
        // so the picker can offer them.
        ContactsTabTest.asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ContactsTabTest.asUser("carol", "carol1", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        Fragment contacts = ContactsFlow.openContacts();
        ContactsFlow.syncFriends(contacts, "bob", "carol");
        // Reuses the HomeActivity that the contacts flow already opened.
        Fragment tab = ContactsTabTest.openTab((HomeActivity) contacts.getActivity(), "/work/myWork");
        StartFlow.startedIntents();
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.publish_instruction));
        WriteWorkActivity editor = ContactsFlow.opened(WriteWorkActivity.class);
        ((EditText) editor.findViewById(R.id.write_work_content)).setText("Print the fair posters");
        pick(editor, R.id.write_work_add_approver, "Bob");
        pick(editor, R.id.write_work_add_cc, "Carol");
        attachLocal(editor, "posters.txt");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        assertTrue("published and closed", StartFlow.waitFor(editor::isFinishing, 8000));
        // Read as carol, the copy recipient. The item must name bob alone as approver, start its
        // carbonCopy with carol, and mention the attached file.
        String copied = ContactsTabTest.asUser("carol", "carol1", "/api/workList", "{\"keyword\":\"fair posters\"}");
        assertTrue("approver, copy and file kept: " + copied, copied.contains("\"approvers\":[\"bob\"]")
                && copied.contains("\"carbonCopy\":[{\"userName\":\"carol\"") && copied.contains("posters.txt"));
        // Dave's search by the same keyword must not return the work.
        assertFalse("not listed to others", ContactsTabTest.asUser("dave", "dave12", "/api/workList",
                "{\"keyword\":\"fair posters\"}").contains("fair posters"));
    }

    /** Presses the time row and, in the picker's date and time dialogs, keeps today and picks that hour. */
    private static void pickTime(WriteWorkActivity editor, int row, int hour) {
        View view = editor.findViewById(row);
        assertTrue("time row on screen", view.isShown());
        view.performClick();
        // The row's tap is expected to show a DatePickerDialog first, whose OK keeps the preset
        // date.
        Dialog date = ShadowDialog.getLatestDialog();
        assertTrue("date picker", date instanceof DatePickerDialog && date.isShowing());
        pressShown(((DatePickerDialog) date).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("time picker", StartFlow.waitFor(
                () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the chosen hour with zero minutes, so pickTime(editor, row, 9) selects 09:00 on the
        // kept date.
        time.updateTime(hour, 0);
        pressShown(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picker closing confirms the time was taken.
        assertTrue("time picked", StartFlow.waitFor(() -> !time.isShowing(), 3000));
    }

    private static void pressShown(View button) {
        // performClick runs the listener even on a hidden view, so visibility is asserted first.
        assertTrue("OK on screen", button.isShown());
        button.performClick();
    }

    /** Opens the writer of an instruction from the Work tab and types the content. */
    private static WriteWorkActivity instructionWriter(HomeActivity home, String content) {
        Fragment tab = ContactsTabTest.openTab(home, "/work/myWork");
        StartFlow.startedIntents();
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.publish_instruction));
        WriteWorkActivity editor = ContactsFlow.opened(WriteWorkActivity.class);
        ((EditText) editor.findViewById(R.id.write_work_content)).setText(content);
        return editor;
    }

    @Test
    public void timedWorkListedInSchedule() throws Exception {
        AppServer server = StartFlow.server();
        // Adds a "My schedule" entry to the Mine page that routes to ScheduleHomeActivity. Calling
        // the method with no arguments in finally removes it.
        server.setExtraMineItems("My schedule", "/schedule/ScheduleHomeActivity");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            // The nanoTime suffix makes the text unique, so the schedule check matches only this
            // run's work.
            String task = "Count the stock " + System.nanoTime();
            WriteWorkActivity editor = instructionWriter(home, task);
            // Only the start time is set, to 09:00 today. The send must still succeed, as the
            // assertion message says the end follows the start.
            pickTime(editor, R.id.write_work_start_time, 9);
            editor.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
            assertTrue("published and closed, the end following the start", StartFlow.waitFor(editor::isFinishing, 5000));

            Intent open = MineFlow.press(MineFlow.openMine(home), "My schedule");
            assertNotNull("schedule home started", open);
            ScheduleHomeActivity schedule = Robolectric.buildActivity(ScheduleHomeActivity.class, open).setup().get();
            // Tab index 1 of the schedule home is the task tab, which is tapped before the rows
            // are read.
            TabLayout.Tab tasks = schedule.getMTabLayout().getTabAt(1);
            assertTrue("task tab on screen", tasks.view.isShown());
            tasks.view.performClick();
            assertTrue("the work in today's task list", StartFlow.waitFor(
                    () -> ScheduleHomeTest.rows(schedule.getWindow().getDecorView()).contains(task), 5000));
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void endBeforeStartNotSent() throws Exception {
        String task = "Lock the store " + System.nanoTime();
        WriteWorkActivity editor = instructionWriter(StartFlow.startToHome("alice", "alice1").get(), task);
        // Start at 11:00 and end at 09:00 on the same day, so the end falls two hours before the
        // start.
        pickTime(editor, R.id.write_work_start_time, 11);
        pickTime(editor, R.id.write_work_end_time, 9);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        // The editor must reject the send with the time comparison hint as a toast.
        assertEquals("hint shown", editor.getString(R.string.txt_time_compare_hint), ShadowToast.getTextOfLatestToast());
        assertFalse("writer stays", editor.isFinishing());
        assertEquals("text kept", task, ((EditText) editor.findViewById(R.id.write_work_content)).getText().toString());
        // The latest dialog is still the time picker, so no further dialog was shown after the
        // send was tapped.
        assertTrue("no send begun", ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        assertFalse("nothing on the server", ContactsTabTest.asUser("alice", "alice1", "/api/workList",
                "{\"keyword\":\"Lock the store\"}").contains(task));
    }

    @Test
    public void reEditFillsWriter() throws Exception {
        String text = "Alice asks for a standing desk";
        // Publishes through the API and keeps only the id, in the same way as
        // WorkDetailTest.publish.
        String id = ContactsTabTest.asUser("alice", "alice1", "/api/publishWork", "{\"type\":3,\"subType\":0,\"content\":\"" + text
                + "\",\"toApprovers\":[\"bob\"]}").replaceAll("^\\{\"id\":\"([^\"]+)\".*", "$1");
        // Revoked before the detail opens, so the detail offers re-edit.
        ContactsTabTest.asUser("alice", "alice1", "/api/revokeWork/" + id, "{}");
        // openDetail signs in as alice and returns once the detail's user name is bound.
        NewWorkDetailFragment detail = WorkDetailTest.openDetail(text);
        View reEdit = detail.getView().findViewById(R.id.rel_re_edit);
        assertTrue("re-edit offered", StartFlow.waitFor(reEdit::isShown, 8000));
        WriteWorkActivity editor = ContactsFlow.press(reEdit, WriteWorkActivity.class);
        assertEquals(text, ((EditText) editor.findViewById(R.id.write_work_content)).getText().toString());
        // The approver grid must hold exactly one entry, carried over from the approvers bob was
        // published with.
        assertEquals("approver kept", 1, ((GridView) editor.findViewById(R.id.write_work_approvers)).getAdapter().getCount());
    }
}
