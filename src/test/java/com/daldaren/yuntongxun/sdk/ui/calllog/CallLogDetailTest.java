package com.daldaren.yuntongxun.sdk.ui.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.ListView;

import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.CallLogFragment;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Call log details: pressing a call-log row opens the calls of that number, newest first, each with
 * its duration. (The contacts screen has no call-log tab, so the list is shown in the home screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogDetailTest {

    private static void store(HomeActivity home, long date, int type, long duration) {
        ContentValues cv = new ContentValues();
        cv.put(CallLog.Calls.NUMBER, "sip:bob@appserver.test");
        cv.put("username", "bob");
        cv.put("current_username", "alice");
        cv.put(CallLog.Calls.DATE, date);
        cv.put(CallLog.Calls.TYPE, type);
        cv.put(CallLog.Calls.DURATION, duration);
        cv.put("account_id", 1);
        home.getContentResolver().insert(SipManager.URI_CALLLOGS, cv);
    }

    @Test
    public void rowOpensItsCalls() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        store(home, 1000, CallLog.Calls.OUTGOING_TYPE, 65);
        store(home, 2000, CallLog.Calls.INCOMING_TYPE, 7);
        CallLogFragment f = new CallLogFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView list = f.getView().findViewById(R.id.call_log_list);
        assertTrue("rows loaded", StartFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        StartFlow.startedIntents();
        list.getAdapter().getView(0, null, list).findViewById(R.id.primary_action_view).performClick();

        Intent open = StartFlow.awaitStarted(CallLogDetailsActivity.class, 5000, new ArrayList<>());
        assertNotNull("details opened", open);
        CallLogDetailsActivity details = Robolectric.buildActivity(CallLogDetailsActivity.class, open).setup().get();
        ListView calls = details.findViewById(R.id.call_details_list);
        assertEquals(2, calls.getAdapter().getCount());
        String newest = StartFlow.viewTree(calls.getAdapter().getView(0, null, calls));
        assertTrue(newest, newest.contains(details.getString(R.string.callDetailsDurationFormat, 0L, 7L)));
    }
}
