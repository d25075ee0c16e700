/*
 * Shows "process later" messages from a cursor as list rows with an avatar, a name, a formatted
 * body, an origin line and a selection checkbox. newView inflates each row once and stores its
 * child views in a ViewHolder as the view tag, and bindView reads that holder back for each cursor
 * position. Checking a row's box opens a confirm dialog: OK deletes that message by its id and
 * Cancel unchecks the box again. The adapter starts with a null cursor, so it shows no rows until
 * a cursor is supplied.
 */
package app.message.thread

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ResourceCursorAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.basicres.widgets.BasicDialog
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R

class LaterProcessAdapter(
    context: Context,
    var fragmentManager: FragmentManager,
) : ResourceCursorAdapter(context, 0, null, false) {
    var layoutInflater: LayoutInflater = LayoutInflater.from(context)
    var mContext: Context = context
    /**
     * Read once when the adapter is built; if it is empty, init falls back to the current account
     * username.
     */
    var currentUserCnName: String? = CallerInfo.getCurrentUserCnName()

    init {
        if (TextUtils.isEmpty(currentUserCnName))
            currentUserCnName = SipProfile.getCurrentAccountUsername()
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val viewHolder = view.tag as ViewHolder
        val sipMessage = SipMessage(cursor)
        val callerInfo: CallerInfo
        val from: String
        val name: String?
        if (sipMessage.isOutgoing) {
            val sipAccount = SipProfile.getCurrentAccountUsername()
            callerInfo = CallerInfo.getCallerInfoFromCache(context, sipAccount)
            viewHolder.tvName.text = currentUserCnName

            from = sipMessage.fullFrom
            name = CallerInfo.getCallerInfoFromCache(context, from).name
        } else {
            // Incoming rows prefer groupFrom as the lookup key; if the cached contact has no name,
            // the raw key is shown as the title.
            val key: String =
                if (!TextUtils.isEmpty(sipMessage.groupFrom)) sipMessage.groupFrom else sipMessage.fullFrom
            callerInfo = CallerInfo.getCallerInfoFromCache(context, key)
            viewHolder.tvName.text = if (!TextUtils.isEmpty(callerInfo.name)) callerInfo.name else key
            from = sipMessage.from
            name = CallerInfo.getCallerInfoFromCache(context, from).name
        }
        //显示头像
        ContactsAsyncHelper.loadContactPhoto(mContext, viewHolder.ivHead, callerInfo, true)
        //显示消息内容
        val mimeType = sipMessage.mimeType
        val body = sipMessage.body
        val r: Resources = mContext.resources
        val proportion: Int =
            sipMessage.fileUpLoadProportion
        val rb =
            HttpMessageUtils.formatMessageBody(
                mimeType,
                body,
                r,
                proportion,
                sipMessage.fullFrom
            )
        viewHolder.tvContent.text = rb
        viewHolder.tvFrom.text =
            mContext.getString(
                R.string.message_later_process_from,
                name
            )
        // The listener is replaced on every bind, so a recycled row never confirms an earlier
        // message's id.
        viewHolder.cbSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //提示是否已经处理
                showConfirmDialog(viewHolder.cbSelect, sipMessage.x_msgid)
            }
        }
        // This reset runs after the new listener is set, but the listener reacts only to true, so
        // no dialog opens here.
        viewHolder.cbSelect.isChecked = false
        // The last row hides its divider line.
        if (cursor.isLast) {
            viewHolder.ivLine.visibility = View.GONE
        } else {
            viewHolder.ivLine.visibility = View.VISIBLE
        }
    }

    /**
     * 提示是否已经处理
     */
    private fun showConfirmDialog(cb: CheckBox, messageId: String) {
        val dialog = BasicDialog()
        dialog.showDialog(mContext, fragmentManager)
        dialog.setTitleResId(R.string.prompt)
        dialog.setMessageResId(R.string.message_later_process_processed)
        // Back and outside taps cannot close the dialog, so it closes only through one of its
        // buttons.
        dialog.setCancelable(false)
        // Cancel unchecks the box through UncheckDismissListener, so an unconfirmed row is not
        // left checked.
        dialog.setButton1(
            R.string.cancel,
            UncheckDismissListener(cb, dialog)
        )
        dialog.setButton2(
            R.string.ok,
            object : DetachableOnClickListener {
                override fun onClick(view: View?) {
                    // OK deletes the message by its x_msgid and closes the dialog without changing
                    // the checkbox.
                    HttpMessageUtils.deleteLaterProcessMessageById(mContext, messageId)
                    dialog.dismiss()
                }
            }
        )
        dialog.showWithCancelable(false)
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val viewHolder = ViewHolder()
        // Inflating with attachToRoot false lets the adapter attach the row to the list itself.
        val view = layoutInflater.inflate(
            R.layout.item_message_thread_later_process, parent,
            false
        )
        viewHolder.cbSelect = view.findViewById(R.id.cb_select_message)
        viewHolder.ivHead = view.findViewById(R.id.iv_head)
        viewHolder.tvName = view.findViewById(R.id.tv_name)
        viewHolder.tvContent = view.findViewById(R.id.tv_content)
        viewHolder.tvFrom = view.findViewById(R.id.tv_from)
        viewHolder.ivLine = view.findViewById(R.id.iv_message_later_line)
        view.tag = viewHolder
        return view
    }

    inner class ViewHolder {
        lateinit var cbSelect: CheckBox
        lateinit var ivHead: ImageView
        lateinit var tvName: TextView
        lateinit var tvContent: TextView
        lateinit var tvFrom: TextView
        lateinit var ivLine: ImageView
    }
}
