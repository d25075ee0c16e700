package com.daldaren.yuntongxun.sdk.ui.schedule.home

import android.content.Context
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.schedule.ScheduleDetailBean
import app.util.TimeUtils
import java.util.Calendar

/** The schedules or tasks of one day ([day], its start in milliseconds), title and time span within it per row (the widget's row layout). */
class ScheduleAdapter(context: Context, datas: List<ScheduleDetailBean>, private val day: () -> Long) :
    MyeCommonAdapter<ScheduleDetailBean>(context, R.layout.appwidget_schedule_layout_item, datas) {

    override fun convert(position: Int, holder: MyeViewHolder, item: ScheduleDetailBean?) {
        item ?: return
        holder.setText(R.id.tv_appwidget_schedule_content, item.title)
        holder.setText(R.id.tv_appwidget_schedule_date,
            TimeUtils.formatDayPeriod(item.startTime, item.endTime, Calendar.getInstance().apply { timeInMillis = day() }))
    }
}
