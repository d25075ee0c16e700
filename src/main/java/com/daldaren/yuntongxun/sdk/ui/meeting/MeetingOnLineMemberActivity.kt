/*
 * Shows the online members of one meeting group as a vertical list. onCreate reads the group id
 * from the launching intent and prepares the RecyclerView, then starts a background lookup. That
 * lookup either fills the list through an adapter or shows a toast when nothing is found. groupId
 * and recyclerView must both be set before loadDataFromDb runs, because the coroutine reads them.
 */
package com.daldaren.yuntongxun.sdk.ui.meeting

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.yuntongxun.sdk.R
import app.cache.manager.OnlineMemberEM
import app.util.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeetingOnLineMemberActivity : BasicToolBarAppComapctActivity() {
    companion object {
        val THIS_FILE = MeetingMinutesActivity::class.java.getSimpleName()
        public const val KEY_GROUP_ID = "key_group_id"
    }

    lateinit var groupId: String

    lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_online_member
    }

    override fun getTitleStringId(): Int {
        return R.string.message_meeting_menu_online
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the launching intent has no KEY_GROUP_ID extra, so callers must always
        // supply it.
        groupId = intent.getStringExtra(KEY_GROUP_ID)!!
        recyclerView = findViewById(R.id.recyclerView_meeting_online_member) as RecyclerView
        recyclerView.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(linearLayoutManager)
        loadDataFromDb()
    }

    // Reads the group's online members in the background, then shows them on the main thread
    private fun loadDataFromDb() {
        GlobalScope.launch (Dispatchers.IO){
            val found = OnlineMemberEM.instance.getOnlineMember(groupId)
            // Becomes null when the group has no stored record or the record holds no list.
            val data = found?.onlineMemberList
            withContext(Dispatchers.Main){
                // A null list and an empty list both lead to the toast.
                if (data != null && data.size > 0){
                    val onLineMemberAdapter = OnLineMemberAdapter(context, data)
                    recyclerView.setAdapter(onLineMemberAdapter)
                } else{
                    ToastUtils2.show(getContext(), R.string.meeting_no_online_member)
                }
            }
        }
    }
}
