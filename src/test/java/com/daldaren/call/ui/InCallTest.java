package com.daldaren.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.basicres.manager.SipVoiceCallTest;
import com.daldaren.call.R;
import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.sip.SipCallManager;

/**
 * The in-call screen of SIP calls: a call to an account that is not registered is refused (answered
 * only once the app has stored it), its screen closes and it is logged; an incoming call opens the
 * screen ringing; answering connects the caller (the card shows the state, no raw state number),
 * hanging up on the in-call card ends the call on both sides and leaves an incoming call in the call
 * log; declining ends it as well, closes the screen and leaves a missed call in the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {

    /** bob's call to alice, answered on the in-call screen it opened, confirmed on both sides. */
    public static InCallActivity answered(SipFlow.Peer bob) throws Exception {
        InCallActivity screen = ringing(bob);
        screen.findViewById(R.id.img_answer_incoming).performClick();
        assertTrue("connected: " + bob.callStates, StartFlow.waitFor(() -> bob.callStates.contains(5), 5000));
        SipCallManager calls = SipCallManager.getInstance();
        assertTrue("confirmed here", StartFlow.waitFor(() ->
                calls.getCallSession(calls.getCurrentCallId()).getConnectStart() > 0, 3000));
        return screen;
    }

    private static InCallActivity ringing(SipFlow.Peer bob) throws Exception {
        StartFlow.startedIntents();
        bob.call("alice");
        Intent open = StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>());
        assertNotNull("in-call screen opened", open);
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, open).setup().get();
        assertTrue("rings", StartFlow.waitFor(() -> screen.findViewById(R.id.incall_answer_panel).isShown(), 3000));
        return screen;
    }

    private static void addShownTexts(View v, List<String> texts) {
        if (v instanceof TextView && v.isShown()) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            addShownTexts(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    private static int logged(HomeActivity home, String user, int type) {
        try (Cursor c = home.getContentResolver().query(SipManager.URI_CALLLOGS, null,
                "current_username=? AND username=? AND type=?", new String[]{"alice", user, String.valueOf(type)}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void callsEndAndCloseTheirScreen() throws Exception {
        HomeActivity home = SipVoiceCallTest.homeOnWifi(Manifest.permission.RECORD_AUDIO);
        SipFlow.startRegistered();
        SipCallManager calls = SipCallManager.getInstance();

        // carol has no registered account: the call is refused before it connects.
        StartFlow.startedIntents();
        assertTrue(MVoipCallManager.startCallAction(home, IMConstants.CallType.VOICE, "carol", false));
        Intent open = StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>());
        assertNotNull("in-call screen opened", open);
        InCallActivity refused = Robolectric.buildActivity(InCallActivity.class, open).setup().get();
        assertTrue("refused call's screen closed", StartFlow.waitFor(refused::isFinishing, 3000));
        assertEquals("refused call dropped", 0, calls.getCallCount());
        assertTrue("refused call logged", StartFlow.waitFor(() -> logged(home, "carol", CallLog.Calls.OUTGOING_TYPE) == 1, 3000));

        SipFlow.Peer bob = SipFlow.peer("bob");
        InCallActivity screen = answered(bob);
        List<String> texts = new ArrayList<>();
        addShownTexts(screen.getWindow().getDecorView(), texts);
        assertFalse("no raw state number: " + texts, texts.contains("5"));
        screen.findViewById(R.id.endButton).performClick();
        assertTrue("ended for bob: " + bob.callStates, StartFlow.waitFor(() -> bob.callStates.contains(6), 5000));
        assertTrue("screen closed", StartFlow.waitFor(screen::isFinishing, 3000));
        assertTrue("call logged", StartFlow.waitFor(() -> logged(home, "bob", CallLog.Calls.INCOMING_TYPE) == 1, 3000));

        InCallActivity declined = ringing(bob);
        declined.findViewById(R.id.img_hangup_incoming).performClick();
        assertTrue("declined for bob: " + bob.callStates, StartFlow.waitFor(() ->
                bob.callStates.lastIndexOf(6) > bob.callStates.indexOf(6), 5000));
        assertTrue("declined call's screen closed", StartFlow.waitFor(declined::isFinishing, 3000));
        assertEquals("declined call dropped", 0, calls.getCallCount());
        assertTrue("declined call logged", StartFlow.waitFor(() -> logged(home, "bob", CallLog.Calls.MISSED_TYPE) == 1, 3000));
    }
}
