// Stand-in for CalendarView (huanghaibin): a month calendar on the framework's android.widget.CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The library draws its own month and week views; this one shows the framework calendar and
 * reports the picked day as a Calendar. Today is selected at start.
 */
public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {

        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final android.widget.CalendarView monthView;
    private Calendar selected;
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        selected = Calendar.of(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
        monthView = new android.widget.CalendarView(context);
        // The framework view reads the host's clock, which under Robolectric is not today's.
        monthView.setDate(today.getTimeInMillis());
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            selected = Calendar.of(year, month + 1, dayOfMonth);
            if (listener != null) {
                listener.onCalendarSelect(selected, true);
            }
        });
    }

    /** The listener hears later picks only; read the current one with getSelectedCalendar. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }
}
