/*
 * Exercises the all-works screens against the test server. Each test first publishes works through
 * the server API, then reaches the page under test through the work tab or Mine's "My work" and
 * checks the lists the adapters hold. publish returns the new work's id, and shownRow uses that id
 * to find the item in a WorkAdapter list, scroll it into view and return its bound holder. The
 * tests cover choosing one type from the title's popup, searching by keyword, the read and unread
 * lists of a log, the third detail slot of a form, and collecting a video with an empty duration.
 */
package com.daldaren.work.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.share.ui.CircleListActionsTest;
import com.daldaren.work.R;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;

import appserver.AppServer;

/** All works: one type through the title's popup, search by keyword, and who has read a log. */
@RunWith(RobolectricTestRunner.class)
public class WorkBrowseTest {

    /**
     * Opens the home tab registered at "/work/myWork", which these tests expect to be the
     * all-works fragment.
     */
    private static MyAllWorkFragment openWorkTab() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        return (MyAllWorkFragment) ContactsTabTest.openTab(home, "/work/myWork");
    }

    /** The list's row of the item with that id, once listed (asserted as what) and scrolled into view. */
    private static RecyclerView.ViewHolder shownRow(RecyclerView list, String id, String what) {
        // A one-slot array, so the polling lambda can report the position it found. It stays -1
        // until the id appears.
        int[] at = {-1};
        assertTrue(what, StartFlow.waitFor(() -> {
            java.util.List<WorkNews> works = ((WorkAdapter) list.getAdapter()).getWorkList();
            // The loop does not stop at a hit, so if an id were listed twice the last position
            // would win. For example, ids [x, y, z] with id y give position 1.
            for (int i = 0; i < works.size(); i++) if (id.equals(works.get(i).id)) at[0] = i;
            return at[0] >= 0;
        }, 8000));
        // A holder exists only for bound rows, so the test scrolls first and then waits for the
        // holder at that position.
        list.scrollToPosition(at[0]);
        assertTrue("row shown", StartFlow.waitFor(() -> list.findViewHolderForAdapterPosition(at[0]) != null, 3000));
        return list.findViewHolderForAdapterPosition(at[0]);
    }

    private static String publish(String user, String password, String json) throws Exception {
        // Keeps only the id from a reply that begins with {"id":"…". For example,
        // {"id":"w7","ok":1} gives w7. A reply in any other form is returned whole.
        return ContactsTabTest.asUser(user, password, "/api/publishWork", json).replaceAll("^\\{\"id\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void centrePopupShowsOneType() throws Exception {
        // The approval is from bob to alice, and the notice is alice's own. The popup choice must
        // keep the first and drop the second.
        publish("bob", "bob123", "{\"type\":3,\"subType\":0,\"content\":\"Popup approval: new chairs\",\"toApprovers\":[\"alice\"]}");
        publish("alice", "alice1", "{\"type\":2,\"content\":\"Popup notice: fire drill\",\"toPersons\":[\"bob\"]}");
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My work", "/work/myWorkThreetypeActivity");
        try {
            // The home tab has no toolbar for the title; Mine's "My work", "all" hosts the same page with one.
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            Intent open = MineFlow.press(MineFlow.openMine(home), "My work");
            assertNotNull("my work opened", open);
            MyWorkThreeTypeActivity threeType = Robolectric.buildActivity(MyWorkThreeTypeActivity.class, open).setup().get();
            StartFlow.startedIntents();
            threeType.findViewById(R.id.my_all_llyt).performClick();
            Intent all = StartFlow.awaitStarted(MyAllWorkActivity.class, 3000, new ArrayList<>());
            assertNotNull("all works opened", all);
            MyAllWorkActivity page = Robolectric.buildActivity(MyAllWorkActivity.class, all).setup().get();
            // Waits until the toolbar holds the clickable title view.
            assertTrue("title in the toolbar", StartFlow.waitFor(() -> page.getToolBar().findViewById(R.id.center_llyt_view) != null, 3000));
            page.getToolBar().findViewById(R.id.center_llyt_view).performClick();
            // Robolectric records the most recently created list popup, which the title click is
            // expected to have shown.
            ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            assertTrue("types offered", popup != null && popup.isShowing());
            ListView types = popup.getListView();
            // Clicks the second offered type (position 1). The row view comes from the popup's own
            // adapter so the click carries a real view.
            types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
            MyAllWorkFragment tab = (MyAllWorkFragment) page.getSupportFragmentManager().findFragmentById(R.id.frl_container);
            // The tab's page at index 1 is expected to be the approvals page. The wait checks that
            // the popup choice made it the current one.
            WorkFragment approvals = tab.fragments.get(1);
            assertTrue("approvals page shown", StartFlow.waitFor(() -> tab.currentFragment == approvals, 3000));
            assertTrue("the approval listed", StartFlow.waitFor(() -> MyWorkTest.listed(approvals).contains("Popup approval: new chairs"), 8000));
            assertFalse("no notice among approvals", MyWorkTest.listed(approvals).contains("Popup notice: fire drill"));
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void searchFindsByKeyword() throws Exception {
        // Both notices share the "Search:" prefix, so only the keyword tells them apart.
        publish("alice", "alice1", "{\"type\":2,\"content\":\"Search: order the printer toner\",\"toPersons\":[\"bob\"]}");
        publish("alice", "alice1", "{\"type\":2,\"content\":\"Search: water the plants\",\"toPersons\":[\"bob\"]}");
        MyAllWorkFragment tab = openWorkTab();
        StartFlow.startedIntents();
        tab.fragments.get(0).getView().findViewById(R.id.tv_search).performClick();
        Intent open = StartFlow.awaitStarted(WorkSearchActivity.class, 3000, new ArrayList<>());
        assertNotNull("search opened", open);
        WorkSearchActivity search = Robolectric.buildActivity(WorkSearchActivity.class, open).setup().get();
        // The page first lists every item; the user searches once it has loaded.
        StartFlow.waitFor(() -> MyWorkTest.listed(search.resultFragment).contains("Search: water the plants"), 8000);
        // The condition is never true, so this is a fixed one-second pause before typing.
        StartFlow.waitFor(() -> false, 1000);
        EditText edit = search.findViewById(R.id.work_search_edit);
        edit.setText("toner");
        // Starts the search the way the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("match found", StartFlow.waitFor(() -> MyWorkTest.listed(search.resultFragment).contains("Search: order the printer toner")
                && !MyWorkTest.listed(search.resultFragment).contains("Search: water the plants"), 8000));
    }

    @Test
    public void publisherSeesWhoHasReadALog() throws Exception {
        String text = "Read: minutes of the Monday meeting";
        String id = publish("alice", "alice1", "{\"type\":1,\"subType\":0,\"content\":\"" + text + "\",\"toPersons\":[\"bob\"]}");
        // Bob fetches the log's data as himself. The detail is then expected to show that everyone
        // has read it, with bob as the single reader.
        ContactsTabTest.asUser("bob", "bob123", "/api/workData/" + id, "{}");
        // A log shows its daily report rather than its text in the list: the row is found by the item.
        RecyclerView list = openWorkTab().fragments.get(0).getView().findViewById(R.id.sns_artist_list);
        RecyclerView.ViewHolder row = shownRow(list, id, "log listed");
        StartFlow.startedIntents();
        row.itemView.performClick();
        Intent open = StartFlow.awaitStarted(WorkInfoActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", open);
        WorkInfoActivity info = Robolectric.buildActivity(WorkInfoActivity.class, open).setup().get();
        TextView[] readDetail = new TextView[1];
        // Scans every fragment of the detail screen for a work detail whose read info equals the
        // all-read text. Its view-detail link is then kept for the click.
        assertTrue("all read", StartFlow.waitFor(() -> {
            for (Fragment f : info.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewWorkDetailFragment && f.getView() != null
                        && f.getString(R.string.txt_work_read_all_info).contentEquals(((TextView) f.getView().findViewById(R.id.tv_read_info)).getText())) {
                    readDetail[0] = f.getView().findViewById(R.id.tv_read_view_detail);
                }
            }
            return readDetail[0] != null;
        }, 8000));
        StartFlow.startedIntents();
        readDetail[0].performClick();
        Intent readers = StartFlow.awaitStarted(WorkReadInfoActivity.class, 3000, new ArrayList<>());
        assertNotNull("readers opened", readers);
        WorkReadInfoActivity page = Robolectric.buildActivity(WorkReadInfoActivity.class, readers).setup().get();
        ListAdapter read = ((ListView) page.findViewById(R.id.lv_work_read)).getAdapter();
        // Exactly one reader, named "Bob", and no one left on the unread list.
        assertEquals(1, read.getCount());
        assertEquals("Bob", read.getItem(0));
        assertEquals(0, ((ListView) page.findViewById(R.id.lv_work_no_read)).getAdapter().getCount());
    }

    @Test
    public void formEntryKeepsItsThirdDetail() throws Exception {
        // A form entry (type 8) fills the three detail slots; the note after it must not take the third.
        String form = "[{\"type\":8,\"caption\":\"Trip\",\"detail\":["
                + "{\"type\":1,\"caption\":\"From\",\"contentData\":{\"content\":\"Berlin\"}},"
                + "{\"type\":1,\"caption\":\"To\",\"contentData\":{\"content\":\"Paris\"}},"
                + "{\"type\":1,\"caption\":\"Days\",\"contentData\":{\"content\":\"three\"}}]},"
                + "{\"type\":1,\"caption\":\"Note\",\"contentData\":{\"content\":\"window seat\"}}]";
        // JsonPrimitive's string form wraps the form in quotes and escapes it, so filesList is
        // sent as a JSON string that holds the array.
        String id = publish("alice", "alice1", "{\"type\":2,\"content\":\"Form: trip to Paris\",\"toPersons\":[\"bob\"],\"filesList\":"
                + new com.google.gson.JsonPrimitive(form) + "}");
        RecyclerView list = openWorkTab().fragments.get(0).getView().findViewById(R.id.sns_artist_list);
        RecyclerView.ViewHolder shown = shownRow(list, id, "form listed");
        // Only this holder type has the field read below, so the cast is checked first.
        assertTrue("row shown", shown instanceof WorkAdapter.NewsViewHolder);
        WorkAdapter.NewsViewHolder row = (WorkAdapter.NewsViewHolder) shown;
        // Passes only if that text ends with "three", the form's third detail, rather than with
        // the note that follows the form.
        assertTrue("third slot: " + row.i.getText(), row.i.getText().toString().endsWith("three"));
    }

    /** A work video whose duration is empty, as the list's binding allows, is long-pressed and collected. */
    @Test
    public void videoWithoutDurationCollected() throws Exception {
        // Uploads a small multipart file as bob with boundary "b". The reply is used as the
        // video's URL.
        String url = ContactsTabTest.asUser("bob", "bob123", "/api/httpCircle",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"site.mp4\"\r\n\r\nframes\r\n--b--\r\n");
        // Quotes are escaped because the attachment is a string element of "files" inside the JSON
        // body.
        String attachment = "{\\\"videoAttachment\\\":{\\\"originalVideoPath\\\":\\\"" + url + "\\\",\\\"originalVideoWidth\\\":\\\"320\\\","
                + "\\\"originalVideoHeight\\\":\\\"240\\\",\\\"originalVideoSeconds\\\":\\\"\\\"}}";
        String id = publish("bob", "bob123", "{\"type\":2,\"content\":\"Video: the site walk\",\"toPersons\":[\"alice\"],\"files\":[\"" + attachment + "\"]}");
        MyAllWorkFragment tab = openWorkTab();
        RecyclerView list = tab.fragments.get(0).getView().findViewById(R.id.sns_artist_list);
        View video = shownRow(list, id, "video work listed").itemView.findViewById(R.id.video_view);
        assertTrue("video shown", video.isShown());
        // Long-presses the video and picks the collect item by its label text.
        CircleListActionsTest.chooseFromContextMenu(video, tab.getString(R.string.collect_message_text));
        // The collect is confirmed by the video's URL being in alice's collection on the server.
        assertTrue("collect on the server", CircleListActionsTest.collectedByAlice(url));
    }
}
