/*
 * Shows the group announcement in the meeting window, or hides it when empty, then refreshes group
 * info if asked.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.text.TextUtils

/**
 * 更新群公告
 *
 * @param this 调用的[MessageFragment]
 * @param announcement 公告内容
 * @param needRefreshGroupInfo 是否需要更新群信息
 */
suspend fun MessageFragment.updateGroupAnnouncement(announcement: String?, needRefreshGroupInfo: Boolean) {
    if (TextUtils.isEmpty(announcement)) {
        onGoingMeetingWindow?.hideAnnouncement()
    } else {
        prepareAnnouncementWindow()
        onGoingMeetingWindow?.run {
            // Non-null is certain here, because isEmpty returned false, which rules out null as
            // well.
            setAnnouncement(announcement!!)
            showAt(toolBar)
        }
    }
    if (needRefreshGroupInfo) {
        refreshGroupInfo()
    }
}
