/*
 * Forwards a message through SipService only when pjService is set and the message is non-null;
 * otherwise it logs and returns.
 */
package com.daldaren.component.commonlib.service

import com.daldaren.component.commonlib.sipapi.MessageEntity

import app.util.AppLog

suspend fun SipService.forwardMessageWhenReady(
    messageEntity: MessageEntity?
) {
    if (pjService == null || null == messageEntity) {
        AppLog.e2(
            SipService.getTag(), "forwardMessage pjService is null"
        )
        return
    }
    forwardMessage(messageEntity)
}
