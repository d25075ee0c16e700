package com.daldaren.push.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.LauncherUI;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Push on a Xiaomi phone: the user taps the notification of a pushed message, the app's receiver
 * opens the app, and the signed-in user lands on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void tappedNotificationOpensApp() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        StartFlow.startedIntents();
        // MiPush hands the tap to the receiver the app declares.
        new Mipush_Broadcast().onNotificationMessageClicked(StartFlow.app(), new MiPushMessage());
        Intent open = shadowOf(StartFlow.app()).getNextStartedActivity();
        assertNotNull("app asked to open", open);
        ResolveInfo target = StartFlow.app().getPackageManager().resolveActivity(open, 0);
        assertNotNull("an app screen answers the push action", target);
        assertEquals(LauncherUI.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(LauncherUI.class, open.setClassName(StartFlow.app(), target.activityInfo.name)).setup();
        assertNotNull("home screen shown", StartFlow.awaitStarted(HomeActivity.class, 15000, new ArrayList<>()));
    }
}
