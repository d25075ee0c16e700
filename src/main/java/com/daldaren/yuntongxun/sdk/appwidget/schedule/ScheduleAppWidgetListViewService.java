package com.daldaren.yuntongxun.sdk.appwidget.schedule;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.schedule.ScheduleRemoteViewsFactory;

/**
 * Feeds the schedule widget's list: one factory per widget id (the intent carries it).
 */
public class ScheduleAppWidgetListViewService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ScheduleRemoteViewsFactory(getApplicationContext(), intent);
    }
}
