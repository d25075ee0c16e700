/*
 * Implements ProcessNotifyInterface with all three callbacks empty, so every success, failure and
 * completion notification is accepted and ignored.
 */
package com.daldaren.component.commonlib.httprequest

import app.transfer.ProcessNotifyInterface

class GroupNotifyCallback : ProcessNotifyInterface {

    /**
     * 表示成功
     * @param content
     */
    override fun onSuccess(content: String) {}

    /**
     * 失败
     * @param statusCode
     */
    override fun onFailure(statusCode: Int) {}
    override fun onComplete(statusCode: Int, content: String?) {}
}
