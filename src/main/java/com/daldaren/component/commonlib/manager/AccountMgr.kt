package com.daldaren.component.commonlib.manager

import android.content.Context
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import app.ipc.callback.LoginCallback
import com.daldaren.component.commonlib.sipapi.SipProfile

/**
 * The account operations behind ServiceProvider.getAccountManager(); AccountMgrImpl is the one
 * implementation.
 */
interface AccountMgr {
    val loginStatus: LoginStatus

    fun closeAccount()

    fun modify(sipProfile: SipProfile?)

    fun login(
        context: Context,
        userName: String,
        passWord: String,
        registerOnLoginStateListener: LoginCallback?
    )

    fun exit(activity: BasicAppComapctActivity)

    fun logout()

    fun unRegisterOnLoginStateListener(onLoginStateListener: LoginCallback)

    fun loginSuccess()

    fun registerOnLoginStateListener(onLoginStateListener: LoginCallback)

    fun hasLogin(context: Context): Boolean

    fun logoutTencentIM()

    /** Registers the SIP account again, e.g. after the proxy changed. */
    fun relogin(context: Context?)
}
