/*
 * Binds a list of member names to rows, one name for each row. The adapter keeps the list it is
 * given and never calls a notify method, so whoever changes that list must notify the adapter.
 */
package com.daldaren.yuntongxun.sdk.ui.meeting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.yuntongxun.sdk.R

/** One row per user now in the group's meeting. */
class OnLineMemberAdapter(private val context: Context, private val members: List<String>) :
    RecyclerView.Adapter<OnLineMemberAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.online_member_name)
    }

    /**
     * With attachToRoot false, the row takes its layout params from the parent, and RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_meeting_online_member, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = members[position]
    }

    override fun getItemCount(): Int = members.size
}
