/*
 * Lists the given statuses as text rows, followed by one extra row for the custom-status entry, so
 * the count is always one more than the list size. A row is marked when its workStatus text equals
 * the selected one's, not by identity. setSelectedWorkStatus redraws every row. All clicks go to
 * the one listener along with the row's current adapter position.
 */
package com.prirora.ui.mine

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.component.commonlib.api.WorkStatus
import com.prirora.R

/**
 * The work statuses to choose from, one row each, with the selected one marked, plus a last row
 * that opens the custom-status editor (reported as position == list size).
 */
class WorkStatusListAdapter(private val context: Context, private val datas: List<WorkStatus>) :
    RecyclerView.Adapter<WorkStatusListAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var onItemClick: ((Int, View) -> Unit)? = null
    private var selected: WorkStatus? = null

    fun setOnItemClickListener(listener: (position: Int, view: View) -> Unit) {
        onItemClick = listener
    }

    fun setSelectedWorkStatus(workStatus: WorkStatus?) {
        selected = workStatus
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = datas.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        // 16 dp converted to pixels; at a density of 2.0 the padding is 32 px on every side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (position == datas.size) {
            holder.text.setText(R.string.txt_title_custom_work_status)
            holder.text.setTextColor(Color.DKGRAY)
        } else {
            val status = datas[position]
            holder.text.text = status.workStatus
            // Matching is by text, so two statuses with the same text would both be highlighted.
            val isSelected = selected != null && selected!!.workStatus == status.workStatus
            holder.text.setTextColor(if (isSelected) Color.rgb(0x2F, 0x6F, 0xDE) else Color.BLACK)
        }
        // The position is read when the click happens, not captured at bind time, so it stays
        // correct after the list shifts. It can be NO_POSITION while a row is being removed.
        holder.text.setOnClickListener { v -> onItemClick?.invoke(holder.bindingAdapterPosition, v) }
    }
}
