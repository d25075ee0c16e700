package com.daldaren.component.commonlib.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.ui.messages.LogoutActivity;
import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The session ended by the SIP side: kicked offline, or the password no longer valid. */
@RunWith(RobolectricTestRunner.class)
public class ForcedOfflineTest {

    private static Intent awaitLoginAction(List<Intent> seen) {
        StartFlow.waitFor(() -> {
            seen.addAll(StartFlow.startedIntents());
            return seen.stream().anyMatch(i -> SipManager.ACTION_LOGIN_ACTIVITY.equals(i.getAction()));
        }, 5000);
        return seen.stream().filter(i -> SipManager.ACTION_LOGIN_ACTIVITY.equals(i.getAction())).findFirst().orElse(null);
    }

    @Test
    public void kickedOfflineShowsDialogThenLogin() throws Exception {
        StartFlow.forgetEarlierTests();
        StartFlow.startToHome("alice", "alice1");
        StartFlow.startedIntents();
        // What SipNotifications.showOfflineNotification does when the server signs the account out.
        OfflineBroadcastManager.setOffline(StartFlow.app(), "signed in on another device");
        StartFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("offline dialog", dialog);
        assertEquals("signed in on another device", ((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        List<Intent> seen = new ArrayList<>();
        Intent dispatch = StartFlow.awaitStarted(OfflineDispatchActivity.class, 3000, seen);
        assertNotNull("dispatch screen", dispatch);
        Robolectric.buildActivity(OfflineDispatchActivity.class, dispatch).setup();
        // The dispatch screen waits two seconds before it opens login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNotNull("login opened", awaitLoginAction(seen));
    }

    @Test
    public void invalidPasswordConfirmsThenLogin() throws Exception {
        StartFlow.forgetEarlierTests();
        StartFlow.startToHome("alice", "alice1");
        StartFlow.startedIntents();
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        StartFlow.waitFor(() -> logout.dialog.positiveButton != null, 2000);
        assertEquals(logout.getString(R.string.password_error_relogin), logout.dialog.messageView.getText().toString());
        logout.dialog.positiveButton.performClick();
        assertTrue("closed", logout.isFinishing());
        assertNotNull("login opened", awaitLoginAction(new ArrayList<>()));
    }
}
