/*
 * List adapter for the selected copy recipients, where each row shows a name, a contact photo and
 * a delete icon whose tap goes to the registered listener. setCCList replaces the data and
 * refreshes the list. Rows drawn before setAccount pass a null account to the photo loader.
 * setDeleteCCListener must be called before any delete icon is tapped, since the click handler
 * dereferences the listener with !!.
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

class WorkCCAdapter(private val mContext: Context, list: List<WorkApprover>) : BaseAdapter() {
    private var ccList: List<WorkApprover>? = list
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mAccount: SipProfile? = null
    private var deleteCCListener: DeleteCCListener? = null

    interface DeleteCCListener {
        fun deleteCC(workCC: WorkApprover)
    }

    private fun onDeleteClick(item: WorkApprover, view: View) {
        deleteCCListener!!.deleteCC(item)
    }

    fun setAccount(account: SipProfile) {
        this.mAccount = account
    }

    fun setCCList(list: List<WorkApprover>) {
        this.ccList = list
        notifyDataSetChanged()
    }

    fun setDeleteCCListener(deleteCCListener: DeleteCCListener) {
        this.deleteCCListener = deleteCCListener
    }

    override fun getCount(): Int {
        // A null list counts as empty.
        return ccList?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return ccList!![position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val viewWork: View
        // Child views are looked up and cached in a ViewHolder only for new rows; recycled rows
        // reuse the holder kept in their tag.
        if (convertView == null) {
            holder = ViewHolder()
            viewWork = inflater.inflate(R.layout.selected_cc_item, null)
            holder.deleteCcImage = viewWork.findViewById(R.id.delete_cc_image)
            holder.ccItemImage = viewWork.findViewById(R.id.cc_item_image)
            holder.ccItemText = viewWork.findViewById(R.id.cc_item_text)
            viewWork.tag = holder
        } else {
            viewWork = convertView
            holder = convertView.tag as ViewHolder
        }
        val item = getItem(position) as WorkApprover
        if (item != null) {
            val ccName = item.toApproversName
            val id = item.toApproversId
            holder.ccItemText!!.text = ccName
            // The recipient id and name are also stored as keyed tags on the row view, so they can
            // be read back from it with the same keys.
            viewWork.setTag(R.id.cc_id, id)
            viewWork.setTag(R.id.cc_item_text, ccName)
            ContactsAsyncHelper.loadContactPhoto(
                mContext, holder.ccItemImage!!,
                id, null, null, mAccount, false, false
            )
            // The click listener is rebound on every call, because a recycled row would otherwise
            // delete the item it showed before.
            holder.deleteCcImage!!.setOnClickListener { view -> onDeleteClick(item, view) }
        }
        return viewWork
    }

    class ViewHolder {
        internal var ccItemImage: ImageView? = null
        internal var ccItemText: TextView? = null
        internal var deleteCcImage: ImageView? = null
    }
}
