/*
 * Signs alice in, stores two received messages from bob, then starts SIP behind the licence. Once
 * the login status reads SUCCESS, it polls the recorded broadcasts for a badge update carrying
 * this app's package and a count of at least the two stored messages.
 */
package app.sip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.prirora.SipFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.util.ServiceProvider;

/**
 * The launcher icon's badge: once the account is registered with the SIP server, the unread
 * messages waiting in the store are counted onto the icon (the badge broadcast launchers read).
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeCountTest {

    @Test
    public void unreadMessagesCountedOnIcon() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        ChatFlow.storeReceived("bob", "lunch at noon?");
        ChatFlow.storeReceived("bob", "or at one?");
        SipFlow.startBehindLicence();
        // Polls for up to 5000 ms, as the badge check below does.
        assertTrue("signed in", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        assertTrue("badge of the unread messages", StartFlow.waitFor(() -> {
            for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
                // The package-name extra must match, so a badge broadcast for another package does
                // not pass.
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())
                        && i.getIntExtra("badge_count", 0) >= 2
                        && StartFlow.app().getPackageName().equals(i.getStringExtra("badge_count_package_name"))) {
                    return true;
                }
            }
            return false;
        }, 5000));
    }
}
