package com.daldaren.yuntongxun.sdk.ui.schedule.home

import androidx.fragment.app.Fragment

/** A page under the calendar of ScheduleHomeActivity; told when the selected day changes. */
abstract class CalendarBaseFragment : Fragment() {

    /** [timestamp] is the start of the selected day, in milliseconds. */
    abstract fun onDateChanged(timestamp: Long)
}
