/*
 * Relays the outcome of a good request to CircleCacheUtils. Success copies the response into
 * WorkerArgs and posts it as a message. Completion and failure hand the status code to the shared
 * notify helpers.
 */
package com.daldaren.component.commonlib.utils

import android.os.Message
import app.transfer.ProcessNotifyInterface
import app.util.AppLog
import com.daldaren.component.commonlib.utils.CircleCacheUtils.WorkerArgs

class GoodCallback(
    private val workerArgs: WorkerArgs,
    private val utils: CircleCacheUtils
) : ProcessNotifyInterface {


    override fun onComplete(statusCode: Int, content: String?) {
        AppLog.d2(
            CircleCacheUtils.TAG,
            "good onComplete,statusCode:" + statusCode
        )
        CircleCacheUtils.notifyComplete(utils, statusCode, workerArgs)
    }

    override fun onFailure(statusCode: Int) {
        // The id comes from workerArgs.circleCache, which must be non-null here or the !! throws.
        CircleCacheUtils.notifyFailure(utils, statusCode, workerArgs.circleCache!!.id)
    }

    override fun onSuccess(content: String) {
        val m = Message.obtain()
        workerArgs.content = content
        m.obj = workerArgs
        utils.sendMessage(m)
    }
}
