/*
 * Sends a message through SipService only if pjService exists; messageEntity is non-nullable, so
 * it needs no check.
 */
package com.daldaren.component.commonlib.service

import com.daldaren.component.commonlib.sipapi.MessageEntity

import app.util.AppLog

suspend fun SipService.sendMessageWhenReady(messageEntity: MessageEntity) {

    if (pjService == null) {
        AppLog.e2(
            SipService.getTag(), "sendMessage pjService is null"
        )
        return
    }
    sendMessage(messageEntity)
}
