/*
 * Runs the account lifecycle: login, logout, account close, re-registration and login-listener
 * bookkeeping. login does its cheap checks on the calling thread, then does the network work on an
 * IO coroutine. On success it stores the profile, user data and session token. It then either
 * reports success directly or fetches a SIP token and asks for registration. Registration and
 * unregistration are requested by sending broadcast intents. Results reach callers through a
 * broadcast receiver and an account-status observer, which are kept in two maps keyed by listener
 * so that unRegisterOnLoginStateListener can undo both. One shared instance lives in the companion
 * object.
 */
package com.daldaren.component.commonlib.manager.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.Oauth2Login
import com.daldaren.component.commonlib.api.StringResponseBean
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import app.cache.manager.AccountDbUtils
import app.commonlib.codec.ContactActionUtil
import com.daldaren.component.commonlib.componentservice.DraviNoService
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.db.room.entity.UserProfile
import com.daldaren.component.commonlib.manager.AccountMgr
import com.daldaren.component.commonlib.manager.IMPluginManager
import com.daldaren.component.commonlib.manager.LoginStatus
import com.daldaren.component.commonlib.manager.SessionManager
import app.ipc.callback.LoginCallback as OnLoginStateListener
import app.chat.socket.MineManager
import com.daldaren.component.commonlib.sharedprovider.MemoryProviderWrapper
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.sipapi.SipProfileState
import app.util.AppConstants
import app.util.AppLog
import app.util.AppWidgetUtils
import app.util.JsonUtils
import app.util.Md5Utils
import app.util.SettingsHelper
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.config5.CommonConfig
import f.q.p.a.account.AccountStatusChangeLisener
import f.q.p.a.account.AccountStatusContentObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

class AccountMgrImpl : AccountMgr {
    /**
     * Maps each listener to the receiver instance registered for it, so that
     * unRegisterOnLoginStateListener can pass that exact receiver back to unregisterReceiver.
     */
    var loginStateReceiverHashMap: ConcurrentHashMap<OnLoginStateListener, LoginStatusReceiver> =
        ConcurrentHashMap()
    /**
     * Maps each listener to its status observer, so the same observer object can later be removed
     * from AccountStatusContentObserver.
     */
    var accountStatusHashMap: ConcurrentHashMap<OnLoginStateListener, AccountStatusChangeLisener> =
        ConcurrentHashMap()

    /**
     * Holds no state of its own; every read is delegated to the current SipProfileState.
     */
    override val loginStatus: LoginStatus
        get() = SipProfileState.getSipProfileState().loginStatus

    fun getProvider(): MemoryProviderWrapper =
        MemoryProviderWrapper.getProvider(MyApplication.getApp().context)

    /**
     * The steps run in this order: mark the web session offline, deactivate the stored account,
     * broadcast unregister, tell the main process to clear its data, clear the in-memory values,
     * then refresh the widgets. Unlike logout, it leaves the Room tables in place.
     */
    override fun closeAccount() {
        val applicationContext = MyApplication.getApp().context
        HttpMessageUtils.webOffline(applicationContext, true)
        AccountDbUtils.deactivateAccount(applicationContext)
        unregisterAccounts()
        broadcastClearData()
        MemoryProviderWrapper.getProvider(applicationContext).edit().clear()
        updateAppWidget(applicationContext)
    }

    /** Another process closed the account: this process drops its in-memory account values. */
    fun clearAccountData() {
        getProvider().edit().clear()
    }

    /**
     * A null profile skips the save but still sends the register broadcast, so the stored profile
     * is registered again.
     */
    override fun modify(sipProfile: SipProfile?) {
        if (sipProfile != null) {
            AccountDbUtils.saveProfile(MyApplication.getApp().context, sipProfile)
        }
        registerAccount()
    }

