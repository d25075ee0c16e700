package sip.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.sipapi.SipProfileState;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;
import com.daldaren.dravino.liteav.ui.TRTCAudioCallTest;
import com.prirora.SipFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.util.ServiceProvider;
import app.util.SettingsHelper;

/**
 * SIP registration: once the stack runs (behind the licence), the signed-in account registers
 * with the registrar and its stored state reads as logged in, valid for calls; with a TRTC app id
 * in the config the logged-in account then fetches and keeps its TRTC signature.
 */
@RunWith(RobolectricTestRunner.class)
public class SipRegisterTest {

    @Test
    public void signedInAccountRegisters() throws Exception {
        TRTCAudioCallTest.trtcConfigured();
        StartFlow.startToHome("alice", "alice1");
        assertEquals(LoginStatus.INIT, ServiceProvider.getAccountManager().getLoginStatus());
        try {
            SipFlow.startBehindLicence();
            assertTrue("registered", StartFlow.waitFor(() ->
                    ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
            assertTrue("valid for calls", SipProfileState.getSipProfileState().isValidForCall());
            assertTrue("TRTC signature kept", StartFlow.waitFor(() -> !TextUtils.isEmpty(
                    SettingsHelper.getInstance(StartFlow.app()).getString("KEY_TRTC_USERSIGNalice")), 5000));
        } finally {
            StaticConstantConfig.setDomainMap(null);
        }
    }
}
