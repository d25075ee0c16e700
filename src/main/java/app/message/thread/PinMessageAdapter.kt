/*
 * Supplies rows for a list of pinned messages. updateData replaces the list and asks for a redraw,
 * getCount and getItem read that list, and getView binds each row. Rows are inflated once and
 * reused through a holder kept in the view tag. Each row shows the sender's name and photo, the
 * body formatted with this conversation's id, and a relative date.
 */
package app.message.thread

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.util.TimeUtils
import com.daldaren.component.commonlib.api.message.PinMessageBean
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R

class PinMessageAdapter(context: Context, converationId: String) : BaseAdapter() {

	var mContext: Context
	var mData: ArrayList<PinMessageBean>? = null
	var layoutInflater: LayoutInflater
	var converationId: String

	init {
		this.converationId = converationId
		layoutInflater = LayoutInflater.from(context)
		mContext = context
	}

	/**
	 * Returns null while no data has been set. An out-of-range position still throws from
	 * ArrayList.get.
	 */
	override fun getItem(position: Int): PinMessageBean? {
		if (mData != null) {
			mData?.get(position)?.let {
				return it
			}
		}
		return null
	}

	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun getCount(): Int {
		if (mData != null) {
			return mData!!.size
		}
		return 0
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		var view = convertView
		val holder: ViewHolder
		// With no reusable row, the layout is inflated and its children are cached in a new
		// holder. Otherwise the cached holder is read back from the tag.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_message_pin_list, parent, false)
			holder = ViewHolder()
			holder.ivHead = view.findViewById(R.id.iv_head)
			holder.tvName = view.findViewById(R.id.tv_name)
			holder.tvTime = view.findViewById(R.id.tv_time)
			holder.tvContent = view.findViewById(R.id.tv_content)
			view.tag = holder
		} else {
			holder = view.tag as ViewHolder
		}
		if (mData != null) {
			val pinMessageBean = mData!![position]
			if (pinMessageBean != null) {
				val callerInfo = CallerInfo.getCallerInfo(mContext, pinMessageBean.from)
				// Falls back to the raw sender value when the contact lookup finds no name.
				val showName =
					if (!TextUtils.isEmpty(callerInfo.name)) callerInfo.name else pinMessageBean.from
				ContactsAsyncHelper.loadContactPhoto(mContext, holder.ivHead, callerInfo, true)
				holder.tvName.text = showName
				// type and body must be non-null here.
				val content: String = HttpMessageUtils.formatMessageContent(
					pinMessageBean.type!!, pinMessageBean.body!!,
					mContext.resources, 1, converationId
				)
				holder.tvContent.text = content
				val time: String = TimeUtils.formatRelativeDate(mContext, pinMessageBean.date)
				holder.tvTime.text = time
			}
		}
		return view!!
	}

	fun updateData(data: ArrayList<PinMessageBean>) {
		// The adapter keeps this exact list, so later edits to it only appear after another
		// notifyDataSetChanged.
		mData = data
		notifyDataSetChanged()
	}

	inner class ViewHolder {
		lateinit var ivHead: ImageView
		lateinit var tvName: TextView
		lateinit var tvTime: TextView
		lateinit var tvContent: TextView
	}
}