    override fun login(
        context: Context,
        userName: String,
        passWord: String,
        registerOnLoginStateListener: OnLoginStateListener?
    ) {
        // An existing valid login is reported as success straight away, and the stored account is
        // left untouched.
        if (hasLogin(context)) {
            AppLog.e2(THIS_FILE, "please logout first and then login")
            registerOnLoginStateListener?.LoginSuccess()
            return
        }
        // The stored account is cleared before the network and server checks, so a login that
        // fails those checks leaves no account behind.
        AccountDbUtils.clearAccount(context)
        if (!SettingsHelper.getInstance(MyApplication.getApp().context).isNetworkAvailable()) {
            registerOnLoginStateListener?.LoginFailure(LoginStatus.NETWORK_ERROR)
            AppLog.e2(THIS_FILE, "login failed network error")
            return
        }
        if (TextUtils.isEmpty(AppConstants.getAccountServer())) {
            registerOnLoginStateListener?.LoginFailure(LoginStatus.FORBIDDEN)
            AppLog.e2(THIS_FILE, "login failed account server is null or invalid please check")
            return
        }
        // Only the MD5 hash goes into the profile; the plain password is still read below for its
        // length check.
        val md5Password: String = Md5Utils.md5(passWord)
        val profile = SipProfile.createProfile(userName, md5Password)
        AppLog.d2(THIS_FILE, "handleLogin username=" + profile.username)
        // The failure callbacks on this path and the direct success callback are switched to the
        // Main dispatcher. The callbacks inside getToken2Register run on the IO dispatcher
        // instead.
        GlobalScope.launch(Dispatchers.IO) {
            // With the plugin disabled, only the register broadcast is sent, and the listener is
            // not called from here.
            if (!IMPluginManager.getInstance(context).isEnabled()) {
                registerAccount()
                return@launch
            }
            val loginOwnProfile = MineManager.getInstance().getLoginOwnProfile(profile)
            // An unauthorized response maps to INVALID_USER_OR_PASSWORD; any other unsuccessful
            // response maps to NETWORK_ERROR.
            if (!loginOwnProfile.isSuccessful) {
                withContext(Dispatchers.Main) {
                    if (loginOwnProfile.isUnauthorized) {
                        registerOnLoginStateListener?.LoginFailure(LoginStatus.INVALID_USER_OR_PASSWORD)
                        AppLog.e2(THIS_FILE, "login failed username or password is invalid")
                    } else {
                        registerOnLoginStateListener?.LoginFailure(LoginStatus.NETWORK_ERROR)
                        AppLog.e2(THIS_FILE, "login failed unknown reason")
                    }
                }
            } else {
                val result = Oauth2Login.parseJsonToResponse(loginOwnProfile.json)
                result.username = ContactActionUtil.normalizeName(result!!.username)
                // A non-empty normalized server name replaces the profile's username, so later
                // token and register steps use the server's form of the name.
                if (!TextUtils.isEmpty(result!!.username)) {
                    profile.updateUserName(result!!.username)
                }
                val provider =
                    SettingsHelper.getInstance(context, CommonConfig.UserInfoPrefs.PREFS_NAME)
                provider.putValue(
                    CommonConfig.UserInfoPrefs.CONTACTS_IS_INTERNALORG,
                    result!!.internalOrg
                )

                // The lookup uses the server name when it is present. For example, if the server
                // returns an empty name, the name the user typed is used instead.
                val userprofile = UserProfile.getUserProfileById(
                    if (TextUtils.isEmpty(result!!.username)) userName else result!!.username
                )
                userprofile!!.cnname = result!!.cnname
                userprofile!!.headUrl = result!!.headUrl
                userprofile!!.save()
                EduContacts.saveUserProfile(context, userprofile)
                // The token is reset before the update, so the stored token comes only from this
                // login response.
                SessionManager.instance.resetToken()
                SessionManager.instance.updateToken(loginOwnProfile)
                // A password of at most six characters, such as "123456", reports success here
                // without fetching a SIP token or sending a register broadcast. A password of
                // seven or more characters continues to getToken2Register.
                if (passWord.length <= 6 ) {
                    withContext(Dispatchers.Main) {
                        registerOnLoginStateListener?.LoginSuccess()
                    }
                    return@launch
                }
                getToken2Register(profile, registerOnLoginStateListener)
            }
        }
    }

