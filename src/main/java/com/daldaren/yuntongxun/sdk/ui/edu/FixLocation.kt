/*
 * Opens the map location screen and waits for its result. If the screen returns a
 * `LocationMessage`, the address and coordinates are sent to the page as a `HomeworkDao` through
 * the hybrid JS interface.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import com.daldaren.component.commonlib.api.LocationMessage

import app.inlineresult.startForResult
import app.router2.LocationOpener
import app.util.AppLog

suspend fun EduWebFragment.fixLocation() {
    val intent = LocationOpener.mapLocationPostcard()
    // Suspends until the opened screen finishes. A null result, missing extras or a value of
    // another type all leave `locationMessage` null, and then nothing is sent.
    val result = startForResult(intent)
    val locationMessage = result?.data?.extras?.get("key_location_message") as? LocationMessage
    if (locationMessage != null) {
        AppLog.d2(EduWebFragment.THIS_FILE, "地理位置：${locationMessage.address}")
        val dao = HomeworkDao()
        val data = HomeworkBean()
        data.address = locationMessage.address
        // Longitude goes into `log` and latitude into `lot`, both as strings.
        data.log = locationMessage.lon.toString() + ""
        data.lot = locationMessage.lat.toString() + ""
        dao.data = data
        // Uses the fragment's current `callback` to address the JS reply.
        dao.callback = callback
        hybridJsInterface.callBackJs(dao)
    }
}
