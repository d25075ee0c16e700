/*
 * Fetches the schedule list in the background and hands it to the home-screen widget updater. On
 * each start the service takes the widget ids from the intent and fetches schedules on an IO
 * coroutine. A successful parse is stored in the shared companion list. It then builds the updater
 * on the main thread and stops itself. On Android O and later, creation first promotes the service
 * to the foreground, unless the app is already in the foreground.
 */
package com.daldaren.yuntongxun.sdk.appwidget.schedule

import android.app.Notification
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.gson.reflect.TypeToken
import com.daldaren.component.commonlib.http.JsonHttpResponse
import app.util.AppInfo
import com.daldaren.yuntongxun.sdk.api.schedule.ScheduleDetailBean
import com.daldaren.yuntongxun.sdk.config.CoreConfig
import app.chat.socket.ScheduleEM
import app.util.AppLog
import app.util.JsonUtils
import app.util.VersionUtils
import app.widget.schedule.ScheduleWidgetUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduleDataService : Service() {

    companion object {
        /**
         * Shared by all instances and only assigned on success, so a failed request leaves the
         * previous list, or null, in place.
         */
        var scheduleList: ArrayList<ScheduleDetailBean>? = null
    }

    /**
     * Kept across starts, so a start intent without the ids extra reuses the ids from an earlier
     * start.
     */
    private var appWidgetIds: IntArray? = null
    private lateinit var appWidgetManager: AppWidgetManager

    override fun onCreate() {
        super.onCreate()

        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            if (!CoreConfig.Common.appIsForeground) {
                startForeground(10, createAppWidgetForegroundNotification(this))
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.d2("DataService_ListRemoteViewsFactory", "ScheduleDataService onStartCommand")
        if (intent != null) {
            if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            }
        }
        if (appWidgetIds == null) {
            AppLog.e2("DataService_ListRemoteViewsFactory", "appWidgetIds is null")
        }

        appWidgetManager = AppWidgetManager.getInstance(this)

        loadScheduleData()

        return super.onStartCommand(intent, flags, startId)
    }

    private fun loadScheduleData() {
        GlobalScope.launch(Dispatchers.IO) {
            // The current time in milliseconds is passed as a string argument; the cast throws if
            // the call returns any other response type.
            val response = ScheduleEM.getInstance().getScheduleList(System.currentTimeMillis().toString()) as JsonHttpResponse
            if (response.isSuccessful) {
                scheduleList = JsonUtils.fromJson(response.json, object : TypeToken<java.util.ArrayList<ScheduleDetailBean>>() {}.type) as ArrayList<ScheduleDetailBean>?
            }
            withContext(Dispatchers.Main) {
                // Runs on the main thread after the fetch finishes, whether or not it succeeded;
                // the created object is not kept.
                ScheduleWidgetUpdater(this@ScheduleDataService, appWidgetIds, appWidgetManager)
            }
            // Called without a start id, so it stops the service even if a later start is still
            // loading.
            stopSelf()
        }
    }

    private fun createAppWidgetForegroundNotification(context: Context): Notification {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "notification_channel_id_01")
        builder.setSmallIcon(AppInfo.getIconResId())
        builder.setContentTitle(context.getString(com.daldaren.component.commonlib.R.string.app_name))
        builder.setContentText("正在更新日程组件")
        builder.setWhen(System.currentTimeMillis())
        builder.setOnlyAlertOnce(true)
        val notification: Notification = builder.build()
        return notification
    }
}
