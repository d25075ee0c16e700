package com.daldaren.yuntongxun.sdk.ui.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.daldaren.call.ui.InCallActivity;
import com.daldaren.call.ui.InCallTest;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.CallLogFragment;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Call log details: a call from bob, answered and hung up after seven seconds, leaves its row;
 * pressing the row opens the calls of that number, each with its duration. (The contacts screen
 * has no call-log tab, so the list is shown in the home screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogDetailTest {

    @Test
    public void rowOpensItsCalls() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.startRegistered();
        InCallActivity call = InCallTest.answered(SipFlow.peer("bob"));
        ChatFlow.idleFor(7000);
        call.findViewById(com.daldaren.call.R.id.endButton).performClick();

        CallLogFragment f = new CallLogFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView list = f.getView().findViewById(R.id.call_log_list);
        assertTrue("row loaded", StartFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        StartFlow.startedIntents();
        list.getAdapter().getView(0, null, list).findViewById(R.id.primary_action_view).performClick();

        Intent open = StartFlow.awaitStarted(CallLogDetailsActivity.class, 5000, new ArrayList<>());
        assertNotNull("details opened", open);
        CallLogDetailsActivity details = Robolectric.buildActivity(CallLogDetailsActivity.class, open).setup().get();
        ListView calls = details.findViewById(R.id.call_details_list);
        assertEquals(1, calls.getAdapter().getCount());
        String row = StartFlow.viewTree(calls.getAdapter().getView(0, null, calls));
        assertTrue(row, row.contains(details.getString(R.string.callDetailsDurationFormat, 0L, 7L)));
    }
}
