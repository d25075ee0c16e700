/*
 * Loads the signed-in user's AI meetings once when the screen is created and lists them. The
 * request runs on an IO coroutine, and only setting the adapter is switched back to the main
 * thread, because views may be touched only there.
 */
package com.daldaren.meeting.ui.aimeeting

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.api.meeting.MeetingListResponse
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.meeting.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** My AI meetings (the Mine item); a started one can be joined from its row. */
@Route(path = "/meeting/AIMeetingListActivity")
class AIMeetingListActivity : BasicToolBarAppComapctActivity() {
    companion object {
        /**
         * Only page 1 is requested, so at most this many meetings are listed, and no further pages
         * are loaded.
         */
        private const val PAGE_SIZE = 50
    }

    override fun getLayoutId(): Int = R.layout.activity_meeting_online_member

    override fun getTitleStringId(): Int = R.string.ai_meeting_list_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = findViewById<RecyclerView>(R.id.recyclerView_meeting_online_member)
        list.layoutManager = LinearLayoutManager(this)
        GlobalScope.launch(Dispatchers.IO) {
            val response = MeetingMsgEM.getManager().queryMyAIMeeting(1, PAGE_SIZE)
            // A failed response, or a body that parses to null, leaves rows null, and the list is
            // then shown empty.
            val rows = if (response.isSuccessful) MeetingListResponse.parse(response.json)?.rows else null
            withContext(Dispatchers.Main) {
                // The adapter is created only after the reply arrives, so the list has no adapter
                // until then.
                list.adapter = MyAiMeetingListAdapter(this@AIMeetingListActivity, R.layout.item_my_ai_meeting, rows ?: emptyList())
            }
        }
    }
}
