/*
 * Relays the outcome of an add-comment request to CircleCacheUtils. Success stores the response
 * body in the shared WorkerArgs and posts it as a message. Completion and failure go to the static
 * notify helpers.
 */
package com.daldaren.component.commonlib.utils

import android.os.Message
import app.transfer.ProcessNotifyInterface
import app.util.AppLog
import com.daldaren.component.commonlib.utils.CircleCacheUtils.WorkerArgs

class AddCommentCallback(
    private val workerArgs: WorkerArgs,
    private val utils: CircleCacheUtils
) : ProcessNotifyInterface {

    override fun onComplete(statusCode: Int, content: String?) {
        AppLog.d2(
            CircleCacheUtils.TAG,
            "addComment onComplete,statusCode:" + statusCode
        )
        CircleCacheUtils.notifyComplete(utils, statusCode, workerArgs)
    }

    override fun onFailure(statusCode: Int) {
        // Requires workerArgs.circleCache to be set, or the !! throws NullPointerException before
        // any failure is reported.
        CircleCacheUtils.notifyFailure(utils, statusCode, workerArgs.circleCache!!.id)
    }

    override fun onSuccess(content: String) {
        val m = Message.obtain()
        workerArgs.content = content
        m.obj = workerArgs
        utils.sendMessage(m)
    }
}
