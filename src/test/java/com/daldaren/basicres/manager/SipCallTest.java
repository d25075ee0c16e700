package com.daldaren.basicres.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice call to a contact with no TRTC app id in the config goes to SIP (ComCallsUtils.makeCall).
 * With the SIP login stopped at the refused licence the account is not logged in, so, as the code
 * says, nothing is handed to the SIP service and no call screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {

    @Test
    public void voiceCallGoesNowhereWhileSipIsOff() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StartFlow.startedIntents();
        assertTrue(MVoipCallManager.startCallAction(home, IMConstants.CallType.VOICE, "bob", false));
        StartFlow.waitFor(() -> false, 500);
        List<String> callees = new ArrayList<>();
        for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
            if (SipManager.ACTION_MAKE_CALL_WITH_OPTIONS.equals(i.getAction())) {
                callees.add(i.getStringExtra("callee"));
            }
        }
        assertEquals("nothing handed to SIP", "[]", callees.toString());
        assertEquals("no call screen", "[]", StartFlow.startedIntents().toString());
    }
}
