/*
 * Turns the Boolean result of a publish step into an update message. On true, it copies the stored
 * content into WorkerArgs and posts it to CircleCacheUtils. On false, nothing is sent.
 */
package com.daldaren.component.commonlib.utils

import android.os.Message
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.utils.CircleCacheUtils.WorkerArgs

class PublishCircleCallback(
    private val workerArgs: WorkerArgs,
    private val content: String,
    private val utils: CircleCacheUtils
) : AsyncTaskMgr.ConsumerCallback<Boolean>() {

    fun sendUpdateMessage(status: Boolean) {
        if (status) {
            val m = Message.obtain()
            workerArgs.content = content
            m.obj = workerArgs
            utils.sendMessage(m)
        }
    }

    override fun onReceived(data: Boolean) {
        sendUpdateMessage(data)
    }
}
