/*
 * Picks one vendor push service for the device, registers with that vendor's SDK, caches the token
 * it returns, and reports that token with vendor credentials to the server. The companion fields
 * key and pushType are shared state, set once by the SingletonInstance init block on first access
 * to instance; every other method reads them. registerPush starts the chosen SDK, and each success
 * callback calls cacheMsgPushToken and then pushRegisterSuccess, which forwards to setToken only
 * for a logged-in account. msgPushSetToken later re-sends the cached token, or an empty one when
 * deleting, through the same setToken path.
 */
package com.daldaren.push.push

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.manager.LoginStatus
import app.chat.socket.HttpRequestConfig
import app.common.util.ServiceProvider
import com.daldaren.component.commonlib.sipapi.SipProfile
import storage.prefs.MmkvPreferences
import app.util.ApiUrls
import app.util.AppInfo
import app.util.AppLog
import app.util.BadgeManager
import app.util.JsonUtils
import com.daldaren.component.commonlib.utils.PreferencesWrapper
import app.util.RomHelper
import com.daldaren.component.commonlib.utils.StaticConstantConfig
import com.daldaren.push.pushconfig.HWPushConfig
import com.daldaren.push.pushconfig.HonorPushConfig
import com.daldaren.push.pushconfig.MiPushConfig
import com.daldaren.push.pushconfig.OppoPushConfig
import com.daldaren.push.pushconfig.PushConfig
import com.daldaren.push.pushconfig.PushTokenConfig
import com.daldaren.push.pushconfig.VivoPushConfig
import com.daldaren.yuntongxun.sdk.config.CoreConfig
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 各厂商push 管理
 */
class MsgPushManager private constructor() {

    /**
     * Older preferences store: it receives every token and is the fallback read in
     * getMsgPushToken.
     */
    var preferencesProviderWrapper: PreferencesWrapper =
            PreferencesWrapper.getInstance(MyApplication.getApp().getContext())

    /**
     * key stays "" unless the singleton init matched a vendor ROM, so on other devices
     * registerPush and msgPushSetToken return at once.
     */
    private fun deviceSupportMessagePush(): Boolean = !TextUtils.isEmpty(key)

    private fun getMsgPushToken(): String {
        // MMKV is read first; the preferences wrapper is used only when MMKV holds nothing under
        // the same key.
        var token = MmkvPreferences.getInstance(MyApplication.getApp().getContext()).getString(key, null)
        if (TextUtils.isEmpty(token)) {
            token = preferencesProviderWrapper.getToken(key)
        }
        return token
    }

