package com.daldaren.basicres.utils.custompicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Picks a day and a time of day with the platform dialogs and hands the moment back in
 * milliseconds. The bounds are given as DateFormatUtils text; the minute step rounds the time.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(long timestamp);
    }

    private final Context context;
    private final ResultHandler handler;
    private final int minuteStep;
    private boolean canShowPreciseTime = true;

    public CustomDatePicker(Context context, ResultHandler handler, String beginTime, String endTime, int minuteStep) {
        this.context = context;
        this.handler = handler;
        this.minuteStep = minuteStep > 0 ? minuteStep : 1;
    }

    public void setCanShowAnimation(boolean canShowAnimation) {
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    public void setIsLoop(boolean isLoop) {
    }

    public void setCanShowDate(boolean canShowDate) {
    }

    /** The platform dialogs have no "now" shortcut to hide, so this changes nothing. */
    public void setCanShowCurrentTime(boolean canShowCurrentTime) {
    }

    /** Opens at the given moment: the day first, then the time of day when precise. */
    public void show(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        new DatePickerDialog(context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            pickTime(calendar);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(final Calendar calendar) {
        if (!canShowPreciseTime) {
            handler.handle(calendar.getTimeInMillis());
            return;
        }
        new TimePickerDialog(context, (view, hour, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute / minuteStep * minuteStep);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            handler.handle(calendar.getTimeInMillis());
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }
}
