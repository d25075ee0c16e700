/*
 * Checks the call log's row actions and its delete-all. The test stores one missed call from bob
 * for alice and shows the call log fragment in the home screen. It then long-presses the row
 * twice: once to open a chat with bob and once to call him back over the registered SIP peer.
 * Last, it confirms the toolbar delete and checks both the stored rows and the list are empty.
 * choose() lays the list out, since a ListView has no children before layout, then picks a
 * context-menu entry by its title.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;

import com.daldaren.basicres.manager.SipVoiceCallTest;
import com.daldaren.call.ui.InCallActivity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Call log actions: a row's long-press menu messages the number (the chat opens) and calls it back
 * (the in-call screen opens and the number's account rings); the toolbar's delete removes the
 * signed-in account's calls. (The contacts screen has no call-log tab, so the list is shown in the
 * home screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogActionsTest {
    /**
     * Counts alice's stored calls, or returns -1 when the query returns no cursor, so a wait for 0
     * cannot pass by accident. try-with-resources accepts a null resource and closes a real
     * cursor.
     */
    private static int ownCalls(HomeActivity home) {
        try (Cursor c = home.getContentResolver().query(SipManager.URI_CALLLOGS, null,
                "current_username=?", new String[]{"alice"}, null)) {
            return c == null ? -1 : c.getCount();
        }
    }

    /** Long-presses the first row of the list and picks the context-menu item of that title. */
    private static void choose(ListView list, String title) {
        // A ListView creates no child views until it is measured and laid out, so it is given an
        // exact 1080 by 1800 size first. This makes getChildAt(0) exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        assertTrue("context menu shown", list.getChildAt(0).performLongClick());
        // The long press shows the context menu as the latest AlertDialog.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Titles are CharSequences, so contentEquals compares their text. The menu item is
            // clicked with position and id both i. If no title matches, an AssertionError names
            // the missing item.
            if (title.contentEquals(((android.view.MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle())) {
                menu.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void messageCallBackAndDeleteAll() throws Exception {
        // Starts the home screen on Wi-Fi with audio recording permitted, then registers with SIP
        // so the call-back can reach bob's peer.
        HomeActivity home = SipVoiceCallTest.homeOnWifi(Manifest.permission.RECORD_AUDIO);
        SipFlow.startRegistered();
        SipFlow.Peer bob = SipFlow.peer("bob");
        // One missed call from bob to alice, dated 1000 with duration 0. The app's own username,
        // current_username and account_id columns are set beside the CallLog ones.
        ContentValues cv = new ContentValues();
        cv.put(CallLog.Calls.NUMBER, "sip:bob@" + SipFlow.domain());
        cv.put("username", "bob");
        cv.put("current_username", "alice");
        cv.put(CallLog.Calls.DATE, 1000L);
        cv.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        cv.put(CallLog.Calls.DURATION, 0);
        cv.put("account_id", 1);
        home.getContentResolver().insert(SipManager.URI_CALLLOGS, cv);
        CallLogFragment f = new CallLogFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView list = f.getView().findViewById(R.id.call_log_list);
        // Exactly one row is expected: the call stored above.
        assertTrue("row loaded", StartFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));

        // Clears earlier starts so the awaits below only see screens opened by the menu.
        StartFlow.startedIntents();
        choose(list, home.getString(R.string.place_message));
        Intent chat = StartFlow.awaitStarted(MessageActivity.class, 5000, new ArrayList<>());
        assertNotNull("chat opened", chat);
        // The chat's extras must mention bob, the number of the row.
        assertTrue(String.valueOf(chat.getExtras()), String.valueOf(chat.getExtras()).contains("bob"));

        choose(list, home.getString(R.string.place_phone));
        assertNotNull("in-call screen opened", StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>()));
        // Bob's peer records incoming callers; exactly one call from a sip:alice@ address must
        // arrive within 5000 ms.
        assertTrue("bob's phone rings: " + bob.callers, StartFlow.waitFor(() ->
                bob.callers.size() == 1 && bob.callers.get(0).contains("sip:alice@"), 5000));

        // The delete item must be handled and show a confirmation dialog, whose positive button is
        // pressed next.
        assertTrue(f.onOptionsItemSelected(new RoboMenuItem(R.id.call_log_del)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store and the list are checked separately: the rows must go from the database and
        // from the shown adapter.
        assertTrue("deleted", StartFlow.waitFor(() -> ownCalls(home) == 0, 3000));
        assertTrue("list empty", StartFlow.waitFor(() -> list.getAdapter().getCount() == 0, 3000));
    }
}
