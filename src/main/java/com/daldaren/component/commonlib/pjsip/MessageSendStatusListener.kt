/*
 * Receives the outcome of a message transfer and, on success, marks the ContentValues it was given
 * as sent.
 */
package com.daldaren.component.commonlib.pjsip

import android.content.ContentValues
import app.transfer.ProcessNotifyInterface
import app.util.AppLog

class MessageSendStatusListener(private val values:ContentValues):
    ProcessNotifyInterface {

    override fun onFailure(statusCode: Int) {
        AppLog.i2(UAStateReceiver.TAG, "message sent truly failed")
    }

    override fun onSuccess(content: String) {
        AppLog.i2(UAStateReceiver.TAG, "message sent successed indeed")
        // This writes into the caller's ContentValues. Failure only logs and leaves the type
        // unchanged.
        values.put("type", 2)
    }

    override fun onComplete(statusCode: Int, content: String?) {

    }

}
