/*
 * Fetches the body of a card or actions message by id and stores it on the message with a progress
 * value of 100 on an HTTP 200 reply and 1 otherwise.
 */
package com.daldaren.component.commonlib.pjsip

import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.httprequest.ChatMsgEM
import java.net.HttpURLConnection

suspend fun UAStateReceiver.OnPagerRunnable.processCardOrActions(msgId: String, message: SipMessage) {
    val chatMsgEM: ChatMsgEM = ChatMsgEM.getManager()

    val bodyInfo = chatMsgEM.getCardOrActions(msgId)

    // bodyInfo holds the body string at index 0 and the status code at index 1; a null or shorter
    // list counts as a failure.
    if (bodyInfo != null && bodyInfo.size > 1) {
        if ((bodyInfo[1] as Int) == HttpURLConnection.HTTP_OK) {
            bodyStr = bodyInfo[0] as String
            cardOrActionsMsgFetchJsonFailed = false
        } else {
            cardOrActionsMsgFetchJsonFailed = true
        }
    } else {
        cardOrActionsMsgFetchJsonFailed = true
    }
    uploadProportion = if (!cardOrActionsMsgFetchJsonFailed) 100 else 1
    // On failure, bodyStr keeps whatever value the runnable already held.
    message.setBody(bodyStr)
    message.setFileUploadProportion(uploadProportion)
}
