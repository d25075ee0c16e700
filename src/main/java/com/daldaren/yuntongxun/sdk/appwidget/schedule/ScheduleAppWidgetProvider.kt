package com.daldaren.yuntongxun.sdk.appwidget.schedule

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.util.AppWidgetUtils

/** The home-screen schedule widget: each update has ScheduleDataService reload the day and redraw. */
class ScheduleAppWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        AppWidgetUtils.updateAllWidgets(context)
    }
}
