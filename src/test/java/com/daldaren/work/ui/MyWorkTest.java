/*
 * Checks the "My work" screens of the internal organisation from Mine, using posts created on the
 * test server. Each test temporarily adds a "My work" entry to Mine and removes it in finally, so
 * later tests do not see it. openMyApprovals goes from home through the three-type screen to the
 * approvals screen, and passes the three-type activity back through a one-slot array so its badge
 * can be read. listed turns a page's adapter rows into text, which the polling assertions search
 * for expected contents.
 */
package com.daldaren.work.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import com.daldaren.work.R;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.AppServer;

/** My work (Mine, internal org): the untreated counts, my approvals and their filter. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    /** Mine's "My work" entry pressed, then its approvals row: the approvals screen, created. */
    private static MyPublishOrOpinionActivity openMyApprovals(MyWorkThreeTypeActivity[] threeType) throws Exception {
        // Tapping the "My work" entry only yields the intent, so each screen is built by
        // Robolectric from the intent it would have been started with.
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        Intent open = MineFlow.press(MineFlow.openMine(home), "My work");
        assertNotNull("my work opened", open);
        assertEquals(MyWorkThreeTypeActivity.class.getName(), open.getComponent().getClassName());
        // Stored in the caller's array, because the method returns the approvals activity but the
        // first test also needs this screen's badge.
        threeType[0] = Robolectric.buildActivity(MyWorkThreeTypeActivity.class, open).setup().get();
        StartFlow.startedIntents();
        threeType[0].findViewById(R.id.my_approval_llyt).performClick();
        Intent approvals = StartFlow.awaitStarted(MyPublishOrOpinionActivity.class, 3000, new ArrayList<>());
        assertNotNull("my approvals opened", approvals);
        return Robolectric.buildActivity(MyPublishOrOpinionActivity.class, approvals).setup().get();
    }

    /** The contents of the work items a page's list holds (its adapter's rows). */
    static String listed(WorkFragment page) {
        // Returns an empty string until the fragment has a view, so polling lambdas can call it
        // before the page is created.
        if (page == null || page.getView() == null) return "";
        RecyclerView list = page.getView().findViewById(R.id.sns_artist_list);
        StringBuilder sb = new StringBuilder();
        // If the list has no adapter, or an adapter of another type, nothing is appended and the
        // result stays empty.
        if (list.getAdapter() instanceof WorkAdapter) {
            // Each content is followed by a newline, so rows "A" and "B" give "A\nB\n", and
            // callers test with contains.
            for (WorkNews w : ((WorkAdapter) list.getAdapter()).getWorkList()) sb.append(w.content).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void untreatedApprovalCountedAndListedToMe() throws Exception {
        AppServer server = StartFlow.server();
        // Bob files an approval naming alice as approver, which should be untreated from alice's
        // side.
        ContactsTabTest.asUser("bob", "bob123", "/api/publishWork",
                "{\"type\":3,\"subType\":0,\"content\":\"Bob asks for Friday off\",\"toApprovers\":[\"alice\"]}");
        // The extra entry is removed in finally by calling the method with no items.
        server.setExtraMineItems("My work", "/work/myWorkThreetypeActivity");
        try {
            MyWorkThreeTypeActivity[] threeType = new MyWorkThreeTypeActivity[1];
            MyPublishOrOpinionActivity approvals = openMyApprovals(threeType);
            TextView badge = threeType[0].findViewById(R.id.approval_amount_indicator);
            // Passes once the badge is visible, not empty and not exactly "0". "0".contentEquals
            // is true only for the text "0", so "10" still passes.
            assertTrue("untreated approvals counted", StartFlow.waitFor(
                    () -> badge.getVisibility() == View.VISIBLE && !"0".contentEquals(badge.getText()) && badge.getText().length() > 0, 5000));
            // The second tab: approvals sent to me.
            approvals.getViewPager().setCurrentItem(1);
            assertTrue("bob's approval listed", StartFlow.waitFor(
                    () -> listed(approvals.getCircleFragmentO()).contains("Bob asks for Friday off"), 8000));
            // A zero-height pager would mean the list had no room on screen.
            assertTrue("the list has room on screen", approvals.getViewPager().getHeight() > 0);
        } finally {
            server.setExtraMineItems();
        }
    }

    @Test
    public void myApprovalsFilteredByKeyword() throws Exception {
        AppServer server = StartFlow.server();
        // Both approvals are alice's own and differ only in subtype and text, so the keyword alone
        // must separate them.
        ContactsTabTest.asUser("alice", "alice1", "/api/publishWork", "{\"type\":3,\"subType\":5,\"content\":\"Pay the cleaning company\"}");
        ContactsTabTest.asUser("alice", "alice1", "/api/publishWork", "{\"type\":3,\"subType\":7,\"content\":\"Buy a new projector\"}");
        server.setExtraMineItems("My work", "/work/myWorkThreetypeActivity");
        try {
            MyPublishOrOpinionActivity approvals = openMyApprovals(new MyWorkThreeTypeActivity[1]);
            assertTrue("own approvals listed", StartFlow.waitFor(() -> listed(approvals.getCircleFragmentP()).contains("Pay the cleaning company")
                    && listed(approvals.getCircleFragmentP()).contains("Buy a new projector"), 8000));
            EditText search = approvals.findViewById(R.id.et_search);
            // The field is clicked before text is set, as a user would focus it.
            search.performClick();
            search.setText("projector");
            approvals.findViewById(R.id.btn_filter_ok).performClick();
            WorkFragment page = approvals.getCircleFragmentP();
            // The unmatched item leaving the list shows that the filter reached the page. The
            // match is checked only after that, once the list has been refreshed.
            assertTrue("filtered out", StartFlow.waitFor(() -> !listed(page).contains("Pay the cleaning company"), 5000));
            assertTrue("match kept", listed(page).contains("Buy a new projector"));
            assertFalse("filter panel closed", approvals.findViewById(R.id.llyt_filter).isShown());
        } finally {
            server.setExtraMineItems();
        }
    }
}
