/*
 * Handles the OK button of the clear-records dialog: it clears the history for the username
 * captured when the dialog was built, passing the activity as context, and then dismisses the
 * dialog.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.view.View;

import com.daldaren.basicres.widgets.BasicDialog;

import app.widget.clicks.DetachableOnClickListener;

class ConfirmDialogListener implements DetachableOnClickListener {
    private final ClearRecordsListener clearRecordsListener;
    private final String contactUsername;
    private final BasicDialog dialog;

    ConfirmDialogListener(final ClearRecordsListener listener,
                                 final String username, final BasicDialog messageBox) {
        this.clearRecordsListener = listener;
        this.contactUsername = username;
        this.dialog = messageBox;
    }

    @Override
    public void onClick(View v) {
        clearRecordsListener.clearChatRecords(clearRecordsListener.chatMsgActivity, contactUsername);
        dialog.dismiss();
    }
}
