/*
 * Stores three outgoing calls, two for alice and one for bob, through the app's call-log provider.
 * It then shows the call log fragment in alice's home screen and checks that it lists only alice's
 * two numbers, with the empty view hidden. store() builds each row with the CallLog columns plus
 * the app's own username, current_username and account_id columns.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;

import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Call log: the signed-in account's stored calls are listed, one row per number; another
 * account's calls are not. (The contacts screen's tab array has no call-log entry, so the fragment
 * is shown in the started home screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    /**
     * Stores one 30-second outgoing call of owner to number at date. The number is written as a
     * SIP URI on appserver.test.
     */
    private static void store(HomeActivity home, String owner, String number, long date) {
        ContentValues cv = new ContentValues();
        cv.put(CallLog.Calls.NUMBER, "sip:" + number + "@appserver.test");
        cv.put("username", number);
        cv.put("current_username", owner);
        cv.put(CallLog.Calls.DATE, date);
        cv.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        cv.put(CallLog.Calls.DURATION, 30);
        cv.put("account_id", 1);
        home.getContentResolver().insert(SipManager.URI_CALLLOGS, cv);
    }

    @Test
    public void listsOwnStoredCalls() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        store(home, "alice", "bob", 1000);
        store(home, "alice", "carol", 2000);
        // A call owned by bob must stay out of alice's list.
        store(home, "bob", "dave", 3000);
        CallLogFragment f = new CallLogFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView list = f.getView().findViewById(R.id.call_log_list);
        // Two rows, bob's and carol's, are expected; dave's call belongs to bob and is left out.
        assertTrue("rows loaded", StartFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        // The no-history view must be GONE once rows are shown.
        assertEquals(View.GONE, f.getView().findViewById(R.id.no_history_llty).getVisibility());
        String row = StartFlow.viewTree(list.getAdapter().getView(0, null, list));
        // Row 0 shows carol, whose call at 2000 is newer than bob's at 1000, so the list puts the
        // latest call first.
        assertTrue(row, row.contains("carol"));
    }
}
