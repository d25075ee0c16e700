/*
 * Binds each visible entry of a circle post to one row and shows that person's name.
 */
package com.daldaren.share.ui

import android.content.Context
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.share.R

/** The people who can see a post, one name per row. */
class ShareVisibleFriendAdapter(context: Context, datas: List<NCircleNews.Visible>) :
    MyeCommonAdapter<NCircleNews.Visible>(context, R.layout.item_calendar_share, datas) {

    override fun convert(position: Int, holder: MyeViewHolder, item: NCircleNews.Visible?) {
        // A null or empty cnname falls back to username, and a null item leaves the row unchanged.
        item?.let { holder.setText(R.id.tv_calendar_share_name, if (it.cnname.isNullOrEmpty()) it.username else it.cnname) }
    }
}
