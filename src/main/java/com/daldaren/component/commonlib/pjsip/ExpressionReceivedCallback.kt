/*
 * Starts the expression file download once AsyncTaskMgr delivers a result to this consumer; the
 * received Int is ignored and only the stored message is used.
 */
package com.daldaren.component.commonlib.pjsip

import app.cache.manager.ExpressionManager
import com.daldaren.component.commonlib.api.message.ExpressionMessage
import com.daldaren.component.commonlib.http.AsyncTaskMgr

class ExpressionReceivedCallback(
    private val expressionManager: ExpressionManager,
    private val message: ExpressionMessage
) : AsyncTaskMgr.ConsumerCallback<Int?>() {
    public override fun onReceived(data: Int?) {
        // 文件下载
        expressionManager.downloadExpression(message)
    }
}
