/*
 * Fetches meeting information from the manager for the id carried by a meeting message.
 */
package com.daldaren.component.commonlib.pjsip

import com.daldaren.component.commonlib.api.meeting.MeetingMessage
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM

class MeetingMessageTask(private val message:MeetingMessage) {
    suspend fun run(){
        // A null message id throws here before any request is made.
        MeetingMsgEM.getManager().getMeetingInfo(message.id!!)
    }
}
