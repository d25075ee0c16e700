package com.daldaren.push.push;

import static org.junit.Assert.assertTrue;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.push.service.MyeHmsMsgService;
import com.prirora.SipFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.common.util.ServiceProvider;
import appserver.WebHandlers;

/**
 * Push on a Huawei phone: the token HMS hands the app's message service once the account is
 * signed in reaches the app server, as a Huawei report of that account.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void newTokenReachesServer() throws Exception {
        // Set before the start: the push module picks the vendor when the user consents.
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setManufacturer("HUAWEI");
        StartFlow.startToHome("alice", "alice1");
        SipFlow.startBehindLicence();
        assertTrue("signed in", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        String token = "hms-" + System.nanoTime();
        // HMS Core hands a new token to the message service the app declares.
        Robolectric.buildService(MyeHmsMsgService.class).create().get().onNewToken(token);
        assertTrue("token reported", StartFlow.waitFor(() -> {
            String report = WebHandlers.instance.pushToken("alice");
            return report != null && report.contains(token) && report.contains("HUAWEI");
        }, 5000));
    }
}
