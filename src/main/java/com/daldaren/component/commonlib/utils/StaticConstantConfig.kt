/*
 * Loads app-wide settings from the application manifest meta-data into mutable static fields of a
 * singleton object, mainly push, map and share keys. initStaticValue must run with a Context
 * before the getters are useful; until then every field is null and each getter falls back or
 * returns 0. domainMap, parsed from the "modules" JSON entry, is shared by getTRTCAppId,
 * getMeetingMode and the two page URL getters. getLoginPage and getMainPageUrl prefer page
 * settings held by MyApplication and use domainMap only when those are empty.
 */
package com.daldaren.component.commonlib.utils

import android.content.Context
import android.text.TextUtils
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.appdata.HomePageConfig
import com.daldaren.component.commonlib.api.appdata.LoginPageConfig
import app.metadata.MetaDataReader
import app.util.AppLog
import app.util.JsonUtils

object StaticConstantConfig {

    val TAG = "StaticConstantConfig"

    @JvmStatic
    var baiduMapApiKey: String? = null

    @JvmStatic
    var wxShareKey: String? = null

    @JvmStatic
    var miPushID: String? = null
    @JvmStatic
    var miPushKey: String? = null
    @JvmStatic
    var miPushSecret: String? = null

    @JvmStatic
    var hwPushId: String? = null
    @JvmStatic
    var hwPushSecret: String? = null

    @JvmStatic
    var qqShareKey: String? = null

    /**
     * Keys read in this file are "call", "loginPage" and "mainPage"; the map stays null unless a
     * non-empty "modules" entry is found.
     */
    @JvmStatic
    var domainMap: HashMap<String, String>? = null


    @JvmStatic
    var guid: String? = null

    //Oppo推送
    var oppoAppKey : String? =null
    var oppoAppSecret:String? = null
    var oppoMasterSecret:String? = null

    // vivo推送
    var  vivoAppId:String? = null
    var  vivoAppKey:String? = null
    var  vivoAppSecret:String? = null

    //荣耀推送

    var  honorAppId:String? = null
    var  honorClientId:String? = null
    var  honorClientSecret:String? = null

    @JvmStatic
    fun getTRTCAppId(): Int {
        val value: String? = domainMap?.get("call")

        // A null map, a missing key or an empty value all give 0, so meeting mode becomes 0; a
        // value such as "1400" returns 1400, while a non-numeric value makes toInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(value)) return 0

        return value!!.toInt()
    }

    /** 0: group calls go through SIP; otherwise (a TRTC app id is set) through a video meeting. */
    @JvmStatic
    fun getMeetingMode(): Int = if (getTRTCAppId() != 0) 1 else 0

    @JvmStatic
    fun initStaticValue(context: Context) {
        val metaReader = MetaDataReader.getInstance(context)
        baiduMapApiKey = metaReader.getApplicationMeta("com.baidu.lbsapi.API_KEY")
        wxShareKey = metaReader.getApplicationMeta("wxShareKey")
        // The entry is read as an int and stored as its decimal string.
        qqShareKey = metaReader.getAppIntMeta("qqShareKey").toString() + ""
        // 去掉首字符后使用
        if (!TextUtils.isEmpty(metaReader.getApplicationMeta("miPushID"))) {
            miPushID = metaReader.getApplicationMeta("miPushID").substring(1)
        }
        if (!TextUtils.isEmpty(metaReader.getApplicationMeta("miPushKey"))) {
            miPushKey = metaReader.getApplicationMeta("miPushKey").substring(1)
        }
        // Unlike the ID and key, the secret is stored with its first character kept.
        if (!TextUtils.isEmpty(metaReader.getApplicationMeta("miPushSecret"))) {
            miPushSecret = metaReader.getApplicationMeta("miPushSecret")
        }

        if (!TextUtils.isEmpty(metaReader.getAppMetaValue("com.huawei.hms.client.appid"))) {
            hwPushId = metaReader.getAppMetaValue("com.huawei.hms.client.appid")
        }

        if (!TextUtils.isEmpty(metaReader.getAppMetaValue("hwPushSecret"))) {
            hwPushSecret = metaReader.getAppMetaValue("hwPushSecret")
        }

        AppLog.d2(TAG, "miPushID: $miPushID, miPushKey:$miPushKey, hwPushId:$hwPushId")



        if (!TextUtils.isEmpty(metaReader.getApplicationMeta("modules"))) {
            // The JSON object is parsed into a HashMap that the getters then read by string key.
            domainMap = JsonUtils.fromJson(metaReader.getApplicationMeta("modules"), HashMap::class.java) as HashMap<String, String>
        }

        // The Oppo, vivo and Honor fields are assigned without an emptiness check, so a repeated
        // call always replaces them with the reader's result, even when an entry is absent.
        oppoAppKey = metaReader.getAppMetaValue("oppoAppKey")
        oppoAppSecret = metaReader.getAppMetaValue("oppoAppSecret")
        oppoMasterSecret = metaReader.getAppMetaValue("oppoMasterSecret")

        vivoAppId = metaReader.getAppMetaValue("app_id")
        vivoAppKey = metaReader.getAppMetaValue("api_key")
        vivoAppSecret = metaReader.getAppMetaValue("app_secret")

        honorAppId = metaReader.getAppMetaValue("com.hihonor.push.app_id")
        honorClientId = metaReader.getAppMetaValue("com.hihonor.push.client_id")
        honorClientSecret = metaReader.getAppMetaValue("com.hihonor.push.client_secret")
        guid =  metaReader.getApplicationMeta("httpHomeConfig")

    }

    /**
     * 先取启动页配置中的地址，
     * 没有配置时取 modules 中的地址。
     */
    @JvmStatic
    fun getLoginPage(): String? {
        val loginConfig: LoginPageConfig? = MyApplication.getApp().appPages?.loginPage
        var loginUrl: String? = loginConfig?.loginUrl
        if (TextUtils.isEmpty(loginUrl)) {
            // Covers both a missing login page config and an empty loginUrl; if domainMap is null
            // or has no "loginPage", null is returned.
            domainMap?.let { loginUrl = it["loginPage"] }
        }
        return loginUrl
    }

    @JvmStatic
    fun getMainPageUrl(): String? {
        val config: HomePageConfig? = MyApplication.getApp().appConfigData?.pages?.homePage
        var url: String? = config?.getH5Url()
        if (TextUtils.isEmpty(url)) {
            // The same fallback, through the "mainPage" key, applies when the home page config
            // gives no H5 URL.
            domainMap?.let { url = it["mainPage"] }
        }

        return url
    }
}
