/*
 * Both tests sign alice in, open the settings screen through the Mine tab and work the nickname
 * dialog. One checks that a real name lands in the fake server's user record and then in the
 * tv_nickname label. The other checks that a name of spaces only closes the dialog and sends no
 * updateCardProperty request. The rename test puts the server's name back to Alice in a finally
 * block.
 */
package com.prirora.ui.prefs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/** Settings -> nickname: the new name reaches the server and replaces the one shown. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameTest {

    @Test
    public void newNicknameReachesServer() throws Exception {
        AppServer server = StartFlow.server();
        UserSettingActivity settings = openSettings();
        try {
            rename(settings, server);
        } finally {
            // This runs even when an assertion inside rename fails, so a failed rename still
            // leaves alice named Alice on the server.
            server.user("alice").cnname = "Alice";
        }
    }

    @Test
    public void emptyNicknameSendsNothing() throws Exception {
        AppServer server = StartFlow.server();
        UserSettingActivity settings = openSettings();
        // Requests already logged are counted rather than expecting none, because the log may hold
        // updates made before this test.
        long before = server.requestLog().stream().filter(r -> r.endsWith("/api/updateCardProperty")).count();
        settings.findViewById(R.id.changeNickName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_desc)).setText("   ");
        dialog.findViewById(R.id.ok).performClick();
        // The condition is never true, so this only pauses 500 ms to let any request the click
        // triggered reach the log.
        StartFlow.waitFor(() -> false, 500);
        assertFalse("dialog closed", dialog.isShowing());
        assertEquals(before, server.requestLog().stream().filter(r -> r.endsWith("/api/updateCardProperty")).count());
    }

    private static UserSettingActivity openSettings() throws Exception {
        Intent intent = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "Settings");
        return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
    }

    private static void rename(UserSettingActivity settings, AppServer server) {
        settings.findViewById(R.id.changeNickName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("nickname dialog", dialog);
        ((EditText) dialog.findViewById(R.id.dialog_desc)).setText("Alice B");
        dialog.findViewById(R.id.ok).performClick();
        // This polls up to 5000 ms for the server record, then up to 3000 ms for the label.
        // contentEquals compares the CharSequence that getText returns.
        assertTrue("name sent", StartFlow.waitFor(() -> "Alice B".equals(server.user("alice").cnname), 5000));
        TextView shown = settings.findViewById(R.id.tv_nickname);
        assertTrue("name shown", StartFlow.waitFor(() -> "Alice B".contentEquals(shown.getText()), 3000));
    }
}
