package com.daldaren.component.commonlib.ui.offline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daldaren.component.commonlib.sipapi.SipManager;
import com.prirora.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The session ended by the SIP side: the server signs the account out (kicked offline). */
@RunWith(RobolectricTestRunner.class)
public class ForcedOfflineTest {

    /** Waits for a screen started by that action and returns its intent. */
    static Intent awaitAction(String action, long millis, List<Intent> seen) {
        StartFlow.waitFor(() -> {
            seen.addAll(StartFlow.startedIntents());
            return seen.stream().anyMatch(i -> action.equals(i.getAction()));
        }, millis);
        return seen.stream().filter(i -> action.equals(i.getAction())).findFirst().orElse(null);
    }

    /** The showing dialog whose text is that message (not whichever dialog came last), or null. */
    private static Dialog offlineDialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView desc = d.isShowing() ? d.findViewById(R.id.dialog_desc) : null;
            if (desc != null && message.equals(desc.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void kickedOfflineShowsDialogThenLogin() throws Exception {
        StartFlow.forgetEarlierTests();
        StartFlow.startToHome("alice", "alice1");
        SipFlow.startBehindLicence();
        StartFlow.startedIntents();
        // The server signs the account out: a text/offline MESSAGE through the receiver.
        SipFlow.peer("system").sendTo("alice", "text/offline", "signed in on another device");
        Dialog[] offline = new Dialog[1];
        assertTrue("offline dialog", StartFlow.waitFor(() -> (offline[0] = offlineDialog("signed in on another device")) != null, 5000));
        assertTrue("OK shown", offline[0].findViewById(R.id.ok).isShown());
        offline[0].findViewById(R.id.ok).performClick();
        List<Intent> seen = new ArrayList<>();
        Intent dispatch = StartFlow.awaitStarted(OfflineDispatchActivity.class, 3000, seen);
        assertNotNull("dispatch screen", dispatch);
        Robolectric.buildActivity(OfflineDispatchActivity.class, dispatch).setup();
        // The dispatch screen waits two seconds before it opens login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNotNull("login opened", awaitAction(SipManager.ACTION_LOGIN_ACTIVITY, 5000, seen));
    }
}
