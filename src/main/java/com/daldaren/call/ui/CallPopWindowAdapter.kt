/*
 * Supplies the rows of a popup list from a nullable list of entries, each row showing an entry's
 * text with its icon at the start.
 */
package com.daldaren.call.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.daldaren.call.R

/** Rows of the in-call "more" popup: each entry's icon and text. */
class CallPopWindowAdapter(private val context: Context, private val entries: List<InCallCard.CallPopWindowEntry?>?) :
    BaseAdapter() {

    /**
     * A null list counts as no rows.
     */
    override fun getCount(): Int = entries?.size ?: 0

    override fun getItem(position: Int): Any? = entries?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates a row only when there is no recycled view to reuse.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.call_pop_window_item, parent, false)
        val entry = entries?.get(position)
        val text = view.findViewById<TextView>(R.id.call_pop_item_text)
        if (entry != null) {
            // The entry's own text wins; its string resource is used only when that text is null.
            text.text = entry.text ?: context.getString(entry.textRes)
            text.setCompoundDrawablesWithIntrinsicBounds(entry.iconRes, 0, 0, 0)
        }
        return view
    }
}
