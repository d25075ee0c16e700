/*
 * Checks, under Robolectric, that when the shadowed NotificationManager reports notifications
 * disabled before alice reaches home, the conversation list carries a header holding
 * clear_sys_notify_view. Clicking that header must start exactly one app-notification-settings
 * intent for this package and leave the NOTIFY_HAS_FORBIDDENED pref false. The banner helper finds
 * the header by walking the list's header views.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config5.CommonConfig;
import app.util.SettingsHelper;

/**
 * Notifications switched off for the app: the first launch records it, the messages tab shows the
 * permission banner above the list, and tapping it opens the system's notification settings of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyPermissionBannerTest {

    /**
     * Returns null when the adapter is not a HeaderViewListAdapter, which ListView only uses once
     * a header or footer was added, so a missing banner fails the assertNotNull with its message
     * rather than a ClassCastException.
     */
    private static View banner(ListView list) {
        if (!(list.getAdapter() instanceof HeaderViewListAdapter)) {
            return null;
        }
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getHeadersCount(); i++) {
            // For header positions, HeaderViewListAdapter.getView returns the header view itself,
            // so the id lookup searches the banner's own hierarchy.
            View header = adapter.getView(i, null, list);
            if (header != null && header.findViewById(R.id.clear_sys_notify_view) != null) {
                return header;
            }
        }
        return null;
    }

    @Test
    public void bannerOpensNotificationSettings() throws Exception {
        NotificationManager nm = (NotificationManager) StartFlow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Disabled before startToHome so the launch already sees notifications off.
        shadowOf(nm).setNotificationsEnabled(false);
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        ListView list = ConversationMenuTest.conversationList(home);
        View banner = banner(list);
        assertNotNull("permission banner above the conversations", banner);

        // Result discarded; the later call must then hold only the click's intent, as the size
        // check of 1 requires.
        StartFlow.startedIntents();
        banner.performClick();
        List<Intent> started = StartFlow.startedIntents();
        assertEquals(1, started.size());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.get(0).getAction());
        assertEquals(StartFlow.app().getPackageName(), started.get(0).getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // With default false, this also passes when the key was never written; it fails only if
        // true was stored.
        assertFalse("the banner is not asked for again", SettingsHelper.getInstance(home, CommonConfig.ImPrefs.INSTANCE)
                .getBoolean(CommonConfig.ImPrefs.NOTIFY_HAS_FORBIDDENED, false));
    }
}