    /**
     * 向服务器上报推送token，isUnregister为true时同步等待请求完成
     */
    private fun setToken(context: Context, token: String, isUnregister: Boolean = false) {
        AppLog.d2(THIS_FILE, "setToken:$token,isUnregister:$isUnregister")

        // The outer config carries the token, and the inner vendor config is chosen by pushType;
        // an unmatched pushType leaves pushConfig null and nothing is sent.
        val pushTokenConfig = PushTokenConfig()
        pushTokenConfig.token = token
        var pushConfig: PushConfig? = null
        if ("HUAWEI" == pushType) {

            // The Huawei config also carries the launcher class name from BadgeManager.
            pushConfig = HWPushConfig().setClientId(StaticConstantConfig.hwPushId)
                    .setClientSecret(StaticConstantConfig.hwPushSecret)
            (pushConfig as HWPushConfig).badgeClass = BadgeManager.getLauncherClassName(context)
        } else if ("MI" == pushType) {
            pushConfig = MiPushConfig().setAppSecret(StaticConstantConfig.miPushSecret)
        } else if ("OPPO" == pushType) {
            pushConfig = OppoPushConfig().apply {
                val staticConfig = StaticConstantConfig
                // A null credential is skipped, so its setter is never called and that field keeps
                // its default.
                staticConfig.oppoAppKey?.let { setAppKey(it) }
                staticConfig.oppoMasterSecret?.let { setMasterSecret(it) }
            }
        } else if ("VIVO" == pushType) {
            pushConfig = VivoPushConfig().apply {
                val staticConfig = StaticConstantConfig
                // vivoAppId is kept as a string and parsed here; a non-numeric value throws
                // NumberFormatException out of setToken.
                staticConfig.vivoAppId?.let { setAppId(it.toInt()) }
                staticConfig.vivoAppKey?.let { setAppKey(it) }
                staticConfig.vivoAppSecret?.let { setAppSecret(it) }
            }
        } else if ("HONOR" == pushType) {
            pushConfig = HonorPushConfig().apply {
                val staticConfig = StaticConstantConfig
                staticConfig.honorAppId?.let { setAppId(it) }
                staticConfig.honorClientId?.let { setClientId(it) }
                staticConfig.honorClientSecret?.let { setClientSecret(it) }
            }
        }
        // The mute flag is read from CoreConfig only while web is online; otherwise false is
        // reported.
        val isOnline = CoreConfig.Common.webOnline
        var isMobileMute = false
        if (isOnline) {
            val mobileStatus = CoreConfig.Common.mobileMute
            AppLog.d2(THIS_FILE, "web is online get mute status:$mobileStatus")
            isMobileMute = mobileStatus
        }
        if (pushConfig != null) {
            // Type and package name are set after the vendor block, so every vendor config gets
            // them the same way.
            pushConfig.mute = isMobileMute
            pushConfig.setPushType(pushType).setAppPkgName(AppInfo.getPackageName())
            // The vendor config is serialized to a string and stored as a field, so the body holds
            // JSON nested as a string inside the outer JSON.
            pushTokenConfig.pushConfig = JsonUtils.toJson(pushConfig)
            val tokenJson = JsonUtils.toJson(pushTokenConfig)
            // 上报内容含各厂商密钥，不写入日志
            AppLog.d2(THIS_FILE, "setTokenJson")
            val httpRequestConfig = HttpRequestConfig(ApiUrls.getPushTokenUrl(), false)
            if (isUnregister) {
                // 注销时同步通知服务器
                runBlocking {
                    val response: JsonHttpResponse =
                            JsonHttpClient.getInstance().postSuspend(httpRequestConfig, tokenJson)
                    AppLog.d2(THIS_FILE, "setTokenJson response:" + response.isSuccessful)
                }
            } else {
                // The normal report is asynchronous, and setToken returns before any callback
                // runs.
                JsonHttpClient.getInstance().request2(context, httpRequestConfig, tokenJson, null, object : ProcessNotifyInterface {
                    override fun onSuccess(content: String) {
                    }

                    override fun onFailure(statusCode: Int) {
                        if (isOnline) {
                            // Only while web is online, a failed report sets the shared flag to
                            // the opposite of what was sent: with isMobileMute true, mobileMute
                            // becomes false.
                            CoreConfig.Common.mobileMute = !isMobileMute
                        }
                    }

                    override fun onComplete(statusCode: Int, content: String?) {
                        AppLog.i2(THIS_FILE, "statusCode:$statusCode---content: $content")
                    }
                })
            }
            AppLog.d2(THIS_FILE, "setTokenJson end")
        } else {
            AppLog.i2(THIS_FILE, "setTokenJson:null")
        }
    }

    companion object {

        /**
         * Log tag used by every message in this class.
         */
        private val THIS_FILE = MsgPushManager::class.java.simpleName

        /**
         * Storage key for the token. Xiaomi, vivo, Honor and OPPO all share "mi_push_token";
         * Huawei uses "hw_push_token".
         */
        private var key: String = ""

        /**
         * Vendor label compared in setToken and registerPush; it stays null when no ROM check
         * matched.
         */
        private var pushType: String? = null

        /**
         * The first read loads SingletonInstance, whose init sets key and pushType.
         */
        @JvmStatic
        val instance: MsgPushManager
            get() = SingletonInstance.INSTANCE
    }

    /**
     * Writes the token under the current key to both stores that getMsgPushToken reads. It does
     * not check key, so on an unmatched device it writes under "".
     */
    fun cacheMsgPushToken(context: Context, token: String) {
        AppLog.d2(THIS_FILE, "cacheMsgPushToken TOKEN IS : $token")
        preferencesProviderWrapper.putToken(key, token)
        val mmkvPreferences = MmkvPreferences.getInstance(context)
        val editor = mmkvPreferences.edit()
        editor.putString(key, token)

    }

