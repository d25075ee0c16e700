package com.daldaren.yuntongxun.sdk.ui.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.yuntongxun.sdk.R

/**
 * The people of a schedule (type 2, participants) or of the calendar sharing (type 1): a tap
 * takes a person off the list, and going back returns the list under "key_members".
 */
class SchedulePersonActivity : BasicToolBarAppComapctActivity() {

    companion object {
        private const val KEY_TYPE = "key_type"
        private const val KEY_MEMBERS = "key_members"

        fun createIntent(context: Context, type: Int, members: ArrayList<GroupMember>?): Intent =
            Intent(context, SchedulePersonActivity::class.java)
                .putExtra(KEY_TYPE, type)
                .putParcelableArrayListExtra(KEY_MEMBERS, members ?: ArrayList())

        fun startForResult(context: Context, type: Int, members: ArrayList<GroupMember>?): Intent =
            createIntent(context, type, members)
    }

    private val members = ArrayList<GroupMember>()

    override fun getTitleStringId(): Int = R.string.title_schedule_person
    override fun getLayoutId(): Int = R.layout.activity_schedule_person

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getParcelableArrayListExtra<GroupMember>(KEY_MEMBERS)?.let { members.addAll(it) }
        val adapter = CalendarShareAdapter(this, R.layout.item_calendar_share, members)
        adapter.setOnItemClickListener { position, _ ->
            members.removeAt(position)
            adapter.notifyDataSetChanged()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView_schedule_person)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(KEY_MEMBERS, members))
        super.onBackPressed()
    }
}
