package com.daldaren.basicres.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldaren.call.ui.InCallActivity;
import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import app.common.util.ServiceProvider;

/**
 * A voice call to a contact with the SIP stack running (behind the licence) goes through the SIP
 * service: the in-call screen opens and the call reaches the contact's account.
 */
@RunWith(RobolectricTestRunner.class)
public class SipVoiceCallTest {

    /** alice's home screen, on Wi-Fi (the app places no call over EDGE/GPRS, the emulated network's default), those permissions granted. */
    public static HomeActivity homeOnWifi(String... permissions) throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        shadowOf(StartFlow.app()).grantPermissions(permissions);
        shadowOf(StartFlow.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        return home;
    }

    @Test
    public void voiceCallRingsContact() throws Exception {
        HomeActivity home = homeOnWifi(Manifest.permission.RECORD_AUDIO);
        SipFlow.startBehindLicence();
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        SipFlow.Peer bob = SipFlow.peer("bob");
        StartFlow.startedIntents();

        assertTrue(MVoipCallManager.startCallAction(home, IMConstants.CallType.VOICE, "bob", false));
        Intent open = StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>());
        assertNotNull("in-call screen opened", open);
        assertTrue("bob's phone rings: " + bob.callers, StartFlow.waitFor(() ->
                bob.callers.size() == 1 && bob.callers.get(0).contains("sip:alice@"), 5000));
    }
}
