/*
 * Drives the attendance clock-in screen: it loads the attendance rule, checks the device's
 * location or WiFi against that rule, and submits a clock-in record. The rule is read first from
 * the cached config and then from the network, and both results pass through showClockInDate. The
 * first non-null rule triggers a location permission request. Once permission is granted, a
 * ClockInService is created whose results come back through GetResultListener.
 * processLocationResult then matches each result against the enabled rules and sets the
 * isLoc/isWifi/isLocUsable/isWifiUsable flags. Those flags decide whether the clock-in button is
 * enabled and which record type a button press submits. While the screen is resumed, a Timer
 * redraws the hour and minute every second. EventBus events from automatic clock-ins update the
 * on-work and off-work rows.
 */
package com.daldaren.location.ui

import android.content.Intent
import android.net.wifi.WifiInfo
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.daldaren.basicres.widgets.BasicDialog
import app.widget.clicks.DetachableOnClickListener
import app.commonlib.message.ViewStates
import com.daldaren.component.commonlib.api.clockin.AttendanceRuleData
import com.daldaren.component.commonlib.api.clockin.AttendanceRuleResponse
import com.daldaren.component.commonlib.api.clockin.ClockInRecordBean
import com.daldaren.component.commonlib.api.clockin.ClockInRulesBean
import com.daldaren.component.commonlib.api.clockin.ClockInRulesLocationBean
import com.daldaren.component.commonlib.api.clockin.ClockInWayBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import app.config3.ConfigManager
import com.daldaren.component.commonlib.http.JsonHttpResponse
import permission.ui.PermissionCallback
import permission.ui.PermissionHelper
import app.util.AppInfo
import app.util.AppLog
import app.util.ClockInDateUtils
import app.util.JsonUtils
import app.util.ServerTime
import app.util.ToastUtils2
import com.daldaren.component.commonlib.utils.ClockInUtils
import app.location.util.WifiUtils
import com.daldaren.location.R
import com.daldaren.location.service.ClockInService
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_clock_in.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/attendance/clockInActivity")
class ClockInActivity : BasicToolBarAppComapctActivity() {

