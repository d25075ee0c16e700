/*
 * Hides the delayed wait dialog, then shows a comment-failure toast.
 */
package com.daldaren.basicres.ui.circle

import app.util.ToastUtils2

fun showSaveSendFailed(activity: LogCommentActivity) {
    activity.hideDelayWaitDialog()
    ToastUtils2.show(activity, "评论失败")
}
