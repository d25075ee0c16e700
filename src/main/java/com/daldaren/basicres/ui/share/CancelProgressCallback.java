/*
 * Receives the current upload percentage and fills the shared dialog with a prompt asking whether
 * to cancel that upload, then shows it. It keeps the activity, file name, dialog, transfer tag and
 * notification id together so that ConfirmClickListener, attached to the OK button, can cancel the
 * transfer, remove its notification and dismiss the dialog.
 */
package com.daldaren.basicres.ui.share;

import com.daldaren.basicres.R;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;

public class CancelProgressCallback extends AsyncTaskMgr.ConsumerCallback<Integer> {
    public final CancelUploadConfirmActivity activity;
    public final String fileName;
    public final BasicDialog dialog;
    public final String tag;
    public final int notificationId;

    public CancelProgressCallback(CancelUploadConfirmActivity activity, String fileName, BasicDialog basicDialog, String tag, int notificationId) {
        this.activity = activity;
        this.fileName = fileName;
        this.dialog = basicDialog;
        this.tag = tag;
        this.notificationId=notificationId;
    }

    @Override
    public void onReceived(Integer percent) {
        // The format string receives three arguments: the file name, the percent and a literal
        // "%". With 40 percent the prompt gets the file name, 40 and a percent sign.
        String message =
                String.format(CancelUploadConfirmActivity.getActivityContext(activity)
                        .getString(R.string.net_disk_cancel_uploading_confirm), fileName, percent, "%");
        dialog.setTitleResId(R.string.net_disk_cancel_uploading);
        dialog.setMessage(message);
        // The cancel button has no listener, so pressing it does not run the cancel steps in
        // ConfirmClickListener.
        dialog.setButton1(R.string.cancel,null);
        dialog.setButton2(R.string.ok, new ConfirmClickListener(this));
        // Shows the dialog only if it is not already added.
        dialog.showIfNotAdded();

    }


}
