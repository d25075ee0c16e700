/*
 * SIP is started, and the test waits until the account manager reports SUCCESS. A text is then
 * sent to bob before bob is registered. The row's delivered_indicator has to become visible and
 * clickable. Then bob registers, the indicator is tapped and the confirmation dialog is accepted.
 * bob must receive the text, and the indicator must no longer be visible.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.common.util.ServiceProvider;

/**
 * Send status and retry: a text to bob while bob is offline shows as failed with the resend
 * button; once bob is online, resending it from that button delivers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResendTest {

    @Test
    public void failedTextIsResentFromItsRow() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.startBehindLicence();
        // Waiting for SUCCESS means alice is registered, so the failure that follows comes from
        // bob being absent.
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));

        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("are you there");
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        // A one-element array lets the polling lambda hand the found indicator out.
        View[] resend = new View[1];
        assertTrue("resend offered", StartFlow.waitFor(() -> {
            View row = ChatFlow.findRow(chat, "are you there");
            resend[0] = row == null ? null : row.findViewById(R.id.delivered_indicator);
            // Visible is not enough: the indicator must also have a click listener, which makes it
            // the resend button rather than a plain status mark.
            return resend[0] != null && resend[0].getVisibility() == View.VISIBLE && resend[0].hasOnClickListeners();
        }, 5000));

        SipFlow.Peer bob = SipFlow.peer("bob");
        // bob is registered only after the failed state has been seen, so the resend is what
        // delivers the message.
        bob.setRegistration(true);
        resend[0].performClick();
        // The tap brings up a confirmation, and the latest AlertDialog is taken as that
        // confirmation.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("resend asked", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("bob got it", StartFlow.waitFor(() -> bob.messages.contains("are you there"), 5000));
        assertTrue("shown delivered", StartFlow.waitFor(() -> {
            View row = ChatFlow.findRow(chat, "are you there");
            // Delivered is detected as the indicator no longer being visible in the row.
            return row != null && row.findViewById(R.id.delivered_indicator).getVisibility() != View.VISIBLE;
        }, 5000));
    }
}
