/*
 * Relays a delete-circle request to CircleCacheUtils: success posts the response inside
 * WorkerArgs, while completion and failure go to the static notify helpers.
 */
package com.daldaren.component.commonlib.utils

import android.os.Message
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.utils.CircleCacheUtils.WorkerArgs

class DeleteCircleCallback(
    private val workerArgs: WorkerArgs,
    private val utils: CircleCacheUtils
) : ProcessNotifyInterface {

    override fun onComplete(statusCode: Int, content: String?) {
        CircleCacheUtils.notifyComplete(utils, statusCode, workerArgs)
    }

    override fun onFailure(statusCode: Int) {
        CircleCacheUtils.notifyFailure(utils, statusCode, workerArgs.circleCache!!.id)
    }

    override fun onSuccess(content: String) {
        val m = Message.obtain()
        // Writes into the same WorkerArgs this callback was built with, so any later reader of
        // that object sees this body.
        workerArgs.content = content
        m.obj = workerArgs
        utils.sendMessage(m)
    }
}