    /**
     * Fetches the SIP token and parses it as a StringResponseBean, whose data becomes the profile
     * token before the register broadcast. If parsing gives null, nothing is sent and the listener
     * is not called. A failed request reports UNAUTHORIZED.
     */
    private suspend fun getToken2Register(
        sipProfile: SipProfile,
        registerOnLoginStateListener: OnLoginStateListener?
    ) {
        val result = MineManager.getInstance().getSipToken()
        if (result.isSuccessful) {
            val bean = JsonUtils.fromJson(result.json, StringResponseBean::class.java)
            if (bean != null) {
                sipProfile.updateToken(bean.data as String?)
                registerAccount()
            }
        } else {
            registerOnLoginStateListener?.LoginFailure(LoginStatus.UNAUTHORIZED)
            AppLog.e2(THIS_FILE, "login failed username or password is invalid")
        }
    }

    /**
     * Clears the activities, broadcasts ACTION_EXIT, then kills this process, so nothing after
     * killProcess runs.
     */
    override fun exit(activity: BasicAppComapctActivity) {
        activity.clearAllSherlockFragmentActivities()
        MyApplication.getApp().context.sendBroadcast(Intent(SipManager.ACTION_EXIT))
        Process.killProcess(Process.myPid())
    }

    /**
     * Clears every Room table first, then follows the same steps as closeAccount except the widget
     * refresh.
     */
    override fun logout() {
        val applicationContext = MyApplication.getApp().context
        MyApplication.getApp().roomDatabase.clearAllTables()
        HttpMessageUtils.webOffline(applicationContext, true)
        AccountDbUtils.deactivateAccount(applicationContext)
        unregisterAccounts()
        broadcastClearData()
        val sp = MemoryProviderWrapper.getProvider(applicationContext)
        sp.edit().clear()
    }

    /**
     * Each map is handled on its own, so a listener found in only one map still has that
     * registration undone. Entries are removed only after the system-side unregister call.
     */
    override fun unRegisterOnLoginStateListener(onLoginStateListener: OnLoginStateListener) {
        AppLog.d2(THIS_FILE, "unRegisterOnLoginStateListener")
        var receiver: AccountStatusChangeLisener? = accountStatusHashMap.get(onLoginStateListener)
        if (receiver != null) {
            AccountStatusContentObserver.unRegisterObserver(receiver)
            val removedObserver = accountStatusHashMap.remove(onLoginStateListener)
        }
        val loginStateReceiver: LoginStatusReceiver? =
            loginStateReceiverHashMap.get(onLoginStateListener)
        if (loginStateReceiver != null) {
            MyApplication.getApp().context.unregisterReceiver(loginStateReceiver)
            val removedReceiver = loginStateReceiverHashMap.remove(onLoginStateListener)
        }
    }

