package com.daldaren.yuntongxun.sdk.ui.messages

import app.cache.manager.MeetingInfoRepository
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示会议
 *
 * @param this 调用的[MessageFragment]
 * @param groupId 群组ID
 */
suspend fun MessageFragment.showMeeting(groupId: String) {
    val response = MeetingMsgEM.getManager().getMeetingInfo(groupId)
    // Cached meeting info is applied before the result is checked, so it shows even when the
    // request fails.
    updateMeetingInfo(MeetingInfoRepository.getMeetingInfo(groupId))
    withContext(Dispatchers.Main) {
        // UI changes run on the main thread; on failure the meeting info is cleared with null.
        if (response.isSuccessful) {
            setGroupAdminName(groupId)
        } else {
            showMeetingInfo(null)
        }
    }
    if (response.isSuccessful) {
        // The stored info is kept without a status; the meeting's status is asked of the server.
        loadMeetingStatus(groupId, this)
    }
}
