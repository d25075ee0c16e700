/*
 * Fetches a meeting's status in the caller's context, then applies the response on the main
 * dispatcher so the fragment's UI can be changed.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadMeetingStatus(meetingId: String, fragment: MessageFragment) {
    val response = MeetingMsgEM.getManager().getMeetingStatus(meetingId)
    withContext(Dispatchers.Main) {
        applyMeetingStatus(fragment, response, meetingId)
    }
}
