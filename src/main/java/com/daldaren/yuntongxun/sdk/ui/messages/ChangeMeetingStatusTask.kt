/*
 * Changes a meeting's status on the server and then applies the result to a message fragment. The
 * suspending run() sends the request from the caller's context, then switches to the main thread
 * for all fragment and UI work. The new status and the title come through Ref holders, so their
 * values are read when run() executes, not when the task is built.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.component.commonlib.api.meeting.UpdateMeetingStatusBean
import com.daldaren.component.commonlib.db.room.entity.MeetingInfo
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.yuntongxun.sdk.R
import app.cache.manager.MeetingInfoRepository
import app.util.JsonUtils
import app.util.ToastUtils2
import ui.toolbar2.MenuIconUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeMeetingStatusTask(
    private val info: MeetingInfo,
    private val statusRef: Ref.ObjectRef<String>,
    private val fragment: MessageFragment,
    private val titleRef: Ref.ObjectRef<String?>
) {
    suspend fun run() {
        // The request body is the JSON of the meeting's referGroudId and the new status, and the
        // response is awaited before any UI work.
        val response: JsonHttpResponse = MeetingMsgEM.getManager().updateMeetingStatus(
            JsonUtils.toJson(
                UpdateMeetingStatusBean(
                    info.referGroudId, statusRef.element
                )
            )
        )
        withContext(Dispatchers.Main) {
            // The waiting dialog is dismissed on both success and failure, but local state changes
            // only on success.
            fragment.dismissWaitingDialog()
            if (response.isSuccessful) {
                fragment.meetingInfo?.status = statusRef.element
                // The start or end branch is chosen from the constructor's info, while changes are
                // written to fragment.meetingInfo; inside the lets below, info names that fragment
                // copy.
                if (info.isStart) {
                    // A null or empty topic list leaves the current topic as it is.
                    fragment.meetingInfo?.topicList?.takeIf { it.isNotEmpty() }?.let { topics ->
                        fragment.meetingInfo?.topic = topics[0]
                    }
                    fragment.meetingInfo?.let { info ->
                        MeetingInfoRepository.updateMeetingTopic(
                            info.referGroudId, info.topic, statusRef.element
                        )
                    }
                    // 更改菜单按钮
                    MenuIconUtils.setMenuItemIcon(
                        fragment.toolbar.menu,
                        R.id.message_group_meeting_status,
                        R.drawable.icon_menu_meeting_end
                    )
                    // 修改按钮状态
                    val inputFragment = MessageFragment.findInputFragment(fragment)
                    inputFragment?.updateMeetingPanel(fragment.meetingInfo!!)
                } else if (info.isEnd) {
                    // 结束会议
                    fragment.meetingInfo?.let { info ->
                        MessageFragment.onMeetingEnded(fragment, info)
                        MeetingInfoRepository.updateMeetingStatus(
                            info.referGroudId, statusRef.element
                        )
                    }
                }
                // 更新会议UI
                MessageFragment.refreshMeetingUi(fragment, fragment.meetingInfo!!)
                MessageFragment.updateMeetingStatusUi(fragment, statusRef.element, titleRef.element)
            } else ToastUtils2.show(fragment.context, R.string.messag_change_meeting_status_failure)
        }
    }

}
