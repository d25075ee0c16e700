/*
 * Picks what the ongoing-meeting window shows from a meeting-list query response. A failed
 * response, unparsable body or null rows list leaves the window as it is.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.component.commonlib.api.meeting.MeetingListResponse
import com.daldaren.component.commonlib.http.JsonHttpResponse

/**
 * 更新正在进行的会议
 *
 * @param this 调用的[MessageFragment]
 * @param jsonHttpResponse 查询实时会议的响应结果
 */
suspend fun MessageFragment.queryCurrentAIMeetingResult(jsonHttpResponse: JsonHttpResponse) {
    if (jsonHttpResponse.isSuccessful) {
        MeetingListResponse.parse(jsonHttpResponse.json)?.run {
            rows?.let { list ->
                if (total > 0) {
                    // Only meetings with a positive user count are kept; for example, counts 0 and
                    // 3 leave one meeting to show.
                    list.filter {
                        it.userCnt > 0
                    }.let {
                        if (it.isNotEmpty()) {
                            showMeetingList(it)
                        } else {
                            onGoingMeetingWindow?.hide()
                        }
                    }
                } else {
                    onGoingMeetingWindow?.hide()
                }
            }
        }
    }
}
