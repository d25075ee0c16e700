/*
 * Pushes a loaded group into a message fragment when run() is called, and does nothing if the
 * fragment has no activity or the group is null.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.component.commonlib.api.Group
import com.daldaren.component.commonlib.api.message.GroupMuteBean

class ApplyGroupDataTask(
    private val fragment: MessageFragment,
    private val group: Group?
) {
    fun run() {
        if (fragment.activity != null) {
            if (group != null) {
                fragment.bindGroup(group)
                val bean: GroupMuteBean? = group.teamManagement
                if (bean != null) {
                    // The mute flag depends on the group's userType; a group without mute settings
                    // leaves the fragment's muted state unchanged.
                    MessageFragment.setGroupMuted(fragment, bean.isMute(group.userType))
                }
                MessageFragment.refreshGroupMenus(fragment)
                // 刷新群禁言状态
                MessageFragment.findInputFragment(fragment)?.refreshMenusPager(true)
            }
        }
    }

}
