/*
 * Robolectric tests of the web-login detail screen reached from the messages tab. openDetail
 * drives the shared path: it selects the first home tab, fires the web-online event, polls the
 * conversation list until the banner is visible, taps it and builds the detail activity from the
 * intent that tap started. One test taps sign-out and checks three things: the screen closes, the
 * web flag goes false, and the last send broadcast carries a text/webNative entity. The other
 * toggles mute, reopens the screen from the same home and checks that the saved state is shown.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;


/** The web client signed in: the banner on the messages tab opens its detail, which signs it out. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginDetailTest {

    @Test
    public void bannerOpensDetailAndSignsWebOut() throws Exception {
        WebLoginDetailActivity detail = openDetail(StartFlow.startToHome("alice", "alice1").get());
        detail.findViewById(R.id.exit_llyt).performClick();
        assertTrue("closed", detail.isFinishing());
        assertFalse("web marked offline", CoreConfig.Common.getWebOnline());
        Intent sent = shadowOf(StartFlow.app()).getBroadcastIntents().stream()
                .filter(i -> SipManager.ACTION_SEND_MESSAGE.equals(i.getAction())).reduce((a, b) -> b).orElse(null);
        assertNotNull("webOffline handed to the SIP service", sent);
        assertEquals("text/webNative", ((MessageEntity) sent.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY)).mimeType);
    }

    /** The mute switch keeps its state: the page opened again shows it muted, and a tap unmutes. */
    @Test
    public void muteSwitchShowsSavedStateWhenReopened() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        WebLoginDetailActivity first = openDetail(home);
        first.findViewById(R.id.mute_llyt).performClick();
        assertTrue("muted", first.findViewById(R.id.mute_img).isSelected());
        first.finish();
        // Opened again from the same home activity, so the selected icon can only come from what
        // the first click stored, not from the first screen's views.
        WebLoginDetailActivity again = openDetail(home);
        assertTrue("still shown muted", again.findViewById(R.id.mute_img).isSelected());
        again.findViewById(R.id.mute_llyt).performClick();
        assertFalse("unmuted", again.findViewById(R.id.mute_img).isSelected());
    }

    /** Signs the web client in and opens its detail from the banner on the messages tab. */
    static WebLoginDetailActivity openDetail(HomeActivity home) throws Exception {
        home.selectTab(0);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        // What the SIP side does when the web client of this account signs in.
        HttpMessageUtils.webOnline(home);
        // A one-slot array lets the polling lambda hand back the banner it found, since a lambda
        // can only capture effectively final locals.
        View[] banner = new View[1];
        assertTrue("web login banner shown", StartFlow.waitFor(() -> {
            banner[0] = ((ConversationsListFragment) tab).getListView().findViewById(R.id.web_login_rlyt);
            return banner[0] != null && banner[0].getVisibility() == View.VISIBLE;
        }, 5000));
        // Called right before the tap with its result unused, so the wait that follows looks at
        // what the tap itself starts.
        StartFlow.startedIntents();
        banner[0].performClick();
        Intent intent = StartFlow.awaitStarted(WebLoginDetailActivity.class, 3000, new ArrayList<>());
        assertNotNull("detail opened", intent);
        return Robolectric.buildActivity(WebLoginDetailActivity.class, intent).setup().get();
    }
}