    /**
     * Turns any ACTION_LOGIN_STATUS broadcast into a FORBIDDEN failure; the message extra is only
     * logged.
     */
    inner class LoginStatusReceiver(var loginStateListener: OnLoginStateListener) :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SipManager.ACTION_LOGIN_STATUS == intent.action) {
                val messageStr = intent.getStringExtra("login_fail_message")
                AppLog.e2(THIS_FILE, "login fail,$messageStr")
                loginStateListener?.LoginFailure(LoginStatus.FORBIDDEN)
            }
        }
    }

    internal inner class AccountStatusObserver(var loginStateListener: OnLoginStateListener) :
        AccountStatusChangeLisener {

        /**
         * SUCCESS reports success, REGISTERING and INIT are treated as intermediate and ignored,
         * and every other status is forwarded as a failure.
         */
        override fun onChange(loginStatus: LoginStatus) {
            AppLog.i2(THIS_FILE, "onChange$loginStatus")
            if (loginStatus == LoginStatus.SUCCESS) {
                loginStateListener?.LoginSuccess()
            } else if (loginStatus != LoginStatus.REGISTERING && loginStatus != LoginStatus.INIT) {
                loginStateListener?.LoginFailure(loginStatus)
            }
        }

    }

    /**
     * Unregister is broadcast before register, so the account is registered again from a clean
     * state.
     */
    override fun relogin(context: Context?) {
        unregisterAccounts()
        registerAccount()
    }

    /**
     * Loads the active profile, sets active on it and saves it back; when there is no profile it
     * only logs.
     */
    override fun loginSuccess() {
        val profile = AccountDbUtils.getActiveProfile(MyApplication.getApp().context)
        if (profile != null) {
            profile.active = true
            AccountDbUtils.saveProfile(MyApplication.getApp().context, profile)
        } else {
            AppLog.i2(
                THIS_FILE,
                "no need to insert to account table"
            )
        }
    }

    /**
     * Attaches both the broadcast receiver and the status observer. Registering the same listener
     * twice replaces its map entries, so unRegisterOnLoginStateListener then reaches only the
     * latest pair.
     */
    override fun registerOnLoginStateListener(onLoginStateListener: OnLoginStateListener) {
        AppLog.d2(THIS_FILE, "registerOnLoginStateListener")
        val loginStateReceiver: LoginStatusReceiver = LoginStatusReceiver(onLoginStateListener)
        loginStateReceiverHashMap.put(onLoginStateListener, loginStateReceiver)
        val filter = IntentFilter(SipManager.ACTION_LOGIN_STATUS)
        MyApplication.getApp().context.registerReceiver(loginStateReceiver, filter)
        var accountListener: AccountStatusObserver = AccountStatusObserver(onLoginStateListener)
        accountStatusHashMap.put(onLoginStateListener, accountListener)
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        AccountStatusContentObserver.registerObserver(accountListener, Handler())
    }

    /**
     * True only when an active profile exists and reports itself valid.
     */
    override fun hasLogin(context: Context): Boolean {
        val accountInfo = AccountDbUtils.getProfile(context, true)
        return (accountInfo != null) && accountInfo!!.isValid
    }

    /**
     * Clears the logged-in flag before asking the service found through ARouter to log out.
     */
    override fun logoutTencentIM() {
        MyApplication.getApp().setTrtcLoggedIn(false)

        ARouter.getInstance()
            .navigation(DraviNoService::class.java)
            .logout()
    }

    fun updateAppWidget(context: Context) {
        AppWidgetUtils.updateAllWidgets(context)
    }

    companion object {
        private val THIS_FILE = "AccountMgr"
        /**
         * Created eagerly and returned by instance, so every caller shares the same maps.
         */
        private var sManager: AccountMgr = AccountMgrImpl()

        @JvmStatic
        val instance: AccountMgr
            get() = sManager

        /**
         * Like the helpers below, sends a bare intent with no extras, and skips sending when the
         * application context is null.
         */
        private fun broadcastClearData() {
            val applicationContext = MyApplication.getApp().context
            applicationContext?.sendBroadcast(Intent(SipManager.ACTION_CLEAR_MAIN_PROCESS_DATA))
        }

        private fun registerAccount() {
            AppLog.i2(THIS_FILE, "try to register voip")
            val applicationContext = MyApplication.getApp().context
            applicationContext?.sendBroadcast(Intent(SipManager.ACTION_REGISTER_ACCOUNT))
        }

        private fun unregisterAccounts() {
            val applicationContext = MyApplication.getApp().context
            applicationContext?.sendBroadcast(Intent(SipManager.ACTION_UNREGISTER_ACCOUNTS))
        }

        /**
         * broadcast Registration Change
         */
        @JvmStatic
        fun broadcastRegistrationChange() {
            val context = MyApplication.getApp().context
            // Without a context nothing is sent. Otherwise only receivers holding
            // PERMISSION_USE_VOIP get the broadcast.
            if( context == null )
                return
            val i = Intent(SipManager.ACTION_REGISTRATION_CHANGED)
            context.sendBroadcast(i, SipManager.PERMISSION_USE_VOIP)
        }
    }
}
