/*
 * Shows a day's schedules or tasks in a RecyclerView and opens a schedule's detail on tap. The
 * date and type come from the arguments, and onDateChanged replaces the date and reloads once the
 * view exists. refresh() fetches that day's list on the IO dispatcher. It drops the reply if the
 * date has changed meanwhile; otherwise it replaces the shared list and notifies the adapter.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.yuntongxun.sdk.api.schedule.ScheduleDetailBean
import com.daldaren.yuntongxun.sdk.ui.schedule.ScheduleDetailActivity
import app.chat.socket.ScheduleEM
import app.util.AppLog
import app.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One tab of ScheduleHomeActivity: the selected day's schedules (type 0) or tasks (type 1). */
class ScheduleFragment : CalendarBaseFragment() {

    companion object {
        private const val KEY_DATE = "key_date"
        private const val KEY_TYPE = "key_type"

        /**
         * A plain instance carries widget id 0.
         */
        fun newInstance(date: Long, type: Int): ScheduleFragment = newInstanceWithWidget(date, type, 0)

        fun newInstanceWithWidget(date: Long, type: Int, appWidgetId: Int) = ScheduleFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_DATE, date)
                putInt(KEY_TYPE, type)
                putInt("appWidgetId", appWidgetId)
            }
        }
    }

    /**
     * Backs the adapter; refresh() clears and refills it in place rather than replacing it.
     */
    private val list = ArrayList<ScheduleDetailBean>()
    private var adapter: ScheduleAdapter? = null
    private var date = 0L
    private var type = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        date = requireArguments().getLong(KEY_DATE)
        type = requireArguments().getInt(KEY_TYPE)
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter reads date through this lambda each time a row binds, so rows follow the
        // current day rather than the one at creation.
        adapter = ScheduleAdapter(requireContext(), list) { date }.also { a ->
            a.setOnItemClickListener { position, _ ->
                ScheduleDetailActivity.startActivity(requireContext(), list[position].id)
            }
        }
        recyclerView.adapter = adapter
        refresh()
        return recyclerView
    }

    override fun onDateChanged(timestamp: Long) {
        date = timestamp
        // Before onCreateView there is no adapter, so nothing is fetched here.
        if (adapter != null) refresh()
    }

    fun refresh() {
        // The day is captured as text before the request, so the reply can be compared with the
        // date when it arrives.
        val day = date.toString()
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                if (type == 0) ScheduleEM.getInstance().getScheduleList(day) else ScheduleEM.getInstance().getTaskList(day)
            } as JsonHttpResponse?
            if (day != date.toString()) return@launch
            // On failure the old rows stay, and only a log line is written.
            if (response == null || !response.isSuccessful) {
                AppLog.e2("ScheduleFragment", "list of $day failed")
                return@launch
            }
            val items: ArrayList<ScheduleDetailBean>? = JsonUtils.fromJson(response.json,
                object : TypeToken<ArrayList<ScheduleDetailBean>>() {}.type)
            // A body that parses to null leaves the list empty.
            list.clear()
            items?.let { list.addAll(it) }
            adapter?.notifyDataSetChanged()
        }
    }
}
