/*
 * Decides whether the user should be clocked in automatically and, if so, does it. initLocation
 * reads the attendance rule from config and checks that the server time falls inside a start or
 * end window whose quick clock-in setting is on. It then checks existing records and location
 * permission in a background coroutine before asking ClockInService for a position. The first
 * enabled rule that matches, by circle around a point or by Wi-Fi BSSID, yields a
 * ClockInRecordBean for clockIn. clockIn submits it off the main thread, then notifies and posts
 * an EventBus event or toasts a failure. initLocation must run first, since it sets mContext.
 */
package com.daldaren.location.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.commonlib.message.ViewStates
import permission.ui.PermissionHelper
import app.config3.ConfigManager
import app.location.util.ClockInSettings
import app.location.util.WifiUtils
import app.util.AppInfo
import app.util.AppLog
import app.util.ClockInDateUtils
import app.util.JsonUtils
import app.util.ServerTime
import app.util.ToastUtils2
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.daldaren.component.commonlib.api.clockin.AttendanceRuleResponse
import com.daldaren.component.commonlib.api.clockin.ClockInRecordBean
import com.daldaren.component.commonlib.api.clockin.ClockInRulesBean
import com.daldaren.component.commonlib.api.clockin.ClockInRulesLocationBean
import com.daldaren.component.commonlib.api.clockin.ClockInWayBean
import com.daldaren.component.commonlib.componentservice.ClockInLocationService
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.utils.ClockInUtils
import com.daldaren.location.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 自动打卡定位服务
 */
@Route(path = "/location/clock_in_locationservice")
class ClockInLocationServiceImpl: ClockInLocationService {

    /**
     * Set only by initLocation; reading it before then, as clockIn and its failure toast do,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Log tag passed to every AppLog call in this class.
     */
    val THIS_FILE = "ClockInLocationServiceImpl"

    /**
     * Does nothing; all setup happens in initLocation.
     */
    override fun init(context: Context?) {

    }

