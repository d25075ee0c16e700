/*
 * Relays the outcome of a cancel-good request to CircleCacheUtils. A successful body rides in
 * WorkerArgs on a pooled Message. Completion and failure are passed to the static notify helpers
 * with the status code.
 */
package com.daldaren.component.commonlib.utils

import android.os.Message
import app.transfer.ProcessNotifyInterface
import app.util.AppLog
import com.daldaren.component.commonlib.utils.CircleCacheUtils.WorkerArgs

class CancelGoodCallback(
    private val workerArgs: WorkerArgs,
    private val utils: CircleCacheUtils
) : ProcessNotifyInterface {

    override fun onComplete(statusCode: Int, content: String?) {
        AppLog.d2(
            CircleCacheUtils.TAG,
            "cancleGood onComplete,statusCode:" + statusCode
        )
        CircleCacheUtils.notifyComplete(utils, statusCode, workerArgs)
    }

    override fun onFailure(statusCode: Int) {
        CircleCacheUtils.notifyFailure(utils, statusCode, workerArgs.circleCache!!.id)
    }

    override fun onSuccess(content: String) {
        // Only obj is set on the message, so the receiver has to identify the job from the
        // WorkerArgs it carries.
        val m = Message.obtain()
        workerArgs.content = content
        m.obj = workerArgs
        utils.sendMessage(m)
    }
}
