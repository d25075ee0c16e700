/*
 * Turns each message row of a cursor into a list item showing the avatar, a display name, the
 * decoded body, a "from" line, a relative time and a divider. The super call passes no cursor and
 * turns auto-requery off, so rows appear only after a cursor is supplied later. newView inflates
 * the layout and stores a ViewHolder as the view's tag. bindView reads that tag back, so it only
 * works on views built by newView.
 */
package com.daldaren.yuntongxun.sdk.ui.messagethread

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ResourceCursorAdapter
import android.widget.TextView
import app.util.TimeUtils
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R

class MessageThreadAtMeAdapter(context: Context) : ResourceCursorAdapter(context, 0, null, false) {
    var layoutInflater: LayoutInflater = LayoutInflater.from(context)
    var mContext: Context = context
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val viewHolder: ViewHolder = view.tag as ViewHolder
        val sipMessage = SipMessage(cursor)
        val groupFrom: String? = sipMessage.getGroupFrom()
        // The lookup key is the group sender when it is non-empty, otherwise the full sender. If
        // the cached name is empty, the shown name falls back to groupFrom, which may itself be
        // null or empty.
        val callerInfo = CallerInfo.getCallerInfoFromCache(
            context,
            if (groupFrom.isNullOrEmpty()) sipMessage.getFullFrom() else groupFrom
        )
        val callerName: String? =
            if (!TextUtils.isEmpty(callerInfo.name)) callerInfo.name else groupFrom
        ContactsAsyncHelper.loadCallerPhoto(mContext, viewHolder.ivHead, callerInfo, true)
        viewHolder.tvName.setText(callerName)
        viewHolder.tvContent.setText(
            HttpMessageUtils.getMessageBodyByMimeType(
                mContext,
                sipMessage.getMimeType(),
                sipMessage.getBody()
            )
        )
        // A second lookup by the plain sender feeds the "from" line. If no cached name exists, the
        // raw sender string is shown instead.
        val callerInfo2 =
            CallerInfo.getCallerInfoFromCache(context, sipMessage.getFrom())
        var fromName: String? = sipMessage.getFrom()
        if (!TextUtils.isEmpty(callerInfo2.name)) {
            fromName = callerInfo2.name
        }
        viewHolder.tvFrom.setText(mContext.getString(R.string.message_later_process_from, fromName))
        // The send date is used only when it is positive. A zero or negative value falls back to
        // the message date.
        viewHolder.tvTime.setText(
            TimeUtils.formatRelativeDate(
                mContext,
                if (sipMessage.getSendDate() > 0) sipMessage.getSendDate() else sipMessage.getDate()
            )
        )
        // The divider is hidden only on the cursor's final row, so the list does not end with a
        // line.
        if (cursor.isLast()) {
            viewHolder.ivLine.setVisibility(View.GONE)
        } else {
            viewHolder.ivLine.setVisibility(View.VISIBLE)
        }
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val viewHolder = ViewHolder()
        val inflate: View =
            layoutInflater.inflate(R.layout.item_message_thread_at_me, parent, false)
        viewHolder.ivHead = inflate.findViewById(R.id.iv_head)
        viewHolder.tvName = inflate.findViewById(R.id.tv_name)
        viewHolder.tvContent = inflate.findViewById(R.id.tv_content)
        viewHolder.tvFrom = inflate.findViewById(R.id.tv_from)
        viewHolder.tvTime = inflate.findViewById(R.id.tv_time)
        viewHolder.ivLine = inflate.findViewById(R.id.iv_message_at_line)
        inflate.setTag(viewHolder)
        return inflate
    }

    /**
     * All fields are lateinit and are assigned only in newView. Reading one before that throws.
     */
    inner class ViewHolder() {
        lateinit var ivHead: ImageView
        lateinit var tvName: TextView
        lateinit var tvContent: TextView
        lateinit var tvFrom: TextView
        lateinit var tvTime: TextView
        lateinit var ivLine: ImageView
    }
}
