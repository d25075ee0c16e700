/*
 * Robolectric tests that publish a work item through the server API as one user, open its detail
 * page in alice's app by tapping its row in the work tab, act on it there, and then read the
 * server's work list to see that the action landed. openDetail drives the path from sign-in to a
 * resumed NewWorkDetailFragment. writeInCommentScreen finishes the flows that hand off to
 * LogCommentActivity. work() cuts one item's JSON out of bob's list by its id. Each test calls
 * StartFlow.startedIntents() just before the tap whose started activity it then awaits, and builds
 * that activity itself from the intent.
 */
package com.daldaren.work.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.ui.circle.LogCommentActivity;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.work.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/** A work item opened from the work tab (or its comment button): comment, like, approve and revoke reach the server. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailTest {

    /** Signs alice in, taps the work tab's item showing that text and returns its detail page, once the item is bound. */
    static NewWorkDetailFragment openDetail(String text) throws Exception {
        // A viewId of 0 makes the helper tap the whole row rather than a view inside it.
        return openDetail(text, 0);
    }

    /** The same, tapping that view of the item (0: the item itself). */
    static NewWorkDetailFragment openDetail(String text, int viewId) throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // The tab is cast to MyAllWorkFragment, and the list is looked up in the view of its first
        // child fragment.
        MyAllWorkFragment tab = (MyAllWorkFragment) ContactsTabTest.openTab(home, "/work/myWork");
        RecyclerView list = tab.fragments.get(0).getView().findViewById(R.id.sns_artist_list);
        // Waits up to 8000 ms for the text to appear anywhere in the rendered list, and fails the
        // test if it never does.
        assertTrue("item listed", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains(text), 8000));
        // Called just before the tap, with its result discarded, so the await below looks for the
        // intent that this tap starts.
        StartFlow.startedIntents();
        // Only the RecyclerView's attached children are scanned, so the item has to be among the
        // bound rows. The first row whose tree holds the text gets the tap. If no row matches,
        // nothing is clicked and the awaitStarted assertion below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartFlow.viewTree(list.getChildAt(i)).contains(text)) {
                (viewId == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(viewId)).performClick();
                break;
            }
        }
        Intent open = StartFlow.awaitStarted(WorkInfoActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", open);
        // Robolectric records started activities but does not launch them, so the detail activity
        // is built from the captured intent.
        WorkInfoActivity info = Robolectric.buildActivity(WorkInfoActivity.class, open).setup().get();
        // A one-element array lets the lambda store the fragment it finds.
        NewWorkDetailFragment[] detail = new NewWorkDetailFragment[1];
        assertTrue("detail loaded", StartFlow.waitFor(() -> {
            for (Fragment f : info.getSupportFragmentManager().getFragments()) {
                // The fragment counts as loaded only when it is resumed, has a view, and shows a
                // non-empty user name. This is the sign that the item's data has been bound; if
                // several fragments qualify, the last one wins.
                if (f instanceof NewWorkDetailFragment && f.isResumed() && f.getView() != null
                        && ((android.widget.TextView) f.getView().findViewById(R.id.tv_username)).getText().length() > 0) {
                    detail[0] = (NewWorkDetailFragment) f;
                }
            }
            return detail[0] != null;
        }, 8000));
        return detail[0];
    }

    /** Writes the text in the comment screen that was started and sends it. */
    private static void writeInCommentScreen(String text) {
        Intent open = StartFlow.awaitStarted(LogCommentActivity.class, 3000, new ArrayList<>());
        assertNotNull("comment screen opened", open);
        LogCommentActivity writer = Robolectric.buildActivity(LogCommentActivity.class, open).setup().get();
        ((EditText) writer.findViewById(com.daldaren.basicres.R.id.log_comment_editor)).setText(text);
        // Sending goes through the menu item, and the screen finishing is taken as the send having
        // completed.
        writer.onOptionsItemSelected(new RoboMenuItem(com.daldaren.basicres.R.id.btn_msg_send));
        assertTrue("comment screen closed", StartFlow.waitFor(writer::isFinishing, 8000));
    }

    /** The server's JSON of that work item (as bob's app reads it), or "". */
    private static String work(String id) throws Exception {
        // The pattern runs from the quoted id up to the first "canApprove":<word>}, matching
        // lazily. For id "w1" it spans {"id":"w1" through the nearest "canApprove":true} or
        // false}, which holds the whole item only if canApprove comes last in it.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\"id\":\"" + id + "\".*?\"canApprove\":\\w+\\}")
                .matcher(ContactsTabTest.asUser("bob", "bob123", "/api/workList", "{}"));
        // Returning an empty string when the item is absent makes every later contains check fail.
        return m.find() ? m.group() : "";
    }

    private static String publish(String user, String password, String json) throws Exception {
        // Keeps only the value of the leading "id" field: {"id":"42","ok":true} becomes 42. If the
        // reply does not start that way, the whole reply comes back unchanged.
        return ContactsTabTest.asUser(user, password, "/api/publishWork", json).replaceAll("^\\{\"id\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void commentOnDetailReachesServer() throws Exception {
        // Type 2 addressed to alice through toPersons, so the item shows up in her work tab.
        String id = publish("bob", "bob123", "{\"type\":2,\"content\":\"Bob instructs: tidy the shared drive\",\"toPersons\":[\"alice\"]}");
        // The list item's comment button opens the detail, where the comment is written.
        NewWorkDetailFragment detail = openDetail("Bob instructs: tidy the shared drive", R.id.rel_comment);
        // Called before the tap that starts LogCommentActivity.
        StartFlow.startedIntents();
        detail.getView().findViewById(R.id.rel_circle_comment).performClick();
        writeInCommentScreen("Will do today");
        // Reads the server once without polling, since writeInCommentScreen already waited for the
        // comment screen to finish.
        assertTrue("comment on the server", work(id).contains("\"content\":\"Will do today\""));
    }

    @Test
    public void likeOnDetailReachesServer() throws Exception {
        String id = publish("bob", "bob123", "{\"type\":2,\"content\":\"Bob instructs: book the hall\",\"toPersons\":[\"alice\"]}");
        NewWorkDetailFragment detail = openDetail("Bob instructs: book the hall");
        detail.getView().findViewById(R.id.rel_good).performClick();
        // The like request runs on its own, so the server is polled for up to 5000 ms.
        assertTrue("alice's like on the server", StartFlow.waitFor(() -> {
            try {
                // Expects alice as the replier of the first entry in the goods array.
                return work(id).contains("\"goods\":[{\"replier\":\"alice\"");
            } catch (Exception e) {
                // A failed request counts as not there yet, and polling continues.
                return false;
            }
        }, 5000));
    }

    @Test
    public void approverAgreesOnDetail() throws Exception {
        // An approval (type 3) with alice as approver, so the detail page offers her the approver
        // actions.
        String id = publish("bob", "bob123", "{\"type\":3,\"subType\":2,\"content\":\"Bob asks to visit a client\",\"toApprovers\":[\"alice\"]}");
        NewWorkDetailFragment detail = openDetail("Bob asks to visit a client");
        ViewGroup actions = detail.getView().findViewById(R.id.llyt_container);
        Button[] agree = new Button[1];
        // The server's copy of the item offers the approver its actions.
        StartFlow.waitFor(() -> {
            // Scans the action container for a Button labelled "Agree". The wait's result is not
            // asserted here; the assertNotNull below fails with a dump of the container's view
            // tree.
            for (int i = 0; i < actions.getChildCount(); i++) {
                View v = actions.getChildAt(i);
                if (v instanceof Button && "Agree".contentEquals(((Button) v).getText())) {
                    agree[0] = (Button) v;
                }
            }
            return agree[0] != null;
        }, 5000);
        assertNotNull("agree offered:\n" + StartFlow.viewTree(actions), agree[0]);
        StartFlow.startedIntents();
        agree[0].performClick();
        writeInCommentScreen("Approved, have a good trip");
        String work = work(id);
        // Both the written opinion and the approved flag must be on the server item.
        assertTrue("opinion on the server: " + work, work.contains("\"content\":\"Approved, have a good trip\"") && work.contains("\"isApproved\":true"));
    }

    @Test
    public void publisherRevokesOnDetail() throws Exception {
        // Alice publishes, so she is the publisher and can revoke; bob is the approver.
        String id = publish("alice", "alice1", "{\"type\":3,\"subType\":0,\"content\":\"Alice asks for Monday off\",\"toApprovers\":[\"bob\"]}");
        NewWorkDetailFragment detail = openDetail("Alice asks for Monday off");
        detail.getView().findViewById(R.id.rel_work_cancel).performClick();
        BasicDialog[] dialog = new BasicDialog[1];
        assertTrue("revoke asked", StartFlow.waitFor(() -> {
            // The revoke tap shows a BasicDialog in the detail's parent fragment manager; it
            // counts only once its contentView is set.
            for (Fragment f : detail.getParentFragmentManager().getFragments()) {
                if (f instanceof BasicDialog && ((BasicDialog) f).contentView != null) dialog[0] = (BasicDialog) f;
            }
            return dialog[0] != null;
        }, 3000));
        // The test presses the dialog's negative button and then expects the item's status to
        // become 9.
        dialog[0].negativeButton.performClick();
        assertTrue("revoked on the server", StartFlow.waitFor(() -> {
            try {
                return work(id).contains("\"status\":9");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }

    /** The approvers line opens the results page, which shows the server's records again each time it is shown. */
    @Test
    public void actionResultsFollowServerOnReturn() throws Exception {
        // Held in an array so the handler below reads whatever records[0] holds at the moment of
        // each request. It starts with one pending record for Bob.
        String[] records = {"[{\"approverName\":\"Bob\",\"status\":0,\"statusName\":\"Pending\",\"approveTime\":\"0\"}]"};
        // The server's part: the records of the item, as the stand-in does not keep them.
        StartFlow.server().on("GET", "/api/orgDetail/.+", call -> call.json(200, records[0]));
        publish("alice", "alice1", "{\"type\":3,\"subType\":0,\"content\":\"Alice asks for a new laptop\",\"toApprovers\":[\"bob\"]}");
        NewWorkDetailFragment detail = openDetail("Alice asks for a new laptop");
        StartFlow.startedIntents();
        // The approvers line starts CircleActionResultActivity.
        detail.getView().findViewById(R.id.tv_work_people).performClick();
        Intent open = StartFlow.awaitStarted(CircleActionResultActivity.class, 3000, new ArrayList<>());
        assertNotNull("results opened", open);
        // The controller is kept so the page can be paused and resumed later.
        ActivityController<CircleActionResultActivity> page = Robolectric.buildActivity(CircleActionResultActivity.class, open).setup();
        ListView list = page.get().findViewById(R.id.lv_circle_action_result);
        assertTrue("record listed", StartFlow.waitFor(() -> list.getCount() == 1, 5000));
        // From now on the handler answers with an empty array.
        records[0] = "[]";
        // Pausing and resuming the page; the list emptying afterwards shows it asks the server
        // again on resume instead of keeping its first result.
        page.pause().resume();
        assertTrue("emptied list shown", StartFlow.waitFor(() -> list.getCount() == 0, 5000));
    }
}
