/*
 * Forwards a call message only while the sender's meeting is still running: it asks MeetingMsgEM
 * for the status of the full sender address, parses the JSON, and calls callSendDraviNoBroadCast
 * only if the meeting has not ended.
 */
package com.daldaren.component.commonlib.pjsip

import app.util.JsonUtils
import com.daldaren.component.commonlib.api.meeting.MeetingInfoResponse
import com.daldaren.component.commonlib.api.message.CallMessageBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM

suspend fun UAStateReceiver.OnPagerRunnable.processCallMessage(
    message: SipMessage,
    contentBean: CallMessageBean,
    actionBean: CallMessageBean,
    area: Boolean
) {
    val meetingMsgEM: MeetingMsgEM = MeetingMsgEM.getManager()
    val meetingStatusResponse = meetingMsgEM.getMeetingStatus(message.getFullFrom())

    // A failed request, unparseable JSON or missing data drops the message without any notice.
    if (meetingStatusResponse.isSuccessful) {
        val beanResponse = JsonUtils.fromJson(meetingStatusResponse.json, MeetingInfoResponse::class.java)?.data
        beanResponse?.let {
            if (!beanResponse.isMeetingEnd) {
                // Content and action must be non-null here, or the !! throws NullPointerException.
                callSendDraviNoBroadCast(
                    message,
                    contentBean.content!!,
                    actionBean.action!!,
                    area
                )
            }
        }
    }
}
