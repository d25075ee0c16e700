package com.daldaren.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;

import com.daldaren.call.R;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.common.util.ServiceProvider;
import app.sip.SipCallManager;

/**
 * An incoming SIP call opens the in-call screen ringing; answering connects the caller, hanging up
 * on the in-call card ends the call on both sides and leaves an incoming call in the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {

    @Test
    public void answerThenHangUp() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.startBehindLicence();
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        SipFlow.Peer bob = SipFlow.peer("bob");
        StartFlow.startedIntents();
        bob.call("alice");

        Intent open = StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>());
        assertNotNull("in-call screen opened", open);
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, open).setup().get();
        View answer = screen.findViewById(R.id.img_answer_incoming);
        assertTrue("rings", StartFlow.waitFor(() -> screen.findViewById(R.id.incall_answer_panel).isShown(), 3000));
        answer.performClick();
        assertTrue("connected: " + bob.callStates, StartFlow.waitFor(() -> bob.callStates.contains(5), 5000));

        SipCallManager calls = SipCallManager.getInstance();
        assertTrue("confirmed here", StartFlow.waitFor(() ->
                calls.getCallSession(calls.getCurrentCallId()).getCallState() == 5, 3000));
        screen.findViewById(R.id.endButton).performClick();
        assertTrue("ended for bob: " + bob.callStates, StartFlow.waitFor(() -> bob.callStates.contains(6), 5000));
        assertTrue("screen closed", StartFlow.waitFor(screen::isFinishing, 3000));
        try (Cursor c = home.getContentResolver().query(SipManager.URI_CALLLOGS, null,
                "current_username=? AND username=?", new String[]{"alice", "bob"}, null)) {
            assertTrue("call logged", c != null && c.moveToFirst());
            assertEquals(CallLog.Calls.INCOMING_TYPE, c.getInt(c.getColumnIndexOrThrow(CallLog.Calls.TYPE)));
        }
    }
}
