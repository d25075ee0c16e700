/*
 * Hides the delayed wait dialog and shows a failure toast.
 */
package com.daldaren.basicres.ui.circle

import app.util.ToastUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

fun CoroutineScope.onSaveSendFailed(activity: LogCommentActivity) {
    activity.hideDelayWaitDialog()
    ToastUtils2.show(activity, "评论发布失败")
    // Cancels the receiver scope.
    this.cancel()
}
