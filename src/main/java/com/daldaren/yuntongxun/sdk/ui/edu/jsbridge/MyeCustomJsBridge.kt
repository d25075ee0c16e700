/*
 * Exposes bridge methods that each take a JSON parameter string: getAppName and toast answer at
 * once with a string, while getUserInfo2 and requestAuthCode start coroutines and answer later
 * through a ResultCallBack. getAppName and getUserInfo2 read appCompatActivity, so those two need
 * the activity-taking constructor.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import app.inlineresult.startForResult
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack
import app.util.AppInfo
import app.util.AppLog
import com.daldaren.basicres.inlineactivityresult.kotlin.InlineActivityResultException
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge
import com.daldaren.yuntongxun.sdk.ui.edu.AppNameDao
import com.daldaren.yuntongxun.sdk.ui.edu.JsAppNameBean
import com.daldaren.yuntongxun.sdk.ui.edu.JsCallBackDao
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.ApiJsBean
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.User
import app.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 本地经常使用的桥方法
 **/
class MyeCustomJsBridge : MyeBridge {
    /**
     * Log tag that toast passes to AppLog.
     */
    var THIS_FILE = "MyeCustomJsBridge"

    constructor() {}
    constructor(appCompatActivity: AppCompatActivity) {
        this.appCompatActivity = appCompatActivity
    }

    /**
     * Only the one-argument constructor assigns this, so after the no-argument constructor,
     * reading it throws UninitializedPropertyAccessException.
     */
    internal lateinit var appCompatActivity: AppCompatActivity

    /**
     * 主要是获取应用的名称
     */
    fun getAppName(parameters: String): String {
        val jsCallBackDao: JsCallBackDao = JsAppNameBean.jsonToObject(parameters)
        val appNameDao = AppNameDao()
        appNameDao.callback = jsCallBackDao.callback


        // The label is read from the activity, but the method returns the fixed string below, not
        // appNameDao.
        appNameDao.appName = AppInfo.getAppLabel(appCompatActivity)

        return "天码积木"
    }

    /**
     * 测试方法，调起相机拍照，拍照返回后通过回调返回用户信息
     */
    fun getUserInfo2(parameters: String, callBack: ResultCallBack) {
        val user = User("userName", 13, "Hangzhou")

        // Runs on the main thread because startForResult launches the camera activity and suspends
        // until it returns.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val data = appCompatActivity.startForResult(
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                )
                try {
                    val bitmap = data?.data?.extras?.get("data") as? Bitmap

                    // Sends the fixed User built above, whatever photo came back.
                    callBack.onResult(user)

                } catch (e: InlineActivityResultException) {
                }
            } catch (e: InlineActivityResultException) {
                // 没有拿到拍照结果时不回调
            }
        }


    }

    /**
     * The auth code of the page's h5 app ({"h5AppId": ...}), asked of the server.
     */
    fun requestAuthCode(parameters: String, callBack: ResultCallBack) {
        // If parsing yields null, an empty ApiJsBean is used instead, so the runner always gets a
        // bean.
        val bean = JsonUtils.fromJson(parameters, ApiJsBean::class.java) ?: ApiJsBean()
        // The request runs on Dispatchers.IO, off the main thread.
        GlobalScope.launch(Dispatchers.IO) { RequestAuthCodeRunner(bean, callBack).run() }
    }

    /**
     * 打印传入的参数
     */
    fun toast(parameters: String): String {
        // Logs the raw parameter string unchanged, then answers with an empty string.
        AppLog.d2(THIS_FILE, parameters)
        return ""
    }


}
