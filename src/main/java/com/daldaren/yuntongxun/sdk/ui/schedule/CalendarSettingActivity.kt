/*
 * Shows the user's calendar share list and lets them change who the calendar is shared with.
 * onCreate wires the icon click, builds the list adapter over mData, then loads the setting on an
 * IO coroutine and fills the list on the main thread. Once a setting has loaded, tapping the icon
 * opens SchedulePersonActivity with the current shareUsers. The picked list comes back through
 * addParticipantLauncher and is compared by userName with the old list, and the removals and
 * additions are sent to ScheduleEM in the background.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldaren.component.commonlib.api.GroupMember
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.schedule.CalendarSettingBean
import app.chat.socket.ScheduleEM
import app.util.JsonUtils
import app.util.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//日历设置
class CalendarSettingActivity : BasicToolBarAppComapctActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, CalendarSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Null until getData succeeds, and while it is null tapping the icon does nothing.
     */
    var calendarSetting: CalendarSettingBean? = null
    lateinit var calendarShareAdapter: CalendarShareAdapter
    lateinit var mData: ArrayList<GroupMember>
    /**
     * Registered as a field initializer so it exists before the activity starts, which AndroidX
     * requires of registerForActivityResult.
     */
    private val addParticipantLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> this.onMembersPicked(result) }

    override fun getTitleStringId(): Int = R.string.title_calendar_setting
    override fun getLayoutId(): Int = R.layout.activity_calendar_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        // Must run before getData's result arrives, because the loaded users are put into mData
        // and the adapter, both lateinit.
        initRecyclerView()
        getData()
    }

    //选择参与人
    private fun openMemberPicker(v: View) {
        this.calendarSetting?.let {
            addParticipantLauncher.launch(
                SchedulePersonActivity.startForResult(
                    this,
                    1,
                    it.shareUsers
                )
            )
        }
    }

    private fun onMembersPicked(res: ActivityResult) {
        // A cancelled picker, or one that returns no Intent, leaves the setting and the server
        // untouched.
        if (res.resultCode != RESULT_OK || res.data == null) {
            return
        }
        val members = res.data?.getParcelableArrayListExtra<GroupMember>("key_members")
        val before = calendarSetting?.shareUsers ?: ArrayList()
        // The picked list replaces the old one even when it is null, and in that case the server
        // calls below are skipped.
        calendarSetting?.shareUsers = members
        // Whoever left or joined the list is taken off or added on the server.
        val now = members ?: return
        // Example: before holds a and b, the picked list holds b and c, so removed is a and added
        // is c. Matching uses userName only, so changes to other fields are not sent.
        val removed = before.filter { b -> now.none { it.userName == b.userName } }
        val added = now.filter { n -> before.none { it.userName == n.userName } }
        lifecycleScope.launch(Dispatchers.IO) {
            // Removals are sent before additions, each as one JSON array, and an empty side makes
            // no call.
            if (removed.isNotEmpty()) ScheduleEM.getInstance().deleteShare(JsonUtils.toJson(removed))
            if (added.isNotEmpty()) ScheduleEM.getInstance().addShare(JsonUtils.toJson(added))
        }
    }

    private fun getData() {
        lifecycleScope.launch(Dispatchers.IO) {
            val response = ScheduleEM.getInstance().getCalendarSetting()
            withContext(Dispatchers.Main) {
                // A null response counts as a failure and shows the toast.
                if (response?.isSuccessful() == true) {
                    calendarSetting = CalendarSettingBean.parse(response.json)
                    calendarSetting?.sharedUsers?.let {
                        // Appends to the list the adapter already holds, so notifyDataSetChanged
                        // redraws it with the loaded users.
                        mData.addAll(it)
                        calendarShareAdapter.notifyDataSetChanged()
                    }
                } else {
                    ToastUtils2.show(
                        this@CalendarSettingActivity,
                        R.string.get_share_calendar_failure
                    )
                }
            }
        }
    }

    private fun initRecyclerView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView_calendar_share)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mData = ArrayList()
        calendarShareAdapter =
            CalendarShareAdapter(this, R.layout.item_calendar_share, mData)
        recyclerView.adapter = calendarShareAdapter
    }

    private fun initView() {
        val ivMyCalendar = findViewById<ImageView>(R.id.iv_my_calendar)
        ivMyCalendar.setOnClickListener(View.OnClickListener { v: View ->
            this.openMemberPicker(
                v
            )
        })
    }
}
