/*
 * Binds each topic string to one inflated row, with its text set as it stands.
 */
package com.daldaren.meeting.ui.aimeeting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.meeting.R

/** The AI meeting's topics, one row each. */
class TopicAdapter(private val context: Context, private val topics: List<String>?) :
    RecyclerView.Adapter<TopicAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val topic: TextView = view.findViewById(R.id.tv_meeting_topic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.layout_meeting_info_topic, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.topic.text = topics!![position]
    }

    /**
     * A null topic list counts as empty, so no row is bound.
     */
    override fun getItemCount(): Int = topics?.size ?: 0
}
