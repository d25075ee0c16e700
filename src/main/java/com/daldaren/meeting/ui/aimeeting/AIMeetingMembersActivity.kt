/*
 * Shows every member name passed in the intent, in a grid of COLUMNS cells per row. The same
 * column count goes to the adapter, which uses it to size each cell.
 */
package com.daldaren.meeting.ui.aimeeting

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.meeting.R

/** All members of an AI meeting (the detail screen shows only the first rows). */
class AIMeetingMembersActivity : BasicToolBarAppComapctActivity() {
    companion object {
        const val KEY_MEETING_MEMBERS = "key_meeting_members"
        private const val COLUMNS = 5
    }

    override fun getLayoutId(): Int = R.layout.activity_meeting_online_member

    override fun getTitleStringId(): Int = R.string.ai_meeting_members_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This can be null when the extra is missing; the adapter then reports zero items.
        val members = intent.getStringArrayListExtra(KEY_MEETING_MEMBERS)
        val list = findViewById<RecyclerView>(R.id.recyclerView_meeting_online_member)
        // The layout manager and the adapter must get the same count, or the cells would not fill
        // a row exactly.
        list.layoutManager = GridLayoutManager(this, COLUMNS)
        list.adapter = HorizontalMembersAdapter(this, members, COLUMNS)
    }
}
