/*
 * Binds a list of member strings to fixed-width grid cells. Each cell shows the name that
 * CallerInfo knows for the member, or the raw string when it has none.
 */
package com.daldaren.meeting.ui.aimeeting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.meeting.R

/** The AI meeting's members by name, in a grid of the given number of columns. */
class HorizontalMembersAdapter(private val context: Context, private val members: List<String>?, private val columns: Int) :
    RecyclerView.Adapter<HorizontalMembersAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.online_member_name)
    }

    /**
     * For example, a 1000 px wide parent with 5 columns gives 200 px cells. A column count of 0 or
     * less is treated as 1, so the division cannot fail.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_meeting_online_member, parent, false)
        // Each cell takes an equal share of the row.
        view.layoutParams.width = parent.width / columns.coerceAtLeast(1)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val member = members!![position]
        // If CallerInfo.getName returns null, the member string itself is shown.
        holder.name.text = CallerInfo.getName(member) ?: member
    }

    /**
     * A null list gives zero items, so onBindViewHolder is never reached for it.
     */
    override fun getItemCount(): Int = members?.size ?: 0
}