    /**
     * Null until the user grants location permission in showClockInDate, so every use goes through
     * a safe call.
     */
    var clockInService: ClockInService? = null
    /**
     * Holds the rule data that the matching loops read. The first non-null value stored here is
     * what starts the permission request.
     */
    var mAttendanceRuleData: AttendanceRuleData? = null
    /**
     * A new Timer is created on every onResume and cancelled in onPause. After the first resume it
     * is never null again, and onResume relies on that to detect a return to the screen.
     */
    var timer: Timer? = null
    /**
     * Stores the latest fix from a SUCCESS result, which may itself be null. The button ignores
     * clicks while this is null, and the re-location link clears it.
     */
    var lastPosition: BDLocation? = null
    /**
     * isLoc and isWifi record that an enabled rule of that kind exists. Nothing in this class
     * resets them to false, so they hold across repeated location results.
     */
    var isLoc = false
    var isWifi = false
    /**
     * The *Usable flags record that the current position or network matched a rule. Only the
     * re-location link clears them.
     */
    var isLocUsable = false
    var isWifiUsable = false
    val PERMISSIONS_REQUEST_MAP_LOC = 1004
    val TAG = "ClockInActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_clock_in
    }

    override fun getTitleStringId(): Int {
        return R.string.clock_in_title
    }

    /**
     * The screen content is set up before EventBus registration, which onDestroy undoes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showClockIn()
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.clock_in_settings_toolbar_menus, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.clock_in_settings -> {
                startActivity(Intent(getContext(), ClockInSettingsActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why onResume builds a fresh one.
     */
    override fun onPause() {
        super.onPause()
        timer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A non-null timer means this is a return to the screen. If no fix has arrived yet and the
        // clock-in panel is visible, location is requested again, for example after the user comes
        // back from the system location settings.
        if (timer != null && lastPosition == null && if (clock_in_b.visibility == View.VISIBLE) true else false) {
            clockInService?.requestLocation()
        }
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                val activity = this@ClockInActivity
                // TimerTask runs on the Timer's own thread, so the refresh is posted to a view to
                // run on the main thread.
                findViewById<RelativeLayout>(R.id.clock_in_result_l).post { activity.refreshTime() }
            }
        }
        // The first run has zero delay and later runs come every 1000 ms, so the clock is correct
        // as soon as the screen appears.
        timer?.schedule(task, 0, 1000)
        // Re-checks WiFi on return, since the user may have joined a network while away. This only
        // happens when a WiFi rule exists, has not matched yet, and a location has already been
        // processed.
        if (isWifi && !isWifiUsable && lastPosition != null) {
            updateWifiStatus()
        }
    }

    override fun onStop() {
        super.onStop()
        // Location updates stop while the screen is hidden. onResume asks for a new fix only when
        // none has been received yet.
        clockInService?.stopLocation()
    }

    /**
     * Maps each ClockInService result code to a UI reaction. Codes not listed here are ignored.
     */
    inner class GetResultListener : ClockInService.OnLocationResult {
        override fun onLocationResult(result: ClockInService.Result) {
            AppLog.d2(TAG, "onLocationResult:" + result.code + ", address：" + (result.location?.addrStr))
            val code = result.code
            when (code) {
                // Both failure codes disable the button and show the re-location link before the
                // toast appears.
                ClockInService.Code.INIT_FAILED -> {
                    processLocationFailed()
                    ToastUtils2.show(
                        getContext(),
                        R.string.baidu_sdk_initialized_failed,
                        Toast.LENGTH_LONG
                    )
                }
                ClockInService.Code.NO_NETWORK -> {
                    processLocationFailed()
                    ToastUtils2.show(
                        getContext(),
                        R.string.location_fail_check_network
                    )
                }
                // The device location switch is off, so the user is offered a shortcut to the
                // system settings instead of an error state.
                ClockInService.Code.NEED_OPEN_PHONE_LOC_SWITCH -> showOpenSettingsDialog()
                ClockInService.Code.SUCCESS -> {
                    processLocationResult(result.location)
                }
                else -> {
                }
            }
        }
    }

    private fun showOpenSettingsDialog() {
        val dialog = BasicDialog()
        dialog.showDialog(this, supportFragmentManager)
        dialog.setTitle(getString(R.string.prompt))
        dialog.setMessage(getString(R.string.location_fail_check_location_service, AppInfo.getAppName()))
        dialog.setButton1(R.string.cancel, object : DetachableOnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        })
        dialog.setButton2(R.string.ok, object : DetachableOnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The request code 1111 is not used anywhere in this class. The new fix is picked
                // up by onResume when the user returns.
                startActivityForResult(intent, 1111)
                dialog.dismiss()
            }
        })
        dialog.showIfNotAdded()
    }

    /**
     * Scans the enabled rules whose rule text parses and whose type is the WiFi type. The current
     * network's BSSID is compared with each rule's BSSID, and the method returns at the first
     * match after marking WiFi as usable.
     */
    private fun updateWifiStatus() {
        val clockInRules = mAttendanceRuleData?.clockInRules
        if (clockInRules != null) {
            for (clockInRule in clockInRules) {
                if (clockInRule.enable) {
                    val rule = ClockInRulesLocationBean.parseRule(clockInRule.rule)
                    if (rule != null) {
                        if (ClockInWayBean.wifiType() == clockInRule.type) {
                            isWifi = true
                            if (!isWifiUsable) {
                                AppLog.d2(
                                    TAG,
                                    "bssid: " + rule.bssid + ", currentId: " + WifiUtils.getCurrentWifiInfo()?.bssid
                                )
                                val bssid = WifiUtils.getCurrentWifiInfo()?.bssid
                                // Reads the BSSID of the network the device is connected to at
                                // this moment, so the result depends on when the method is called.
                                if (rule.bssid.equals(bssid))
                                {
                                    processInArea()
                                    isWifiUsable = true
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables the button, hides both error rows and shows the in-area panel. Its icons follow
     * isWifiUsable and isLocUsable as they stand at the moment of the call.
     */
    fun processInArea() {
        clock_in_b.isEnabled = true
        clock_in_error_ll.visibility = View.GONE
        clock_in_error_wifi_ll.visibility = View.GONE
        clock_in_area_ll.visibility = View.VISIBLE
        clock_in_progress.visibility = View.GONE
        findViewById<TextView>(R.id.do_clock_in_tv).visibility = View.VISIBLE
        if (isWifiUsable) {
            findViewById<ImageView>(R.id.clock_in_area_wifi_iv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.clock_in_area_wifi_iv).visibility = View.GONE
        }
        if (isLocUsable) {
            findViewById<ImageView>(R.id.clock_in_area_location_iv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.clock_in_area_location_iv).visibility = View.GONE
        }
    }

    /**
     * Disables the button and shows the re-location link with the location-failed text, so the
     * user can retry.
     */
    fun processLocationFailed() {
        clock_in_b.isEnabled = false
        showLocating(false)
        clock_in_error_ll.visibility = View.VISIBLE
        re_location_tv.visibility = View.VISIBLE
        findViewById<TextView>(R.id.out_area_tv).text = getString(R.string.clock_in_location_failed)
    }

    /**
     * lastPosition is assigned before the null check. A null result therefore clears the stored
     * fix, which blocks the button, but leaves the UI unchanged.
     */
    fun processLocationResult(location: BDLocation?) {
        lastPosition = location
        if (location == null) {
            return
        }
        val currentPos = LatLng(location.latitude, location.longitude)
        val clockInRules = mAttendanceRuleData?.clockInRules
        if (clockInRules != null) {
            for (clockInRule in clockInRules) {
                if (clockInRule.enable) {
                    val rule = ClockInRulesLocationBean.parseRule(clockInRule.rule)
                    if (rule != null) {
                        // Location rules are tested by circle containment. Every other rule type
                        // falls into the else branch and is treated as WiFi, unlike
                        // updateWifiStatus, which checks for the WiFi type explicitly.
                        if (ClockInWayBean.locationType() == clockInRule.type) {
                            isLoc = true
                            // 定位打卡：判断当前位置是否在打卡范围内
                            if (!isLocUsable) {
                                val locCircleCenter = LatLng(rule.lat, rule.lng)
                                // rule.scope is the circle radius around the rule's lat/lng. A
                                // point exactly on the edge is decided by SpatialRelationUtil.
                                val contains = SpatialRelationUtil.isCircleContainsPoint(
                                    locCircleCenter,
                                    rule.scope,
                                    currentPos
                                )
                                if (contains) {
                                    showLocating(false)
                                    clock_in_b.isEnabled = true
                                    clock_in_error_ll.visibility = View.GONE
                                    isLocUsable = true
                                    processInArea()
                                }
                            }
                        } else {
                            isWifi = true
                            // WiFi 打卡：比对当前 WiFi 的 BSSID
                            if (!isWifiUsable) {
                                AppLog.d2(
                                    TAG,
                                    "bssid: " + rule.bssid + ", currentId: " + WifiUtils.getCurrentWifiInfo()?.bssid
                                )
                                val bssid = WifiUtils.getCurrentWifiInfo()?.bssid
                                if (rule.bssid.equals(bssid)) {
                                    isWifiUsable = true
                                    processInArea()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Picks the error to show once all rules are checked. With no enabled, parseable rule the
        // no-rules screen is shown. With a location rule and a WiFi rule that both failed, both
        // out-of-area rows are shown. If either kind matched, no error is shown, because
        // processInArea already ran.
        if (!isLoc && !isWifi) {
            showClockInNoRules()
            return
        } else if (isLoc) {
            if (!(isLocUsable)) {
                if (isWifi) {
                    if (!(isWifiUsable)) {
                        processNotInLocationArea()
                        processNotInWifiArea()
                    }
                } else {
                    processNotInLocationArea()
                }
            }
        } else if (isWifi) {
            if (!(isWifiUsable)) {
                processNotInWifiArea()
            }
        }
    }

    /**
     * Disables the button and shows the out-of-area text with a re-location link, because moving
     * closer and retrying is the expected recovery.
     */
    fun processNotInLocationArea() {
        clock_in_b.isEnabled = false
        clock_in_error_ll.visibility = View.VISIBLE
        re_location_tv.visibility = View.VISIBLE
        clock_in_progress.visibility = View.GONE
        findViewById<TextView>(R.id.do_clock_in_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.out_area_tv).text = getString(R.string.clock_in_out_area)
    }

    /**
     * The WiFi error row has no retry link of its own. updateWifiStatus in onResume re-checks the
     * network after the user returns.
     */
    fun processNotInWifiArea() {
        clock_in_b.isEnabled = false
        clock_in_error_wifi_ll.visibility = View.VISIBLE
        clock_in_progress.visibility = View.GONE
        findViewById<TextView>(R.id.do_clock_in_tv).visibility = View.VISIBLE
    }

    /**
     * Called once from showClockIn and every second from the timer. The values come from
     * ClockInDateUtils, not from the server time.
     */
    fun refreshTime() {
        AppLog.v("", "refreshTime")
        val hourTvH = findViewById<TextView>(R.id.hour_tv)
        hourTvH.text = ClockInDateUtils.getCurrentHour()
        val minuteTv = findViewById<TextView>(R.id.min_tv)
        minuteTv.text = ClockInDateUtils.getCurrentMin()
    }

    // 打卡
    fun setClockInButton() {
        // Submits a clock-in for the last fix and the current match state.
        findViewById<RelativeLayout>(R.id.clock_in_b).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // A visible progress view means a submission or a location request is still
                // running. Returning here prevents a duplicate record.
                if (findViewById<LinearLayout>(R.id.clock_in_progress).visibility == View.VISIBLE) {
                    return
                }
                // Without a fix the click does nothing, even though the button may be enabled
                // after a re-location.
                if (lastPosition != null) {
                    showLocating(true)
                    showDelayWaitDialog()
                    // The work runs on GlobalScope, so it is not cancelled when the activity is
                    // destroyed.
                    GlobalScope.launch(Dispatchers.IO) {
                        val clockInRecordBean = ClockInRecordBean()
                        // The record carries the server's time, while the success panel later
                        // shows the local time.
                        clockInRecordBean.clockInTime = ServerTime.getServiceTime()
                        // The address and coordinates of the fix are always attached as JSON,
                        // whichever clock-in type is chosen.
                        lastPosition?.also {
                            val clockInRulesLocationBean = ClockInRulesLocationBean()
                            clockInRulesLocationBean.address = it.addrStr
                            clockInRulesLocationBean.lat = it.latitude
                            clockInRulesLocationBean.lng = it.longitude
                            val json = JsonUtils.toJson(clockInRulesLocationBean)
                            clockInRecordBean.locationData = json
                        }
                        // A location match takes priority over a WiFi match. If neither matched,
                        // the type keeps the default set by ClockInRecordBean.
                        if (isLoc && isLocUsable) {
                            clockInRecordBean.type = ClockInWayBean.locationType()
                        } else if (isWifi && isWifiUsable) {
                            clockInRecordBean.type = ClockInWayBean.wifiType()
                            val clockInRulesBean = ClockInRulesBean()
                            // The network name and BSSID are attached only when current WiFi info
                            // is available. Otherwise the record has no clockInData.
                            val info: WifiInfo? = WifiUtils.getCurrentWifiInfo()
                            if (info != null) {
                                clockInRulesBean.name = info.ssid
                                clockInRulesBean.bssid = info.bssid
                                val json = JsonUtils.toJson(clockInRulesBean)
                                clockInRecordBean.clockInData = json
                            }
                        }
                        // This is a blocking network call, which is why it runs on the IO
                        // dispatcher.
                        val response: JsonHttpResponse =
                            ClockInUtils.createClockInRecord(clockInRecordBean)
                        // The UI is updated on the main thread. On failure, showLocating(false)
                        // restores the button label so the user can press it again.
                        withContext(Dispatchers.Main) {
                            hideDelayWaitDialog()
                            if (response.isSuccessful()) {
                                showClockInResult(ClockInDateUtils.getCurrentHour() + ":" + ClockInDateUtils.getCurrentMin())
                            } else {
                                showLocating(false)
                                ToastUtils2.show(this@ClockInActivity, R.string.clockin_failure)
                            }
                        }
                    }
                }
            }

        })
        // Starts a fresh attempt. The fix and both match flags are cleared, but isLoc and isWifi
        // are kept. The progress view blocks clicks until a new result arrives.
        findViewById<TextView>(R.id.re_location_tv).setOnClickListener {
            lastPosition = null
            isLocUsable = false
            isWifiUsable = false
            clock_in_error_ll.visibility = View.GONE
            findViewById<TextView>(R.id.do_clock_in_tv).visibility = View.GONE
            clock_in_progress.visibility = View.VISIBLE
            clock_in_b.isEnabled = true
            clockInService?.requestLocation()
        }
    }

    /**
     * Shows the main panel, wires up the clock and buttons, then loads the rule in two passes.
     */
    fun showClockIn() {
        clock_in_result_l.visibility = View.GONE
        no_rules_l.visibility = View.GONE
        clock_in_l.visibility = View.VISIBLE
        refreshTime()
        setClockInButton()
        GlobalScope.launch(Dispatchers.IO) {
            // The cached rule JSON is shown first, so the screen fills in without waiting for the
            // network.
            var attendanceRule = ConfigManager.getInstance().attendanceRule
            if (attendanceRule != null) {
                val rule = JsonUtils.fromJson(attendanceRule, AttendanceRuleData::class.java)
                withContext(Dispatchers.Main) {
                    showClockInDate(rule)
                }
            }
            val response: JsonHttpResponse =
                ClockInUtils.getAttendanceRule()
            withContext(Dispatchers.Main) {
                // A successful response replaces the rule. A null rule, null rules or an empty
                // list switches to the no-rules screen.
                if (response.isSuccessful()) {
                    val rule: AttendanceRuleData? =
                        AttendanceRuleResponse.parse(response.json)
                    showClockInDate(rule)
                    if (rule == null || rule.clockInRules == null) {
                        showClockInNoRules()
                    } else if (rule.clockInRules?.size == 0){
                        showClockInNoRules()
                    }
                } else if (mAttendanceRuleData == null) {
                    ToastUtils2.show(this@ClockInActivity, "获取打卡规则失败，请检查网络")
                    finish()
                }
            }
        }
    }

    /**
     * Only the first non-null rule starts the permission request. Later calls just replace the
     * stored rule, and a null argument clears it.
     */
    suspend fun showClockInDate(attendanceRuleData: AttendanceRuleData?) {
        if (mAttendanceRuleData == null && attendanceRuleData != null) {
            mAttendanceRuleData = attendanceRuleData
            PermissionHelper.companion.with(this)
                .addLocationPermission()
                .setDescription(getString(R.string.txt_location_clockin_desc))
                .request(object : PermissionCallback {
                    // Only onGranted is handled here, so the location service exists only after
                    // permission is granted.
                    override fun onGranted(permissions: MutableList<String>, granted: Boolean) {
                        clockInService = ClockInService(GetResultListener())
                    }
                })
        } else {
            mAttendanceRuleData = attendanceRuleData
        }
        if (attendanceRuleData == null) return
        var offStartTime = 0L
        // Shows the text before the first colon, so "09:00" is shown as "09".
        attendanceRuleData.startTime?.let { startTime ->
            findViewById<TextView>(R.id.on_work_time_tv).text =
                startTime.substring(0, startTime.indexOf(":"))
        }
        attendanceRuleData.endTime?.also { endTime ->
            offStartTime = ClockInDateUtils.date2TimeStamp(endTime)
            findViewById<TextView>(R.id.off_work_time_tv).text =
                endTime.substring(0, endTime.indexOf(":"))
        }
        // Fetches the records for this rule. The list is cast to ArrayList, and a null result
        // skips the whole block.
        val clockInRecordList =
            ClockInUtils.getClockInRecord(attendanceRuleData, true) as ArrayList<ClockInRecordBean>?
        if (clockInRecordList != null && clockInRecordList.size > 0) {
            // clockInTime is multiplied by 1000 before the comparison. If the first record is
            // before the end time it fills the on-work row, and when there are two or more records
            // the last one fills the off-work row. With end 18:00 and records at 08:55 and 18:05,
            // both rows are filled.
            if (clockInRecordList[0].clockInTime*1000 < offStartTime) {
                findViewById<TextView>(R.id.on_work_clock_in_time_tv).text =
                    getString(
                        R.string.clock_in_success_time,
                        ClockInDateUtils.formatHourAndMin(clockInRecordList[0].clockInTime)
                    )
                findViewById<LinearLayout>(R.id.on_work_no_clock_in_ll).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.on_work_clock_in_ll).visibility =
                    View.VISIBLE

                if (clockInRecordList.size > 1) {
                    findViewById<TextView>(R.id.off_work_clock_in_time_tv).text =
                        getString(
                            R.string.clock_in_success_time,
                            ClockInDateUtils.formatHourAndMin(clockInRecordList[clockInRecordList.size - 1].clockInTime)
                        )
                    findViewById<LinearLayout>(R.id.off_work_no_clock_in_ll).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.off_work_clock_in_ll).visibility =
                        View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.off_work_clock_in_time_tv).text =
                    getString(
                        R.string.clock_in_success_time,
                        ClockInDateUtils.formatHourAndMin(clockInRecordList[clockInRecordList.size - 1].clockInTime)
                    )
                findViewById<LinearLayout>(R.id.off_work_no_clock_in_ll).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.off_work_clock_in_ll).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * The three panels are mutually exclusive. This method and showClockInResult each show one and
     * hide the other two.
     */
    fun showClockInNoRules() {
        clock_in_result_l.visibility = View.GONE
        clock_in_l.visibility = View.GONE
        no_rules_l.visibility = View.VISIBLE
    }

    fun showClockInResult(time: String) {
        clock_in_result_l.visibility = View.VISIBLE
        no_rules_l.visibility = View.GONE
        clock_in_l.visibility = View.GONE
        findViewById<TextView>(R.id.clock_in_time_tv).text = time
    }

    /**
     * Swaps the progress indicator and the button label. The visible progress view is also the
     * busy flag the click handler checks.
     */
    fun showLocating(flag: Boolean) {
        if (flag) {
            clock_in_progress.visibility = View.VISIBLE
            findViewById<TextView>(R.id.do_clock_in_tv).visibility = View.GONE
        } else {
            clock_in_progress.visibility = View.GONE
            findViewById<TextView>(R.id.do_clock_in_tv).visibility = View.VISIBLE
        }
    }

    /**
     * Receives automatic clock-in events on the main thread. onClockIn chooses the on-work row
     * over the off-work row, and an event without a record changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoClockInSuccess(clockInSuccess: ViewStates.ClockInState) {
        AppLog.d2(TAG, "自动打卡成功")
        clockInSuccess.clockInRecord?.also {
            if (clockInSuccess.onClockIn) {
                findViewById<TextView>(R.id.on_work_clock_in_time_tv).text =
                    getString(
                        R.string.clock_in_success_time,
                        ClockInDateUtils.formatHourAndMin(it.clockInTime)
                    )
                findViewById<LinearLayout>(R.id.on_work_no_clock_in_ll).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.on_work_clock_in_ll).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(R.id.off_work_clock_in_time_tv).text =
                    getString(
                        R.string.clock_in_success_time,
                        ClockInDateUtils.formatHourAndMin(it.clockInTime)
                    )
                findViewById<LinearLayout>(R.id.off_work_no_clock_in_ll).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.off_work_clock_in_ll).visibility =
                    View.VISIBLE
            }
        }
    }
}
