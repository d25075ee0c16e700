package com.daldaren.dravino.liteav.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * bob's TRTC invite comes while no screen of alice's app is shown: the being-called screen opens
 * when the app is shown again. (A class of its own: the app's foreground state is process-wide.)
 */
@RunWith(RobolectricTestRunner.class)
public class TRTCBackgroundInviteTest {

    @Test
    public void backgroundInviteOpensOnReturn() throws Exception {
        TRTCAudioCallTest.trtcConfigured();
        ActivityController<HomeActivity> home = StartFlow.startToHome("alice", "alice1");
        try {
            TRTCAudioCallTest.signInToTrtc();
            SipFlow.Peer bob = SipFlow.peer("bob");
            bob.setRegistration(true);
            home.pause().stop();
            TRTCIncomingCallTest.invite(bob, 1);
            assertNull("not opened in the background", StartFlow.awaitStarted(TRTCAudioCallActivity.class, 2000, new ArrayList<>()));
            home.start().resume();
            assertNotNull("opened on return", StartFlow.awaitStarted(TRTCAudioCallActivity.class, 3000, new ArrayList<>()));
        } finally {
            StaticConstantConfig.setDomainMap(null);
        }
    }
}
