/*
 * Handles the cancel button of the clear-chat-records confirmation dialog by dismissing that
 * dialog; nothing is deleted on this path.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.view.View;

import com.daldaren.basicres.widgets.BasicDialog;

import app.widget.clicks.DetachableOnClickListener;

class CancelDialogListener implements DetachableOnClickListener {
    private final ClearRecordsListener clearRecordsListener;
    private final BasicDialog dialog;

    CancelDialogListener(final ClearRecordsListener listener, final BasicDialog messageBox) {
        this.clearRecordsListener = listener;
        this.dialog = messageBox;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
