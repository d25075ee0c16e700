/*
 * Opens the group member screen through the router, passing the members already selected and the
 * WORK_AT view type. It suspends until that screen returns, then inserts each returned member into
 * the comment box.
 */
package com.daldaren.basicres.ui.circle

import app.inlineresult.startForResult
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.basicres.api.GroupMemberViewType
import com.daldaren.component.commonlib.api.GroupMember

suspend fun LogCommentActivity.pickAtMembers() {
    val bundle = ARouter.getInstance()
        .build("/voipSdk/groupMemberActivity")
        .withParcelableArrayList("key_select_member", getSelectedMembers())
        .withSerializable("type", GroupMemberViewType.WORK_AT)
    val result = this.startForResult(bundle)
    // A null result or missing data, as after a cancel, returns without touching the text.
    val data = result?.data ?: return
    // The `!!` throws if the extra is absent.
    val select = data.getParcelableArrayListExtra<GroupMember>("key_select_member")!!
    for (i in 0 until select.size) {
        val info = select[i]
        // Only index 0 passes true.
        getCommentEditText().insertAtMember(info.userName, info.displayName, i == 0)
    }
}
