/*
 * Applies a fetched meeting-status response to the fragment: a parseable status from a successful
 * response goes into the meeting info and the repository, while a failed response dismisses the
 * loading dialog and shows a toast.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import app.cache.manager.MeetingInfoRepository
import app.util.ToastUtils2
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.meeting.MeetingStatusResponse

fun applyMeetingStatus(
    fragment: MessageFragment,
    response: JsonHttpResponse,
    meetingId: String
) {
    // With no meeting info, returns before any dialog, toast or update.
    val meetingInfo = fragment.getMeetingInfo() ?: return
    if (response.isSuccessful) {
        val status = MeetingStatusResponse.parseStatus(response.json)
        if (status != null) {
            fragment.getMeetingInfo()?.status = status
            MeetingInfoRepository.updateStatus(meetingId, status)
        }
    } else {
        fragment.dismissLoadingDialog()
        ToastUtils2.show(fragment.context, R.string.message_meeting_get_status_failure)
    }
    // Runs after success, an unparseable status or failure alike.
    fragment.updateMeetingInfo(meetingInfo)
}
