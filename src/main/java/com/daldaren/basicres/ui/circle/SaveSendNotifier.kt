/*
 * Callback for the comment save transfer. A non-200 completion hides the delayed wait dialog and
 * shows a failure toast. Success clears the text, records success, refreshes and tells the
 * activity.
 */
package com.daldaren.basicres.ui.circle

import app.transfer.ProcessNotifyInterface
import app.util.ToastUtils2
import com.daldaren.basicres.R

class SaveSendNotifier(
    private val activity: LogCommentActivity,
) : ProcessNotifyInterface {
    override fun onComplete(statusCode: Int, content: String?) {
        // With a status of 200 this does nothing, and the success path is left to onSuccess.
        if (statusCode != 200) {
            activity.hideDelayWaitDialog()
            ToastUtils2.show(activity, activity.getResources().getString(R.string.txt_submit_failed), 1)
        }
    }

    override fun onSuccess(content: String) {
        activity.getCommentEditText().text?.clear()
        LogCommentActivity.setSaveSendSuccess(activity, true)
        LogCommentActivity.refreshAfterSaveSend(activity)
        activity.onSaveSendComplete()
    }

    /**
     * Failures surface only through the status check in onComplete.
     */
    override fun onFailure(statusCode: Int) {}
}
