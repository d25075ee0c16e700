/*
 * Shows one schedule fetched from the server by the id in its intent, and offers edit and delete
 * from the menu. load() runs the detail request on the IO dispatcher, parses the JSON into a
 * ScheduleBean, keeps it in schedule and fills the four text views. The edit action hands that
 * bean to the edit screen and reloads when the edit screen returns RESULT_OK. Delete sends only
 * the id and, on success, finishes with RESULT_OK.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.schedule.ScheduleBean
import app.chat.socket.ScheduleEM
import app.util.JsonUtils
import app.util.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One schedule (from the day list or the widget, id in "key_work_origin_id"), read from
 * scheduleDetail/<id>. Its menu opens CreateScheduleActivity in edit mode with the schedule read
 * here, or deletes it (deleteSchedule with its id).
 */
class ScheduleDetailActivity : BasicToolBarAppComapctActivity() {

    companion object {
        /**
         * The intent key the schedule id travels under; a null id passed to startActivity makes
         * load() do nothing.
         */
        const val KEY_ID = "key_work_origin_id"

        fun startActivity(context: Context, id: String?) {
            context.startActivity(Intent(context, ScheduleDetailActivity::class.java).putExtra(KEY_ID, id))
        }
    }

    override fun getTitleStringId(): Int = R.string.title_schedule_detail
    override fun getLayoutId(): Int = R.layout.activity_schedule_detail

    /**
     * Stays null until the first successful load(), and the menu actions check it before doing
     * anything.
     */
    private var schedule: ScheduleBean? = null

    /** A saved edit reads the schedule again. */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The widget passes the title as well, shown until the detail arrives.
        findViewById<TextView>(R.id.tv_schedule_detail_title).text = intent.getStringExtra("key_meeting_info")
        load()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.schedule_detail_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Read once into a local, so the delete coroutine below uses this bean even if a reload
        // replaces schedule meanwhile.
        val bean = schedule
        // Both act only once the schedule has been read.
        if (bean != null) {
            when (item.itemId) {
                R.id.schedule_edit -> editLauncher.launch(
                    Intent(this, CreateScheduleActivity::class.java)
                        .putExtra(CreateScheduleActivity.KEY_TYPE, CreateScheduleActivity.TYPE_EDIT)
                        .putExtra(CreateScheduleActivity.KEY_EDIT_CONTENT, bean)
                )
                R.id.schedule_delete -> lifecycleScope.launch {
                    // The delete request is a fresh ScheduleBean carrying only the id, serialized
                    // to JSON.
                    val request = ScheduleBean()
                    request.id = bean.id
                    val response = withContext(Dispatchers.IO) {
                        ScheduleEM.getInstance().deleteSchedule(JsonUtils.toJson(request))
                    } as JsonHttpResponse?
                    if (response != null && response.isSuccessful) {
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
        }
        // The super call's result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item)
    }

    private fun load() {
        // Without an id, no request is made and the title taken from the intent stays on screen.
        val id = intent.getStringExtra(KEY_ID) ?: return
        // lifecycleScope cancels the coroutine when the activity is destroyed, so the view updates
        // below never run on a destroyed screen.
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { ScheduleEM.getInstance().getScheduleDetail(id) } as JsonHttpResponse?
            if (response == null || !response.isSuccessful) return@launch
            val bean = JsonUtils.fromJson(response.json, ScheduleBean::class.java) ?: return@launch
            schedule = bean
            findViewById<TextView>(R.id.tv_schedule_detail_title).text = bean.title
            findViewById<TextView>(R.id.tv_schedule_detail_time).text =
                TimeUtils.formatDateRange(bean.startTime, bean.endTime)
            findViewById<TextView>(R.id.tv_schedule_detail_address).text = bean.address
            findViewById<TextView>(R.id.tv_schedule_detail_content).text = bean.content
        }
    }
}
