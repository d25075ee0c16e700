/*
 * Click listener that dismisses its dialog first, then has MessageFragment notify the given group
 * members through the held fragment.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.view.View
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.basicres.widgets.BasicDialog
import com.daldaren.component.commonlib.api.GroupMember

class UrgentMessageClickListener(
    val dialog: BasicDialog, val fragment: MessageFragment, val list: ArrayList<GroupMember>
) : DetachableOnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        MessageFragment.notifyUrgentMembers(fragment, list)
    }

}
