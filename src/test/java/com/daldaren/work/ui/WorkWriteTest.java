package com.daldaren.work.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    /** The item of the chooser grid whose name is that text, pressed. */
    private static void choose(GridView grid, String name) {
        StartFlow.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 3000);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ApproveOrLogType) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no type " + name);
    }

    /** Types the content into the editor that was started and publishes it. */
    private static void writeAndPublish(String content) {
        Intent write = StartFlow.awaitStarted(WriteWorkActivity.class, 3000, new ArrayList<>());
        assertNotNull("editor opened", write);
        WriteWorkActivity editor = Robolectric.buildActivity(WriteWorkActivity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.write_work_content)).setText(content);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.btn_msg_send));
        assertTrue("published and closed", StartFlow.waitFor(editor::isFinishing, 5000));
    }

    private static String serverWork(String keyword) throws Exception {
        return ContactsTabTest.asUser("alice", "alice1", "/api/workList", "{\"keyword\":\"" + keyword + "\"}");
    }

    @Test
    public void writesApprovalOfChosenType() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        Fragment tab = ContactsTabTest.openTab(home, "/work/myWork");
        StartFlow.startedIntents();
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.publish_approve));
        Intent chooser = StartFlow.awaitStarted(SelectApproveTypeActivity.class, 3000, new ArrayList<>());
        assertNotNull("approval types opened", chooser);
        SelectApproveTypeActivity types = Robolectric.buildActivity(SelectApproveTypeActivity.class, chooser).setup().get();
        choose(types.findViewById(R.id.approve_type_gv), home.getString(R.string.txt_business_trip));
        writeAndPublish("Trip to the Berlin fair");
        String works = serverWork("Berlin fair");
        assertTrue("approval of type business trip kept: " + works, works.contains("\"type\":3,\"subType\":3"));
    }

    @Test
    public void writesLogOfChosenType() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        Fragment tab = ContactsTabTest.openTab(home, "/work/myWork");
        StartFlow.startedIntents();
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.publish_daily));
        Intent chooser = StartFlow.awaitStarted(SelectLogTypeActivity.class, 3000, new ArrayList<>());
        assertNotNull("log types opened", chooser);
        SelectLogTypeActivity types = Robolectric.buildActivity(SelectLogTypeActivity.class, chooser).setup().get();
        choose(types.findViewById(R.id.approve_type_gv), home.getString(R.string.txt_daily_week));
        writeAndPublish("Week 12: shipped the release");
        String works = serverWork("Week 12");
        assertTrue("weekly log kept: " + works, works.contains("\"type\":1,\"subType\":1"));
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
            String works = serverWork("reviewed the budget");
            assertTrue("daily log kept: " + works, works.contains("\"type\":1,\"subType\":0"));
        } finally {
            server.setTabsJson(tabs);
        }
    }
}
