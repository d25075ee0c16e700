// Stand-in for CalendarView's WeekBar (huanghaibin): the row above the days; subclasses inflate their own content.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
    }
}
