/*
 * Binds a list of WorkApprover entries to list rows. Each row shows a name, a contact photo loaded
 * through ContactsAsyncHelper, and a delete icon that is shown or hidden by the canDel flag. Rows
 * are recycled through a ViewHolder kept in the view's tag, and each row also stores the
 * approver's id and name as keyed tags. getView reads the account and the delete listener while
 * binding or on tap, so callers should set both before rows appear or are tapped.
 */
package app.work.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import com.daldaren.work.R
import com.daldaren.work.ui.WorkApprover

class WorkApproversAdapter : BaseAdapter {
    private val mContext: Context
    private val inflater: LayoutInflater
    /**
     * setApproverList swaps in the caller's list reference, and getCount reports zero rows when it
     * is null.
     */
    private var approverList: List<WorkApprover>? = ArrayList()
    private var canDel = true // 默认是允许删除的
    private var deleteApproverListener: DeleteApproverListener? = null
    private var mAccount: SipProfile? = null

    constructor(mContext: Context, approverList: List<WorkApprover>) : super() {
        this.mContext = mContext
        this.inflater = LayoutInflater.from(this.mContext)
        this.approverList = approverList
    }

    /**
     * Changing the flag redraws the list, so every visible row updates its delete icon's
     * visibility.
     */
    fun isCanDel(canDel: Boolean) {
        this.canDel = canDel

        notifyDataSetChanged()
    }

    /**
     * This does not refresh the list, so the account only reaches photo loads for rows bound after
     * this call.
     */
    fun setAccount(account: SipProfile) {
        this.mAccount = account
    }

    fun setApproverList(approverList: List<WorkApprover>) {
        this.approverList = approverList
        notifyDataSetChanged()
    }

    fun setDeleteApproverListener(deleteApproverListener: DeleteApproverListener) {
        this.deleteApproverListener = deleteApproverListener
    }

    override fun getCount(): Int {
        return if (approverList != null) approverList!!.size else 0
    }

    override fun getItem(position: Int): Any {
        return approverList!![position]
    }

    override fun getItemId(position: Int): Long {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView

        val viewHolder: ViewHolder
        if (view == null) {
            viewHolder = ViewHolder()
            view = inflater.inflate(R.layout.selected_approver_item, null)

            viewHolder.deleteApproverImage = view!!
                .findViewById(R.id.delete_approver_image)
            viewHolder.approverItemImage = view
                .findViewById(R.id.approver_item_image)
            viewHolder.approverItemText = view
                .findViewById(R.id.approver_item_text)

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        if (!canDel) {
            viewHolder.deleteApproverImage!!.visibility = View.GONE
        } else {
            viewHolder.deleteApproverImage!!.visibility = View.VISIBLE
        }

        val approver = getItem(position) as WorkApprover

        if (approver != null) {
            val approverId = approver.getToApproversId()
            val approverName = approver.getToApproversName()

            viewHolder.approverItemText!!.text = approverName

            // These keyed tags sit beside the ViewHolder tag without replacing it, so code holding
            // the row view can read the approver's id and name.
            view!!.setTag(R.id.approver_id, approverId)
            view.setTag(R.id.approver_item_text, approverName)

            ContactsAsyncHelper.loadContactPhoto(
                mContext,
                viewHolder.approverItemImage!!,
                approverId,
                null,
                null,
                mAccount,
                false,
                false
            )

            // The listener is reattached on every bind, so a recycled row deletes the approver it
            // currently shows rather than the one it was first built for; the listener field is
            // read only at tap time.
            viewHolder.deleteApproverImage!!
                .setOnClickListener { v ->
                    this.deleteApproverListener!!.deleteApprover(approver)
                }
        }

        return view
    }

    interface DeleteApproverListener {
        fun deleteApprover(approver: WorkApprover)
    }

    class ViewHolder {
        internal var approverItemImage: ImageView? = null
        internal var approverItemText: TextView? = null
        internal var deleteApproverImage: ImageView? = null
    }
}
