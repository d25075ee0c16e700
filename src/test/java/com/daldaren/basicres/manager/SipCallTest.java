package com.daldaren.basicres.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.common.util.ServiceProvider;
import app.sip.SipManager2;

/**
 * A voice call to a contact with no TRTC app id in the config goes to SIP (ComCallsUtils.makeCall).
 * The SIP service starts the stack before the licence answer; the refused licence stops it, and
 * its account then reads as not registered (the title says so), so, as the code says, nothing is
 * handed to the SIP service and no call screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {

    @Test
    public void voiceCallGoesNowhereWhileSipIsOff() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The app binds SipService while in the foreground; the host creates it, as Android does.
        Robolectric.buildService(SipService.class).create();
        appserver.AppServer server = StartFlow.server();
        assertTrue("stack stopped on the refused licence", StartFlow.waitFor(() ->
                server.requestLog().contains("POST /api/send") && !SipManager2.isInitialized(), 5000));
        assertTrue("signed out: " + ServiceProvider.getAccountManager().getLoginStatus(), StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.INIT, 3000));
        String notRegistered = "(" + home.getString(com.daldaren.yuntongxun.sdk.R.string.acct_default) + ")";
        assertTrue("title: " + home.getSupportActionBar().getTitle(), StartFlow.waitFor(() ->
                String.valueOf(home.getSupportActionBar().getTitle()).endsWith(notRegistered), 3000));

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
