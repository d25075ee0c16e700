package app.util

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/**
 * Refreshes the app's home-screen widgets: ScheduleDataService reloads the schedule and redraws
 * the widgets whose ids it is given.
 */
object AppWidgetUtils {
    private const val SCHEDULE_DATA_SERVICE = "com.daldaren.yuntongxun.sdk.appwidget.schedule.ScheduleDataService"

    fun updateWidget(context: Context, appWidgetId: Int) {
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            startUpdate(context, intArrayOf(appWidgetId))
        }
    }

    /** Every widget of this app that is placed on a home screen. */
    fun updateAllWidgets(context: Context) {
        val manager = AppWidgetManager.getInstance(context) ?: return
        val ids = manager.installedProviders
            .filter { it.provider.packageName == context.packageName }
            .flatMap { manager.getAppWidgetIds(it.provider).asList() }
        if (ids.isNotEmpty()) {
            startUpdate(context, ids.toIntArray())
        }
    }

    private fun startUpdate(context: Context, ids: IntArray) {
        // Named, not referenced: the widget service belongs to the schedule module.
        val intent = Intent().setClassName(context, SCHEDULE_DATA_SERVICE)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        try {
            context.startService(intent)
        } catch (e: IllegalStateException) {
            // Background start limits (API 26+): the widgets refresh on their next update.
            AppLog.e2("AppWidgetUtils", "start widget update failed: " + e.message)
        }
    }
}
