package com.daldaren.work.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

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

import appserver.AppServer;

/** Writing an approval and a log through their type choosers, and the daily reports page. */
@RunWith(RobolectricTestRunner.class)
public class WorkWriteTest {

    /** Types the content into the editor that was started and publishes it. */
    private static void writeAndPublish(String content) {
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
        assertTrue(what + " kept: " + works, works.contains(json));
    }

    /** Presses that menu entry of the tab, presses the type in the chooser grid it opens and writes the content. */
    private static void writeOfType(Fragment tab, int menuId, Class<? extends Activity> chooser, int type, String content) {
        StartFlow.startedIntents();
        tab.onOptionsItemSelected(new RoboMenuItem(menuId));
        Intent open = StartFlow.awaitStarted(chooser, 3000, new ArrayList<>());
        assertNotNull(chooser.getSimpleName() + " opened", open);
        Activity types = Robolectric.buildActivity(chooser, open).setup().get();
        GridView grid = types.findViewById(R.id.approve_type_gv);
        StartFlow.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 3000);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (types.getString(type).equals(((ApproveOrLogType) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                writeAndPublish(content);
                return;
            }
        }
        throw new AssertionError("no type " + types.getString(type));
    }

    @Test
    public void writesApprovalAndLogOfChosenType() throws Exception {
        Fragment tab = ContactsTabTest.openTab(StartFlow.startToHome("alice", "alice1").get(), "/work/myWork");
        writeOfType(tab, R.id.publish_approve, SelectApproveTypeActivity.class, R.string.txt_business_trip, "Trip to the Berlin fair");
        assertKept("approval of type business trip", "Berlin fair", "\"type\":3,\"subType\":3");
        writeOfType(tab, R.id.publish_daily, SelectLogTypeActivity.class, R.string.txt_daily_week, "Week 12: shipped the release");
        assertKept("weekly log", "Week 12", "\"type\":1,\"subType\":1");
    }

    @Test
    public void dailyReportsListedAndWritten() throws Exception {
        AppServer server = StartFlow.server();
        ContactsTabTest.asUser("bob", "bob123", "/api/publishWork", "{\"type\":1,\"subType\":0,\"content\":\"Bob's day: fixed the build\"}");
        String tabs = server.tabsJson();
        server.setTabsJson("[{\"id\":\"1\",\"name\":\"Messages\",\"route\":\"/home/conversationList\",\"category\":\"NATIVE\",\"showMessageNotify\":2,\"isHomePage\":true},"
                + "{\"id\":\"6\",\"name\":\"Reports\",\"route\":\"/work/workDaily\",\"category\":\"NATIVE\",\"showMessageNotify\":2,\"isHomePage\":false},"
                + "{\"id\":\"5\",\"name\":\"Me\",\"route\":\"/common/mine\",\"category\":\"NATIVE\",\"showMessageNotify\":2,\"isHomePage\":false}]");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            Fragment tab = ContactsTabTest.openTab(home, "/work/workDaily");
            assertTrue("daily reports page", tab instanceof WorkNewDialyFragment);
            WorkNewDialyFragment daily = (WorkNewDialyFragment) tab;
            assertTrue("bob's daily listed", StartFlow.waitFor(() -> {
                for (Fragment f : daily.getChildFragmentManager().getFragments()) {
                    if (f instanceof WorkFragment && MyWorkTest.listed((WorkFragment) f).contains("Bob's day: fixed the build")) return true;
                }
                return false;
            }, 8000));
            StartFlow.startedIntents();
            tab.getView().findViewById(R.id.iv_work_write_daily).performClick();
            assertNotNull("day/week/month chooser", daily.getDailyPopupWindow());
            daily.getDailyPopupWindow().getContentView().findViewById(R.id.lin_daily_day).performClick();
            writeAndPublish("My day: reviewed the budget");
            assertKept("daily log", "reviewed the budget", "\"type\":1,\"subType\":0");
        } finally {
            server.setTabsJson(tabs);
        }
    }
}
