/*
 * Runs the app's launch screen: it shows a welcome image, fetches the home tab configuration once,
 * may ask for privacy policy consent, and then opens the main screen. The first onResume calls
 * prepareData, which calls downHomeConfig. Its callback, or the cached-config fallback in
 * fetchDataFailedPrompt, leads to checkShowPrivacyPolicy. From there doCheckPermission, doNext,
 * dispatchLauncher and gotoMainTabActivity run in order, and the last starts either EduWebActivity
 * or HomeActivity and then finishes. Launch state is kept in shared preferences ("home_tab",
 * first-launch and privacy flags) and in the process-wide appProcessLaunched flag.
 */
package com.prirora.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import com.daldaren.component.commonlib.api.appdata.Android
import com.daldaren.component.commonlib.api.appdata.AppConfigData
import com.daldaren.component.commonlib.api.appdata.ProductData
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.utils.ClockInUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.config.CoreConfig
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity
import com.prirora.R
import com.prirora.home.HomeActivity
import com.prirora.home.HomeConfig
import com.prirora.widgets.PrivacyPolicyAgreementDialog
import lib.chat.common.core.event.AppEvents
import app.util.AppLog
import app.util.DeviceUtils
import app.util.IdGenerator
import app.util.ServerConfig
import app.util.SettingsHelper
import com.daldaren.component.commonlib.utils.StaticConstantConfig
import app.util.ToastUtils2
import app.util.VersionUtils
import app.config3.ConfigManager
import app.config5.CommonConfig
import app.splash.SplashImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class LauncherUI : BasicAppComapctActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the launcher icon starts this activity on top of a task that already exists, it
        // finishes at once. The user then goes back to the existing task and the launch flow does
        // not run again.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        setContentView(R.layout.launcher)
        val showWelcomeImg = findViewById<ImageView>(R.id.img_welcome)
        // If the bitmap cannot be decoded, the failure is only logged and the image view keeps
        // whatever the layout gave it.
        try {
            val res = resources
            val b = HttpMessageUtils.getMaxDisplayBitmapFromDrawable(res, R.drawable.welcome_bg)
            showWelcomeImg.setImageBitmap(b)
        } catch (e: Exception) {
            AppLog.e2(THIS_FILE, "welcome image show error $e")
        }
        val widthpixels = DeviceUtils.getScreenWidth()
        val heightpixels = DeviceUtils.getScreenHeight()
        AppLog.d2(THIS_FILE, "widthPixels： $widthpixels, heightPixels： $heightpixels")
        // uiType is only ever set to padId here and is never reset, so a phone keeps whatever
        // value IdGenerator already holds.
        if (DeviceUtils.isPad(this)) {
            AppLog.d2(THIS_FILE, "this device is pad")
            IdGenerator.uiType = IdGenerator.padId
        }
    }

    override fun onResume() {
        super.onResume()
        AppLog.i2(THIS_FILE, "onresume")
        // This makes the config fetch run once per activity instance, not on every return to the
        // foreground.
        if (firstResume) {
            firstResume = false
            prepareData()
        }
        // The flag is set when the dialog was built while the app was in the background. It is
        // cleared before show so the dialog is shown only once.
        if (needShowPPA) {
            needShowPPA = false
            privacyPolicyAgreementDialog?.show(supportFragmentManager, LauncherUI::class.java.simpleName)
        }
    }

    private fun prepareData() {
        // 获取首页Tab配置
        downHomeConfig()
    }

    private fun doCheckPermission() {
        // This reads the first-launch flag before gotoMainTabActivity writes false to it, so the
        // field keeps this launch's value.
        firstLaunchAfterInstall = SettingsHelper.getInstance(this, CommonConfig.BasicPrefs).getBoolean(CommonConfig.BasicPrefs.APP_IS_FIRST_LAUNCH)
        // Only below Android 8.0, and only on the first launch, a new UUID is generated and saved
        // as the device ID.
        if (firstLaunchAfterInstall && !VersionUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            // Android 8.0以下的版本首次启动时重新生成设备ID
            val localDeviceId = HttpMessageUtils.generateUuid()
            SettingsHelper.getInstance(this, CommonConfig.BasicPrefs).putString(CommonConfig.BasicPrefs.APP_DEVICE_ID, localDeviceId)
        }
        doNext()
    }

    private fun doNext() {
        dispatchLauncher()
    }

    private fun adjustSysNotifyPermission() {
        val n = NotificationManagerCompat.from(this)
        // True when the user has turned off notifications for the app.
        val hasForbidden = !n.areNotificationsEnabled()
        SettingsHelper.getInstance(this, CommonConfig.ImPrefs).putBoolean(CommonConfig.ImPrefs.NOTIFY_HAS_FORBIDDENED, hasForbidden)
    }

    private fun downHomeConfig() {
        // The wait dialog is hidden later by checkShowPrivacyPolicy or by fetchDataFailedPrompt.
        showDelayWaitDialog()
        // The attendance rule is requested on the IO dispatcher alongside the tab fetch, and the
        // launch flow never waits for it.
        GlobalScope.launch (Dispatchers.IO) {
            ClockInUtils.getAttendanceRule()
        }

        HomeConfig.fetchTabsData(this, object : AsyncTaskMgr.ConsumerCallback<ProductData>() {
            override fun onReceived(t: ProductData?) {
                if (t == null) {
                    fetchDataFailedPrompt(R.string.fetching_data_failed)
                } else {
                    // Writing false records that the tab config was fetched successfully at least
                    // once, which lets later failures fall back to the cached config.
                    SettingsHelper.getInstance(this@LauncherUI).putBoolean("home_tab", false)
                    checkShowPrivacyPolicy(t)
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                fetchDataFailedPrompt(R.string.fetching_data_failed)
            }
        })
    }

    private fun fetchDataFailedPrompt(@StringRes promptResId: Int) {
        // The default is true, so before any successful fetch a failure just shows the prompt and
        // finishes. For example, on a first install with no network, flag is true and the activity
        // closes with fetching_data_failed.
        val flag: Boolean = SettingsHelper.getInstance(this).getBoolean("home_tab", true)
        if (flag) {
            hideDelayWaitDialog()
            finishCurrentActivity(promptResId)
        } else {
            // Unconfined runs the cache read on the calling thread until it first suspends, and
            // withContext moves the dialog and navigation calls back to the main thread.
            GlobalScope.launch (Dispatchers.Unconfined) {
                // 从缓存读取首页配置
                val result = ConfigManager.getInstance().queryVersion("home_tab")
                val data = HomeConfig.parseConfig(result?.content)

                // 切换回主线程更新UI
                withContext(Dispatchers.Main) {
                    hideDelayWaitDialog()
                    // Cached data that is missing gives the original prompt. Data with isUseable
                    // false closes the app with app_not_useable, and any other data continues to
                    // the privacy check.
                    if (data == null) {
                        finishCurrentActivity(promptResId)
                    } else if (!data.isUseable) {
                        finishCurrentActivity(R.string.app_not_useable)
                    } else {
                        checkShowPrivacyPolicy(data)
                    }
                }
            }

        }
    }

    private fun finishCurrentActivity(promptResId: Int) {
        ToastUtils2.show(this, promptResId, 0)
        finish()
    }

    private fun dispatchLauncher() {
        GlobalScope.launch(Dispatchers.Unconfined) {
            // appProcessLaunched lives in the companion object, so only the first dispatch in a
            // process waits WELCOME_TIME (500 ms). Later launches in the same process go straight
            // on.
            if (!appProcessLaunched) {
                appProcessLaunched = true
                // 延迟操作
                delay(WELCOME_TIME)
            }
            gotoMainTabActivity()
        }
    }

    private fun gotoMainTabActivity() {
        val url: String? = StaticConstantConfig.getMainPageUrl()
        var activity: Intent
        // An empty configured URL is turned into null. Only a non-empty URL opens the web page as
        // the main screen, and any other value opens HomeActivity.
        val main_page_url = if (TextUtils.isEmpty(url)) null else url
        if (!TextUtils.isEmpty(main_page_url)) {
            AppLog.d2(THIS_FILE, "app 配置了首页链接:$main_page_url")
            // 跳转教育网页作为首页
            activity = Intent(this, EduWebActivity::class.java)
            activity.putExtra("key_url", main_page_url)
            activity.putExtra("needToolbar", false) // 不需要原生标题栏
            activity.putExtra("is_main_page", true)
            activity.putExtra("grant", true)
        } else {
            activity = Intent(this, HomeActivity::class.java)
        }
        // The stored flag is cleared here, but the branch below tests firstLaunchAfterInstall,
        // which was read earlier in doCheckPermission.
        SettingsHelper.getInstance(this, CommonConfig.BasicPrefs).putBoolean(CommonConfig.BasicPrefs.APP_IS_FIRST_LAUNCH, false)

        if (firstLaunchAfterInstall) {
            adjustSysNotifyPermission()
            if (ServerConfig.firstSettingScreen && SplashImageLoader.getInstance().shouldShowSplash(this)) {
                val splashIntent = Intent(this, SplashActivity::class.java)
                // startActivities puts the last intent on top, so the splash screen shows first
                // and the main screen sits below it in the back stack.
                startActivities(arrayOf<Intent>(activity, splashIntent))
                finish()
                return
            }
        }
        startActivity(activity)
        finish()
    }

    /**
     * A new dialog is assigned each time checkShowPrivacyPolicy finds both policy texts, and
     * onResume shows whichever one is held.
     */
    var privacyPolicyAgreementDialog: PrivacyPolicyAgreementDialog? = null
    private var needShowPPA = false

    /**
     * 根据隐私政策协议配置显示隐私政策协议对话框
     *
     * @param productData
     */
    fun checkShowPrivacyPolicy(productData: ProductData) {
        hideDelayWaitDialog()
        // True means consent has not been recorded yet, and updateShowPrivacyPolic sets it to
        // false.
        val isShowPP = SettingsHelper.getInstance(this, CommonConfig.BasicPrefs).getBoolean(CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC)
        if (isShowPP) {
            val appConfig: AppConfigData? = productData.appConfig
            val android: Android? = appConfig?.global?.android
            if (android != null) {
                // Both policy values must be non-empty. If they are not, consent is marked as
                // given without any dialog and the launch continues below.
                if (!TextUtils.isEmpty(android.privacyPolicy) && !TextUtils.isEmpty(android.servicePolicy)) {
                    val privacyPolicy: String = android.privacyPolicy!!
                    val servicePolicy: String = android.servicePolicy!!
                    privacyPolicyAgreementDialog = PrivacyPolicyAgreementDialog(privacyPolicy, servicePolicy)
                    if (privacyPolicyAgreementDialog!!.isAdded()) { // 当前隐私协议对话框已添加
                        return
                    }
                    privacyPolicyAgreementDialog?.setOnAgreeListener(object : PrivacyPolicyAgreementDialog.OnAgreeListener {
                        // Agreeing dismisses the dialog, records consent and continues the launch.
                        // Rejecting only finishes the activity, so consent is asked again on the
                        // next launch.
                        override fun onAgree() {
                            privacyPolicyAgreementDialog?.dismiss()
                            updateShowPrivacyPolic()
                            doCheckPermission()
                        }

                    })
                    privacyPolicyAgreementDialog?.setOnRejectListener(object : PrivacyPolicyAgreementDialog.OnRejectListener {
                        override fun onReject() {
                            finish()
                        }
                    })
                    // When the app is in the background, showing is put off to the next onResume
                    // through needShowPPA.
                    if (CoreConfig.Common.appIsForeground) {
                        privacyPolicyAgreementDialog?.show(supportFragmentManager, LauncherUI::class.java.simpleName)
                    } else {
                        needShowPPA = true
                    }
                    return
                }
            }
            // This is reached when the global android config is missing or either policy value is
            // empty.
            updateShowPrivacyPolic()
            doCheckPermission()
        } else {
            doCheckPermission()
        }
    }

    /**
     * 更新隐私政策协议状态
     */
     fun updateShowPrivacyPolic() {
        // Saves that consent is done and posts EventConsentFirst on the default EventBus for any
        // subscribers.
        SettingsHelper.getInstance(this, CommonConfig.BasicPrefs).putBoolean(CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC, false)
        EventBus.getDefault().post(AppEvents.EventConsentFirst())
    }

    /**
     * Stays true until doCheckPermission copies the stored first-launch flag into it.
     */
    private var firstLaunchAfterInstall = true
    private var firstResume = true
    internal var permissionSize = 0

    // 标记App 启动标示位
    companion object {
        /**
         * Shared by every LauncherUI instance in the process, so the welcome delay happens only
         * once until the process is restarted.
         */
        private var appProcessLaunched = false
        private val THIS_FILE = "LauncherUI"
        private val WELCOME_TIME = 500L
    }


}
