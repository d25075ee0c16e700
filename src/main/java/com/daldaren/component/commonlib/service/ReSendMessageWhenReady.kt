/*
 * Resends a message body through SipService, but only after pjService is set.
 */
package com.daldaren.component.commonlib.service

import com.daldaren.component.commonlib.sipapi.MessageEntity

import app.util.AppLog

suspend fun SipService.reSendMessageWhenReady(body: String?, messageEntity: MessageEntity?) {

    // A null body or entity also ends here, logged under the same pjService message.
    if (pjService == null || null == body || null == messageEntity) {
        AppLog.e2(
            SipService.getTag(), "reSendMessage pjService is null"
        )
        return
    }
    reSendMessage(body, messageEntity)
}
