/*
 * Signs alice in, registers her SIP account and turns on silent mode in Settings. Bob then calls
 * her and hangs up before she answers. The missed-call notification that follows must carry no
 * default sound or vibration flags.
 */
package com.prirora.ui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daldaren.call.ui.InCallActivity;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.service.SipNotifications;
import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.common.util.ServiceProvider;
import appserver.AppServer;

/** Settings -> silent mode on: a call missed afterwards is notified without sound or vibration. */
@RunWith(RobolectricTestRunner.class)
public class SilentModeTest {

    @Test
    public void missedCallIsQuiet() throws Exception {
        AppServer server = StartFlow.server();
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.startBehindLicence();
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        // Registration fetches the server's mute list, which replaces the local one: let it land first.
        assertTrue("mute list synced", StartFlow.waitFor(() -> server.requestLog().stream()
                .anyMatch(r -> r.endsWith("/api/sessionAttributeList")), 5000));
        // The condition never holds, so this is a one-second pause after the mute list request is
        // seen, leaving time for its reply to be applied.
        StartFlow.waitFor(() -> false, 1000);

        Intent open = MineFlow.press(MineFlow.openMine(home), "Settings");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, open).setup().get();
        // Silent mode is switched on only after the synced list has landed, so the sync cannot
        // overwrite it.
        settings.findViewById(R.id.silent_mode_chckbox).performClick();

        SipFlow.Peer bob = SipFlow.peer("bob");
        StartFlow.startedIntents();
        Call call = bob.call("alice");
        Intent ringing = StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>());
        assertNotNull("rings", ringing);
        // The ringing screen is set up so the call reaches alice before bob hangs up, which makes
        // it a missed call.
        Robolectric.buildActivity(InCallActivity.class, ringing).setup();
        call.hangup(new CallOpParam());

        NotificationManager nm = (NotificationManager) StartFlow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("missed call notified", StartFlow.waitFor(() ->
                shadowOf(nm).getNotification(SipNotifications.ID_MISSED_CALL) != null, 5000));
        Notification missed = shadowOf(nm).getNotification(SipNotifications.ID_MISSED_CALL);
        // Notification.defaults is a bit set of DEFAULT_SOUND, DEFAULT_VIBRATE and DEFAULT_LIGHTS,
        // so 0 means none of them is requested.
        assertEquals("no sound, no vibration", 0, missed.defaults);
    }
}
