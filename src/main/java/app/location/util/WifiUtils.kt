package app.location.util

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

import com.daldaren.component.commonlib.MyApplication

object WifiUtils {

    /**
     * Built once, from the application context, when WifiUtils is first used, so it never holds an
     * activity.
     */
    private val wifiManager : WifiManager = MyApplication.getApp().context.applicationContext.getSystemService(
        Context.WIFI_SERVICE) as WifiManager

    /**
     * Returns information about the current Wi-Fi connection.
     * @return : the connection info reported by the WifiManager
     */
    fun getCurrentWifiInfo(): WifiInfo {
        return wifiManager.connectionInfo
    }

    fun getWifiList(): MutableList<ScanResult> {
        return wifiManager.scanResults
    }
}