    /**
     * Registers with the Heytap SDK using the OPPO app key and secret. Only a code of 0 with a
     * non-null registerId is cached and reported; every other callback only logs.
     */
    fun getOppoRegid(context: Context) {
        val staticConfig = StaticConstantConfig
        HeytapPushManager.register(
                context,
                staticConfig.oppoAppKey,
                staticConfig.oppoAppSecret,
                object : ICallBackResultService {
                    override fun onRegister(code: Int, registerId: String?) {
                        if (code == 0) {
                            AppLog.d2(THIS_FILE, "注册成功, registerId:$registerId")
                            registerId?.let {
                                val msgPushManager = MsgPushManager.instance
                                msgPushManager.cacheMsgPushToken(context, it)
                                msgPushManager.pushRegisterSuccess(context, it)
                            }
                        } else {
                            AppLog.d2(THIS_FILE, "注册失败, code=$code,msg=$registerId")
                        }
                    }

                    override fun onUnRegister(code: Int) {
                        if (code == 0) {
                            AppLog.d2(THIS_FILE, "注销成功, code=$code")
                        } else {
                            AppLog.d2(THIS_FILE, "注销失败, code=$code")
                        }
                    }

                    override fun onGetPushStatus(code: Int, status: Int) {
                        if (code == 0 && status == 0) {
                            AppLog.d2(THIS_FILE, "Push状态正常, code=$code,status=$status")
                        } else {
                            AppLog.d2(THIS_FILE, "Push状态错误, code=$code,status=$status")
                        }
                    }

                    override fun onGetNotificationStatus(code: Int, status: Int) {
                        if (code == 0 && status == 0) {
                            AppLog.d2(THIS_FILE, "通知状态正常, code=$code,status=$status")
                        } else {
                            AppLog.d2(THIS_FILE, "通知状态错误, code=$code,status=$status")
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        AppLog.d2(THIS_FILE, "onError code : $code   message : $message")
                    }

                    override fun onSetPushTime(code: Int, content: String) {
                        AppLog.d2(THIS_FILE, "onSetPushTime code=$code,result:$content")
                    }
                })
    }

    /**
     * With isDelToken true the server gets an empty token; otherwise a cached token must exist.
     * Example: msgPushSetToken(true, true) calls setToken(context, "", true), which posts and
     * waits.
     */
    fun msgPushSetToken(isDelToken: Boolean, isUnregister: Boolean = false) {
        AppLog.d2(THIS_FILE, "msgPushSetToken isDelToken: $isDelToken")
        if (!deviceSupportMessagePush()) {
            AppLog.e2(THIS_FILE, "msg push not need push")
            return
        }
        var token = ""
        if (!isDelToken) {
            token = getMsgPushToken()
            if (TextUtils.isEmpty(token)) {
                AppLog.e2(THIS_FILE, "token is null")
                return
            }
        }
        AppLog.d2(THIS_FILE, "msgPushSetToken isDelToken token: $token")
        val context = MyApplication.getApp().getContext()
        setToken(context, token, isUnregister)
    }


    /**
     * Reports only when the active SIP profile is valid and login succeeded; otherwise the token
     * stays cached for a later msgPushSetToken(false).
     */
    fun pushRegisterSuccess(context: Context, token: String) {
        val profile = SipProfile.getActiveProfile()
        val loginStatus = ServiceProvider.getAccountManager().loginStatus
        if (profile.isValid && loginStatus == LoginStatus.SUCCESS) {
            setToken(context, token)
        } else {
            AppLog.e2(THIS_FILE, "accout not login")
        }
    }

    /**
     * INSTANCE is built before this init block runs, and the constructor does not read key, so
     * that order is harmless.
     */
    object SingletonInstance {
        val INSTANCE = MsgPushManager()

        init {
            AppLog.d2(THIS_FILE, "Build.BRAND is " + Build.BRAND + ", Build.MANUFACTURER is " + Build.MANUFACTURER)
            // The checks run in order, and the first match wins, so a device matching several ROM
            // checks gets the earlier vendor.
            if (RomHelper.getInstance().isXiaomi) {
                key = "mi_push_token"
                pushType = "MI"
            } else if (RomHelper.getInstance().isHuawei) {
                key = "hw_push_token"
                pushType = "HUAWEI"
            } else if (RomHelper.getInstance().isVivo) {
                key = "mi_push_token"
                pushType = "VIVO"
            } else if (RomHelper.getInstance().isHonor) {
                key = "mi_push_token"
                pushType = "HONOR"
            } else if (RomHelper.getInstance().isOppoOrOnePlus) {
                key = "mi_push_token"
                pushType = "OPPO"
            }
        }
    }

    /**
     * Vendor SDKs deliver their token through callbacks, so this returns before any token is
     * cached or reported.
     */
    fun registerPush(context: Context) {
        if (!deviceSupportMessagePush()) {
            return
        }
        AppLog.d2(THIS_FILE, "registerPush: $pushType")
        if ("MI" == pushType) {
            val miPushId = StaticConstantConfig.miPushID
            val miPushKey = StaticConstantConfig.miPushKey
            // For Xiaomi no token is cached or reported here; the regId read right after
            // registering is only logged.
            MiPushClient.registerPush(MyApplication.getApp().getContext(), miPushId, miPushKey)
            val regId = MiPushClient.getRegId(MyApplication.getApp().getContext())
            AppLog.d2(THIS_FILE, "regId:$regId")
        } else if ("HUAWEI" == pushType) {
            // getToken blocks, so it runs on the IO dispatcher. Only ApiException is caught; any
            // other exception escapes the coroutine.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val appId = StaticConstantConfig.hwPushId

                    // The token is requested for the Huawei app id with the "HCM" scope, and an
                    // empty result is ignored.
                    val token = HmsInstanceId.getInstance(MyApplication.getApp().context).getToken(appId, "HCM")
                    AppLog.i2(THIS_FILE, "get token: $token")
                    if (!TextUtils.isEmpty(token)) {
                        val msgPushManager = MsgPushManager.instance
                        msgPushManager.cacheMsgPushToken(context, token)
                        msgPushManager.pushRegisterSuccess(context, token)
                    }

                } catch (e: ApiException) {
                    AppLog.e2(THIS_FILE, "get token failed, $e")
                }
            }

        } else if ("VIVO" == pushType) {
            // initialize is called before turnOnPush; regId is read only when the callback code is
            // 0.
            PushClient.getInstance(context).initialize()
            PushClient.getInstance(context).turnOnPush { code ->
                AppLog.d2(THIS_FILE, "vivo turnOnPush $code")
                if (code == 0) {
                    val vivoRegId = PushClient.getInstance(context).regId
                    AppLog.d2(THIS_FILE, "vivo getRegId $vivoRegId")
                    if (!TextUtils.isEmpty(vivoRegId)) {
                        val msgPushManager = MsgPushManager.instance
                        msgPushManager.cacheMsgPushToken(context, vivoRegId)
                        msgPushManager.pushRegisterSuccess(context, vivoRegId)
                    }
                }
            }
        } else if ("OPPO" == pushType) {
            // The Heytap SDK is initialized before isSupportPush is checked and before
            // registering.
            HeytapPushManager.init(context, MyApplication.getApp().isConnected)
            AppLog.d2(THIS_FILE, "OPPO init")
            if (HeytapPushManager.isSupportPush(context)) {
                getOppoRegid(context)
            } else {
                AppLog.e2(THIS_FILE, "not support push")
            }
        } else if ("HONOR" == pushType) {
            // The Honor client is initialized before the token is requested; a null token is
            // logged and not cached.
            HonorPushClient.getInstance().init(context, true)
            HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String> {
                override fun onSuccess(pushToken: String?) {
                    pushToken?.let {
                        val msgPushManager = MsgPushManager.instance
                        msgPushManager.cacheMsgPushToken(context, it)
                        msgPushManager.pushRegisterSuccess(context, it)
                    } ?: kotlin.run {
                        AppLog.e2(THIS_FILE, "Honor Push token is null")
                    }
                }

                override fun onFailure(errorCode: Int, errorString: String) {
                    AppLog.e2(
                            THIS_FILE,
                            "Honor Push token get failure errorCode:$errorCode, errorString:$errorString"
                    )
                }
            })
        }
    }
}
