/*
 * Central settings holder for the SIP/IM client, grouping preference keys, default values and
 * typed accessors into nested objects. Each accessor reads or writes through one of four stores:
 * KVCrossProcessDbMgr, MmkvKvStore, MmkvPreferences or SettingsHelper, all obtained from the
 * application context on every call. The same key is never mirrored between stores, so a value
 * written through one accessor is visible only to readers of that store. VoipProxy keeps a current
 * and a previous proxy and asks the account manager to log in again when the effective proxy
 * changes.
 */
package com.daldaren.yuntongxun.sdk.config

import android.content.Context
import android.text.TextUtils
import app.commonlib.message.ViewStates
import app.config5.SpKeyConfig
import app.common.util.ServiceProvider
import com.daldaren.component.commonlib.kvstore.MmkvKvStore
import app.sip.SipEncryptor
import app.util.AppInfo
import app.util.AppLog
import app.util.JsonUtils
import app.util.SettingsHelper
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.WebNativeBean
import com.daldaren.component.commonlib.api.appdata.ConversationListConfig
import com.daldaren.component.commonlib.manager.IMPluginManager
import com.daldaren.component.commonlib.managerimpl.KVCrossProcessDbMgr
import com.daldaren.component.commonlib.sipapi.SipProfile
import storage.prefs.MmkvPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class CoreConfig {

    companion object {
        /**
         * Default string preference values keyed by preference name; numeric settings such as the
         * keep-alive intervals (180 on Wi-Fi, 120 on mobile) are kept as strings. The map is a
         * mutable public HashMap filled by an anonymous subclass's init block, so callers can
         * change these defaults at runtime.
         */
        @JvmStatic
        val STRING_PREFS: HashMap<String, String> = object : HashMap<String, String>() {
            init {
                put("log_level", "3")
                put("stun_server", "")
                put("tls_keep_alive_interval_wifi", "180")
                put("tls_keep_alive_interval_mobile", "120")
            }
        }

        /**
         * Default boolean preference values, built the same way as STRING_PREFS.
         */
        @JvmStatic
        val BOOLEAN_PREFS: HashMap<String, Boolean> = object : HashMap<String, Boolean>() {
            init {
                put("keep_awake_incall", java.lang.Boolean.FALSE)
                put("lock_wifi", java.lang.Boolean.TRUE)
                put("lock_wifi_perfs", java.lang.Boolean.FALSE)
                put("use_soft_volume", java.lang.Boolean.FALSE)
                put("use_routing_api", java.lang.Boolean.FALSE)
                put("use_mode_api", java.lang.Boolean.FALSE)
                put("set_audio_generate_tone", java.lang.Boolean.TRUE)
                put("use_sgs_call_hack", java.lang.Boolean.TRUE)
                put("use_webrtc_hack", java.lang.Boolean.FALSE)
                put("do_focus_audio", java.lang.Boolean.TRUE)
                put("integrate_with_native_music", java.lang.Boolean.FALSE)
                put("auto_connect_bluetooth", java.lang.Boolean.FALSE)
                put("auto_connect_speaker", java.lang.Boolean.FALSE)
                put("auto_detect_speaker", java.lang.Boolean.FALSE)
                put("codecs_per_bandwidth", java.lang.Boolean.TRUE)
                put("restart_aud_on_routing_change", java.lang.Boolean.FALSE)
                put("setup_audio_before_init", java.lang.Boolean.TRUE)
                put("invert_proximity_sensor", java.lang.Boolean.FALSE)
                put("use_partial_wake_lock", java.lang.Boolean.FALSE)
                put("integrate_with_native_calllogs", java.lang.Boolean.FALSE)
                put("integrate_with_native_dialer", java.lang.Boolean.FALSE)
                put("integrate_tel_privileged", java.lang.Boolean.FALSE)
                put("use_alternate_unlocker", java.lang.Boolean.FALSE)
                put("log_use_direct_file", java.lang.Boolean.FALSE)
                put("support_multiple_calls", java.lang.Boolean.TRUE)
            }
        }

        /**
         * Default float preference values, for example 1.2 for the microphone and speaker levels
         * and 1 for their Bluetooth counterparts.
         */
        @JvmStatic
        val FLOAT_PREFS: HashMap<String, Float> = object : HashMap<String, Float>() {
            init {
                put("snd_mic_level", 1.2f)
                put("snd_speaker_level", 1.2f)
                put("snd_bt_mic_level", 1f)
                put("snd_bt_speaker_level", 1f)
                put("snd_stream_level", 8f)
            }
        }

        /**
         * Starts empty; no long defaults are registered here.
         */
        @JvmStatic
        val LONG_PREFS: HashMap<String, Long> = HashMap()
    }


    /**
     * Key names for the initial connection settings, grouped under the preference file named by
     * getSpName.
     */
    object Init : SpKeyConfig {
        @JvmField
        val USE_HTTPS = "use_https"

        @JvmField
        val HTTP_SERVER = "http_server"

        @JvmField
        val ACCOUNT_SERVER = "account_server"

        override fun getSpName(): String {
            return "core_init_preferences"
        }
    }


    object SetupStatus {
        val HAS_ALREADY_SETUP = "has_already_setup"

        /**
         * Read with a blocking call that yields false when the flag was never stored, so a fresh
         * install reports not yet set up.
         */
        @JvmStatic
        var isAppSetup: Boolean
            get() = KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                .getBooleanBlock(HAS_ALREADY_SETUP, false)
            set(value) {
                KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                    .setBooleanBlock(HAS_ALREADY_SETUP, value)
            }
    }


    object Common {

        val APP_IS_FOREGROUND = "app_is_foreground"

        /**
         * Shared through the cross-process store so other processes see the same foreground flag;
         * the read passes no explicit default.
         */
        @JvmStatic
        var appIsForeground: Boolean
            get() = KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                .getBooleanBlock(APP_IS_FOREGROUND)
            set(value) {
                KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                    .setBooleanBlock(APP_IS_FOREGROUND, value)
            }

        @JvmStatic
        var isAutoRecorderCall: Boolean
            get() = KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context).getBooleanBlock("auto_record_calls", false)
            set(value) {
                // The write is launched on the IO dispatcher and the setter returns before it
                // completes, so a read made right after may still see the previous value.
                GlobalScope.launch(Dispatchers.IO) {
                    KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                        .setBoolean("auto_record_calls", value)
                }
            }

        /** Whether a failed SIP registration (other than 401) is tried again after 2 s. */
        @JvmStatic
        val isAutoReRegister: Boolean
            get() = KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                .getBooleanBlock("auto_re_register", true)

        /**
         * The key is prefixed with the package name and lives in the MMKV store, not in the
         * cross-process store used by most neighbours.
         */
        val MOBILE_MUTE = AppInfo.getPackageName() + ".mobile_mute"

        @JvmStatic
        var mobileMute: Boolean
            get() = MmkvKvStore.factory
                .obtain(MyApplication.getApp().context)
                .getBoolean2(MOBILE_MUTE, false)
            set(value) {
                MmkvKvStore.factory
                    .obtain(MyApplication.getApp().context)
                    .setBoolean(MOBILE_MUTE, value)
            }

        /**
         * Prefix only; the full key appends the current account username, e.g.
         * "show_contact_indicator_u1", so each account keeps its own flag.
         */
        val SHOW_CONTACT_INDICATOR = "show_contact_indicator_"

        /**
         * 是否开启新朋友通知
         * 绑定了用户的用法
         */
        @JvmStatic
        fun getNewFriendRequest(): Boolean {
            // Recomputed on every call, so after switching accounts the flag of the new account is
            // read, defaulting to false.
            var userUnique = SipProfile.getCurrentAccountUsername()
            val hasNewFriendRequest = MmkvKvStore.factory
                .obtain(MyApplication.getApp().context)
                .getBoolean2(SHOW_CONTACT_INDICATOR + userUnique, false)
            AppLog.d2("IMAccountStatusObserver", "getNewFriendRequest: $hasNewFriendRequest")
            return hasNewFriendRequest
        }

        @JvmStatic
        fun setNewFriendRequest(newFriend: Boolean) {
            AppLog.d2("IMAccountStatusObserver", "setNewFriendRequest: $newFriend")
            val userUnique = SipProfile.getCurrentAccountUsername()
            MmkvKvStore.factory
                .obtain(MyApplication.getApp().context)
                .setBoolean(SHOW_CONTACT_INDICATOR + userUnique, newFriend)
            // Posted after the value is stored, so subscribers that read getNewFriendRequest in
            // response see the new value.
            EventBus.getDefault().post(ViewStates.NewFriendFlag(newFriend))
        }


        val USE_CIRCLE_HEADER = "use_circle_header"

        @JvmStatic
        var isUseCircleHeader: Boolean
            get() =
                KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                    .getBooleanBlock(USE_CIRCLE_HEADER)
            set(value) {
                // Like isAutoRecorderCall, the write runs asynchronously on the IO dispatcher.
                GlobalScope.launch(Dispatchers.IO) {
                    KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                        .setBoolean(USE_CIRCLE_HEADER, value)
                }
            }


        /**
         * Backed by MmkvPreferences under the web-online action name, defaulting to false.
         */
        @JvmStatic
        var webOnline: Boolean
            get() = MmkvPreferences.getInstance(MyApplication.getApp().context)
                .getBoolean(WebNativeBean.ACTION_WEBONLINE, false)
            set(value) {
                MmkvPreferences.getInstance(MyApplication.getApp().context)
                    .edit()
                    .putBoolean(WebNativeBean.ACTION_WEBONLINE, value)
            }

        /**
         * The three allowed values for the VIDEO_AUTO_DOWNLOAD setting; nothing in this object
         * reads or writes that setting.
         */
        @JvmField
        val VIDEO_AUTO_DOWNLOAD_NEVER = "never"

        @JvmField
        val VIDEO_AUTO_DOWNLOAD_ONLY_WIFI = "only_wifi"

        @JvmField
        val VIDEO_AUTO_DOWNLOAD_WIFI_OR_34G = "wifi_or_34g"

        val VIDEO_AUTO_DOWNLOAD = "auto_download_video_type"

    }

    object AppPageConfig {
        /**
         * Looks up the page configuration for the router path, parses its content as
         * ConversationListConfig and returns its badgeLeft flag. A null path, missing page data or
         * a null parse result all give false.
         */
        @JvmStatic
        fun isBadgeLeft(routerPath: String?): Boolean {
            if (routerPath != null) {
                val pageConfig = MyApplication.getApp().appPages?.pageConfig
                if (pageConfig != null) {
                    val useCommonUiConfig: ConversationListConfig? =
                        JsonUtils.fromJson(
                            pageConfig[routerPath]?.content,
                            ConversationListConfig::class.java
                        )
                    if (useCommonUiConfig != null) {
                        return useCommonUiConfig.badgeLeft
                    }
                }
            }
            return false
        }


        @JvmStatic
        fun isShowLastAvatar(): Boolean {
            // Null when the app pages, the login page or the field itself is absent; every such
            // case falls back to true.
            var showLastAvatar = MyApplication.getApp().appPages?.loginPage?.showLastAvatar
            if (showLastAvatar == null) {
                showLastAvatar = true
            }
            return showLastAvatar
        }
    }

    object AppGlobalConfig {
        /**
         * mcs://=======   我们自定义的appkey
         */
        val KEY_MCS = "mcs://"

        /**
         * Returns true for any non-empty string starting with the custom prefix, and false
         * otherwise. As a side effect it stores the product id and may set the plugin code.
         */
        @JvmStatic
        fun isMcs(context: Context, data: String?): Boolean {
            if (data != null && !TextUtils.isEmpty(data)) {
                if (data.startsWith(KEY_MCS)) {//检测到是如果是自己的二维码，
                    val mcs = data.substring(KEY_MCS.length, data.length)
                    val output = SipEncryptor.decrypt(mcs)
                    AppLog.d2("IMAccountStatusObserver", "scan product code: $output")
                    // Decrypted text is split on colons. For "p1:c2", the product id becomes "p1"
                    // and the plugin code becomes "c2"; any further parts are ignored.
                    val properties = output.split(":").toTypedArray()
                    // split always returns at least one element, so the product id is always
                    // overwritten, with the whole decrypted text when it contains no colon.
                    if (properties.size > 0) {
                        productId = properties[0]
                    }
                    if (properties.size > 1) {
                        IMPluginManager.getInstance(context)
                            .setPluginCode(properties[1])
                    }
                    return true
                } else {
                    return false
                }
            } else {
                return false
            }
        }


        /**
         * Stored through SettingsHelper; a stored -1 is reported as 0, and any other value is
         * returned unchanged.
         */
        var sensitiveWordId: Int
            @JvmStatic
            get() {
                val key = SettingsHelper.getInstance(MyApplication.getApp().context,
                    CommonConfig.Basic
                )
                    .getInt(CommonConfig.Basic.KEY_SENSITIVE_WORK_ID)
                return if (key == -1) {
                    0
                } else key
            }
            set(id) {
                SettingsHelper.getInstance(MyApplication.getApp().context,
                    CommonConfig.Basic
                )
                    .putInt(CommonConfig.Basic.KEY_SENSITIVE_WORK_ID, id)
            }
        /**
         * Read and written as a plain string through SettingsHelper. isMcs also assigns it when a
         * prefixed code is scanned.
         */
        var productId:String
            @JvmStatic
            get() {
                val key = SettingsHelper.getInstance(MyApplication.getApp().context,
                    CommonConfig.Basic
                )
                    .getString(CommonConfig.Basic.KEY_PRODUCT_ID)
                return key
            }
            set(productId) {
                SettingsHelper.getInstance(MyApplication.getApp().context,
                    CommonConfig.Basic
                )
                    .putString(CommonConfig.Basic.KEY_PRODUCT_ID, productId)
            }

    }


    /**
     * Tracks the SIP proxy in the cross-process store under two keys: the current one and the last
     * value kept for comparison.
     */
    object VoipProxy {
        private val NEW_PROXY = "proxy"
        private val OLD_PROXY = "old_proxy"

        val TAG = VoipProxy.javaClass.simpleName

        // Stores the current proxy as the old one; the argument is only logged
        @JvmStatic
        private var oldProxy: String
            get() = KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                .getStringBlock(OLD_PROXY)
            set(value) {
                KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context).setStringBlock(OLD_PROXY, proxy)
                AppLog.d2(TAG, "oldProxy:$value")
            }

        @JvmStatic
        var proxy: String
            get() = KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context)
                .getStringBlock(NEW_PROXY)
            set(value) {
                // The outgoing proxy is saved as the old one only when it is non-empty. After
                // switching from a proxy to an empty one, the next change compares against an
                // empty old value.
                if (!TextUtils.isEmpty(proxy)) {
                    oldProxy = proxy
                }
                KVCrossProcessDbMgr.getInstance(MyApplication.getApp().context).setStringBlock(NEW_PROXY, value)
                AppLog.d2(TAG, "newProxy:$value")
                // The new value is already stored at this point, so isProxyChanged compares it
                // with the saved old proxy. For example, going from "a" to "b" saves "a" as old,
                // writes "b" and then triggers a relogin; setting "a" again over "a" triggers
                // none.
                if (isProxyChanged(value)) {
                    ServiceProvider.getAccountManager().relogin(null)
                }
            }

        /**
         * Reports a change when exactly one of old and new is empty, or when both are non-empty
         * and differ. Two empty values count as unchanged.
         */
        private fun isProxyChanged(newProxy: String): Boolean {
            var notify = false
            if (TextUtils.isEmpty(oldProxy) && !TextUtils.isEmpty(newProxy)) {
                notify = true
            }
            if (TextUtils.isEmpty(newProxy) && !TextUtils.isEmpty(oldProxy)) {
                notify = true
            }
            if (!TextUtils.isEmpty(oldProxy) && !TextUtils.isEmpty(newProxy)) {
                if (newProxy != oldProxy) {
                    notify = true
                }
            }

            AppLog.d2(TAG, "checkProxy oldProxy: $oldProxy newProxy: $newProxy")
            if (notify) {
                AppLog.d2(TAG, "checkProxy logout and then re-login")
                // Because the setter of oldProxy stores the current proxy, which the caller has
                // already set to newProxy, old and new match afterwards and a repeat of the same
                // value reports no change.
                oldProxy = newProxy
            }
            return notify
        }
    }
}
