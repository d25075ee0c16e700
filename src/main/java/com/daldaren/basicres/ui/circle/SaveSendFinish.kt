/*
 * Ends a successful save by hiding the dialog, clearing the text and finishing with RESULT_OK.
 */
package com.daldaren.basicres.ui.circle

import android.app.Activity

fun finishAfterSaveSend(activity: LogCommentActivity) {
    activity.hideDelayWaitDialog()
    activity.getCommentEditText().text?.clear()
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}
