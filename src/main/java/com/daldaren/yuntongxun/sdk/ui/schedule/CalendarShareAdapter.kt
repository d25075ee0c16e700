/*
 * Binds each calendar-sharing member to a row by writing the member's display name into the row's
 * name text.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule

import android.content.Context
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.yuntongxun.sdk.R

/**
 * People who share their calendar with me, one name per row.
 */
class CalendarShareAdapter(context: Context, layoutId: Int, datas: List<GroupMember>) :
    MyeCommonAdapter<GroupMember>(context, layoutId, datas) {

    override fun convert(position: Int, holder: MyeViewHolder, item: GroupMember?) {
        // A null item leaves the row's text as it already was.
        item?.let { holder.setText(R.id.tv_calendar_share_name, it.displayName) }
    }
}
