/*
 * Handles the JSON reply to a comment save. It first hides the wait dialog on both outcomes. On
 * success it clears the text and finishes with RESULT_OK, and otherwise it shows a toast.
 */
package com.daldaren.basicres.ui.circle

import android.app.Activity
import app.util.ToastUtils2
import com.daldaren.component.commonlib.http.JsonHttpResponse

fun handleSaveSendResponse(activity: LogCommentActivity, response: JsonHttpResponse) {
    activity.hideDelayWaitDialog()
    if (response.isSuccessful()) {
        activity.getCommentEditText().text?.clear()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    } else {
        ToastUtils2.show(activity, "评论失败")
    }
}
