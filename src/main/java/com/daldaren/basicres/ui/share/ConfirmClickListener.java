/*
 * Runs when the user confirms the cancel-upload dialog, using the state kept by
 * CancelProgressCallback. It cancels the transfer for the stored tag, removes the upload's
 * notification if the id is positive, and dismisses the dialog.
 */
package com.daldaren.basicres.ui.share;

import android.view.View;

import app.transfer.FileTransfer;
import app.util.NotificationHelper;
import app.widget.clicks.DetachableOnClickListener;

public class ConfirmClickListener implements DetachableOnClickListener {
    public final CancelProgressCallback callback;

    public ConfirmClickListener(CancelProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Cancel transfer
        if (callback.tag != null) {

            // Only runs for a non-null tag.
            FileTransfer.getTransfer().cancel(callback.tag);

        }
        // An id of 0, the default when the extra is missing, skips this.
        if (callback.notificationId > 0) {
            NotificationHelper.cancelNotification(
                    CancelUploadConfirmActivity.getHostContext(callback.activity), callback.notificationId);
        }
        // Dismissed in every case, even when the tag is null.
        callback.dialog.dismiss();
    }

}