    /**
     * Returns silently when there is no stored rule, the rule fails to parse, or the time is
     * outside every enabled window; every later step runs asynchronously.
     */
    override fun initLocation(context: Context) {
        mContext = context
        val ruleDataJson = ConfigManager.getInstance().attendanceRule
        ruleDataJson ?: return
        val attendanceRuleResponse = AttendanceRuleResponse.parse(ruleDataJson)?:return
        // All four bounds stay 0 when the matching rule time is null, so that window can never
        // contain a real server time.
        var startTimeBegin = 0L//开始打卡时间允许的开始范围
        var startTimeEnd = 0L//开始打卡时间允许的结束范围
        var endTimeBegin = 0L//结束打卡时间允许的开始范围
        var endTimeEnd = 0L//结束打卡时间允许的结束范围
        // With millisecond timestamps, 1000 * 3600 is one hour, so a start time of 09:00 gives the
        // open interval 08:00 to 10:00 around it.
        attendanceRuleResponse.startTime?.let { startTime ->
            startTimeBegin = ClockInDateUtils.date2TimeStamp(startTime) - 1000 * 3600
            startTimeEnd = ClockInDateUtils.date2TimeStamp(startTime) + 1000 * 3600
        }

        // The end window opens at the end time itself and lasts one hour, so an end time of 18:00
        // gives 18:00 to 19:00.
        attendanceRuleResponse.endTime?.let { endTime ->
            endTimeBegin = ClockInDateUtils.date2TimeStamp(endTime)
            endTimeEnd = ClockInDateUtils.date2TimeStamp(endTime) + 1000 * 3600
        }

        // Proceeds only if at least one window is both enabled in ClockInSettings and contains the
        // current server time; the bounds are exclusive here.
        if (!(ClockInSettings.INSTANCE.quickClockInWork && ServerTime.getServiceTime() > startTimeBegin && ServerTime.getServiceTime() < startTimeEnd) &&
            !(ClockInSettings.INSTANCE.quickClockInOffWork && ServerTime.getServiceTime() > endTimeBegin && ServerTime.getServiceTime() < endTimeEnd)) {
            return
        }
        // check can clock in
        GlobalScope.launch {
            // Runs inside the coroutine so the record lookup stays off the caller's thread; the
            // false argument is passed through unchanged.
            val clockInRecordList = ClockInUtils.getClockInRecord(attendanceRuleResponse, false)

            // A null record list stops the attempt, as if checking were impossible.
            clockInRecordList?: return@launch

            // Two or more records mean nothing is left to clock, so the attempt stops.
            if (clockInRecordList.size > 1) {
                return@launch
            } else if (clockInRecordList.size == 1 && !(ClockInSettings.INSTANCE.quickClockInOffWork && ServerTime.getServiceTime() >= endTimeBegin && ServerTime.getServiceTime() <= endTimeEnd)) {
                return@launch
            } else {
                // Without location permission no position can be fetched, so nothing is attempted.
                if (!PermissionHelper.companion.hasLocationPermission(context)) {
                    return@launch
                }
                // The callback does the matching; a result whose code is not SUCCESS is ignored.
                ClockInService(object : ClockInService.OnLocationResult {
                    override fun onLocationResult(result: ClockInService.Result) {
                        AppLog.d2(THIS_FILE, "自动打卡获取位置成功")
                        when (result.code) {
                            ClockInService.Code.SUCCESS -> {
                                // The SUCCESS code is relied on to mean location is non-null; the
                                // !! throws otherwise.
                                val latLng = LatLng(result.location!!.latitude, result.location!!.longitude)

                                attendanceRuleResponse.clockInRules?.let { clockInRules ->
                                    for (clockInRulesBean in clockInRules) {
                                        // Disabled rules and rules whose rule text fails to parse
                                        // are skipped.
                                        if (clockInRulesBean.enable) {
                                            val clockInRulesData = ClockInRulesLocationBean.parse(clockInRulesBean.rule)
                                            if (clockInRulesData != null) {
                                                if (ClockInWayBean.LOCATION_TYPE == clockInRulesBean.type) {
                                                    val dicPoint = LatLng(clockInRulesData.lat, clockInRulesData.lng)
                                                    // The device matches when it lies within scope of
                                                    // the rule point, scope being the circle radius
                                                    // passed to SpatialRelationUtil.
                                                    val contains = SpatialRelationUtil.isCircleContainsPoint(dicPoint, clockInRulesData.scope, latLng)
                                                    if (contains) {
                                                        val clockInRecordBean = ClockInRecordBean()
                                                        clockInRecordBean.type = ClockInWayBean.LOCATION_TYPE
                                                        clockInRecordBean.clockInTime = ServerTime.getServiceTime()
                                                        // The address and coordinates are stored as JSON in
                                                        // locationData alongside the record.
                                                        result.location?.let { location ->
                                                            val locationBean = ClockInRulesLocationBean()
                                                            locationBean.address = location.addrStr
                                                            locationBean.lat = location.latitude
                                                            locationBean.lng = location.longitude
                                                            clockInRecordBean.locationData = JsonUtils.toJson(locationBean)
                                                        }

                                                        // The first argument is true when the time is in the
                                                        // start window, telling listeners this is the start
                                                        // clock-in; otherwise it is the end one.
                                                        clockIn(ServerTime.getServiceTime() > startTimeBegin && ServerTime.getServiceTime() < startTimeEnd, clockInRecordBean)
                                                        // Returning from onLocationResult ends the loop, so
                                                        // only the first matching rule produces a record.
                                                        return
                                                    }
                                                } else {
                                                    // Wi-Fi rules match on the BSSID of the currently
                                                    // connected network rather than on position.
                                                    val bssid = clockInRulesData.bssid
                                                    val wifiInfo = WifiUtils.getCurrentWifiInfo()

                                                    // With no current Wi-Fi info the right side is null,
                                                    // so a rule with a non-null BSSID does not match.
                                                    if (bssid.equals(wifiInfo?.bssid)) {
                                                        val clockInRecordBean = ClockInRecordBean()
                                                        result.location?.let { location ->
                                                            val locationBean = ClockInRulesLocationBean()
                                                            locationBean.address = location.addrStr
                                                            locationBean.lat = location.latitude
                                                            locationBean.lng = location.longitude
                                                            clockInRecordBean.locationData = JsonUtils.toJson(locationBean)
                                                        }
                                                        clockInRecordBean.clockInTime = ServerTime.getServiceTime()
                                                        clockInRecordBean.type = ClockInWayBean.WIFI_TYPE
                                                        val clockInRulesBean = ClockInRulesBean()
                                                        // Wi-Fi info is read again here; clockInData is only
                                                        // filled when that second read returns non-null.
                                                        val wifiInfoNew = WifiUtils.getCurrentWifiInfo()
                                                        if (wifiInfoNew != null) {
                                                            clockInRulesBean.name = wifiInfoNew.ssid
                                                            clockInRulesBean.bssid = wifiInfoNew.bssid
                                                            clockInRecordBean.clockInData = JsonUtils.toJson(clockInRulesBean)
                                                        }

                                                        clockIn(ServerTime.getServiceTime() > startTimeBegin && ServerTime.getServiceTime() < startTimeEnd, clockInRecordBean)
                                                        // Stops at the first matching Wi-Fi rule, the same
                                                        // effect as the return used for location rules.
                                                        break
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                })
            }
        }
    }



    /**
     * Sends the record on the IO dispatcher and reports the outcome; onClockIn is only forwarded
     * in the event.
     */
    fun clockIn(
            onClockIn :Boolean, clockInRecordBean: ClockInRecordBean) {

        GlobalScope.launch(Dispatchers.IO) {
            //打卡
            val response = ClockInUtils.createClockInRecord(clockInRecordBean)
            // On success the user gets a notification and subscribers get a ClockInState event.
            if (response.isSuccessful) {
                AppLog.d2(THIS_FILE, "自动打卡成功")

                val formatTimestamp = ClockInDateUtils.formatHourAndMin(clockInRecordBean.clockInTime)
                // No notification is shown when the clock-in time cannot be formatted, but the
                // event is still posted.
                if (formatTimestamp != null) {
                    sendNotification(formatTimestamp, mContext)
                }

                EventBus.getDefault().post(ViewStates.ClockInState(onClockIn, clockInRecordBean))
            } else {
                AppLog.d2(THIS_FILE, "自动打卡失败")
                // The toast is switched to the main thread because this coroutine runs on IO.
                withContext(Dispatchers.Main) {
                    ToastUtils2.show(mContext, R.string.clockin_failure)
                }
            }
        }
    }

    /**
     * 消息提醒
     */
    fun sendNotification(time: String, context: Context) {
        AppLog.d2(THIS_FILE, "sendNotification")
        // Posts on the notification_channel_id_local channel, auto-cancelled when tapped.
        val mBuilder = NotificationCompat.Builder(context, "notification_channel_id_local")
                .setSmallIcon(AppInfo.getIconResId())
                .setContentText(context.getString(R.string.quick_clock_in_success, time))
                .setAutoCancel(true)
        mBuilder.priority = NotificationCompat.PRIORITY_MAX
        val intent = Intent(SipManager.ACTION_CLOCK_IN_MAIN)
        // Tapping opens the activity for SipManager.ACTION_CLOCK_IN_MAIN; FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent with request code 0.
        val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        mBuilder.setContentIntent(contentIntent)
        val mNotifyMgr = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The same notification id is used on each call, so a later success notification replaces
        // the earlier one.
        mNotifyMgr.notify(9, mBuilder.build())
    }

}
