/*
 * Fetches group data from the manager for the sender of the pager runnable it was built with.
 */
package com.daldaren.component.commonlib.pjsip

import com.daldaren.component.commonlib.httprequest.GroupDataEM

class ReceiverGroupMuteTask(private val receiver:UAStateReceiver,private val runnable: UAStateReceiver.OnPagerRunnable) {
    suspend fun run() {
        GroupDataEM.manager.getGroupData(receiver.mContext,runnable.fromUserName,2)
    }
}
