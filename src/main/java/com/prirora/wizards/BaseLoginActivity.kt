/*
 * Runs the account-and-password login screen that subclasses extend. onCreate first looks for a
 * web login page; if one exists it opens it, sets loginWeb and finishes without registering a
 * listener. Otherwise it wires the inputs, the register and forgot-password links, the scan button
 * and the policy text, restores the last user name, and registers LoginStateListener with the
 * account manager. Pressing login validates the fields, shows a wait dialog with a timeout, and
 * calls the account manager. The listener's callbacks hide the dialog and then either show an
 * error toast or pass control to doCheckCurrentPwdLength. finish and onDestroy both unregister the
 * listener, and finish opens HomeActivity unless the web login took over.
 */
package com.prirora.wizards

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import app.config3.ConfigManager
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.manager.AccountMgr
import com.daldaren.component.commonlib.manager.IMPluginManager
import com.daldaren.component.commonlib.manager.LoginStatus
import app.common.util.ServiceProvider
import app.ipc.callback.LoginCallback as OnLoginStateListener
import com.daldaren.component.commonlib.models.CallerInfo
import com.daldaren.component.commonlib.api.appdata.ProductData
import app.router.EduWebUtils
import app.skin.SkinManager
import app.util.AppLog
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import app.util.DeviceUtils
import com.daldaren.component.commonlib.utils.PreferencesWrapper
import com.daldaren.component.commonlib.utils.StaticConstantConfig
import app.util.ToastUtils2
import ui.toolbar2.InputMethodHelper
import com.daldaren.component.commonlib.wdiget.WaitDialog
import app.config5.CommonConfig
import app.common.LogoutManager
import app.text.spans.ClickSpanTouchHandler as ClickSpanTouchMovement
import com.daldaren.yuntongxun.sdk.config.CoreConfig
import com.prirora.R
import com.prirora.home.HomeActivity
import com.prirora.home.HomeConfig
import com.prirora.widgets.RoundImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * 登录基类
 */
abstract class BaseLoginActivity : BasicAppComapctActivity(), View.OnClickListener,
                                   View.OnFocusChangeListener {

    /**
     * Opened in onCreate over CommonConfig.UserInfoPrefs.SP_NAME. doCheckLastLoginUsername
     * dereferences it with !!, so that method must run after this is set.
     */
    private var mPrefsWrapper: PreferencesWrapper? = null
    /**
     * Built in onCreate only when the app config carries android settings. prepareForSave shows it
     * as the toast when the policy row is visible and its box is unchecked.
     */
    private var serviceToast: StringBuilder? = null

    /**
     * These lateinit views are bound in onCreate before doCheckLastLoginUsername runs. Touching
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mUserName: EditText
    lateinit var mPassword: EditText
    lateinit var clearUserName: ImageView
    lateinit var clearPassWord: ImageView
    lateinit var mTvError: TextView
    lateinit var mRegisterBtn: TextView
    lateinit var avatarImageView: RoundImageView

    /**
     * Holds the current wait dialog. showProgressDialog replaces any existing one, and
     * hideProgressDialog dismisses it and sets this to null on the main thread.
     */
    private var mProgressDialog: WaitDialog? = null

    /**
     * onPause disposes this and clears it while it is still active. If it is already disposed, the
     * reference is left in place.
     */
    private var asyncNotifyChecker: AsyncTaskMgr.Subscription? = null

    /**
     * 上次登录还是启动APP执行登录动作
     */
    private var mMode = MODE_FIRST_LOGIN

    /**
     * Drawable shown as the avatar. A value of 0 means none, and doCheckLastLoginUsername then
     * falls back to the skin's default head picture.
     */
    @get:DrawableRes
    abstract val quickQontactPhoto: Int

    /**
     * Subclass hook that LoginStateListener.LoginSuccess calls after hiding the wait dialog.
     */
    abstract fun doCheckCurrentPwdLength()

    /**
     * Sets up the avatar, the account-field controls and the agreement link, then restores the
     * last saved user name. An empty saved name selects MODE_FIRST_LOGIN and anything else selects
     * MODE_RELOGIN; the only effect of relogin shown here is that focus moves to the password
     * field.
     */
    private fun doCheckLastLoginUsername() {
        val lastLoginUsername: String =
            mPrefsWrapper!!.getString(CommonConfig.UserInfoPrefs.LAST_LOGIN_USERNAME)
        val lastIcon: String = mPrefsWrapper!!.getString(CommonConfig.UserInfoPrefs.LAST_LOGIN_AVATAR)

        mMode = if (TextUtils.isEmpty(lastLoginUsername)) {
            MODE_FIRST_LOGIN
        } else {
            MODE_RELOGIN
        }

        AppLog.d2(THIS_FILE, "doCheckLastLoginUsername() lastUsername=${lastLoginUsername}" + " mode=${mMode}")
        findViewById<View>(R.id.quick_contact_photo_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.service_agreement_txt).setOnClickListener {
            // 查看服务协议
            val bundle = Bundle()
            bundle.putBoolean("key_menu", false)
            bundle.putString(
                "key_url",
                "file:///android_asset/service_agreement.html"
            )
            EduWebUtils.startWithPost(this, bundle)
        }

        val leftDrawableUsr: ImageView = findViewById(R.id.left_drawable_usr)
        leftDrawableUsr.setOnClickListener {
            // 在文本与数字输入之间切换
            var inputType: Int = mUserName.inputType
            // Flips only between plain TYPE_CLASS_TEXT and TYPE_CLASS_NUMBER. Any other value,
            // including one with variation flags set, is left unchanged.
            inputType = when (inputType) {
                InputType.TYPE_CLASS_TEXT -> InputType.TYPE_CLASS_NUMBER
                InputType.TYPE_CLASS_NUMBER -> InputType.TYPE_CLASS_TEXT
                else -> inputType
            }
            mUserName.inputType = inputType
            InputMethodHelper.hideSoftInput(this, mUserName)
        }
        leftDrawableUsr.setImageDrawable(
            SkinManager.getInstance().getDrawable(R.drawable.login_edittext_left_drawable_usr_theme)
        )

        findViewById<ImageView>(R.id.left_drawable_pwd).setImageDrawable(
            SkinManager.getInstance().getDrawable(R.drawable.login_edittext_left_drawable_pwd_theme)
        )
        avatarImageView = findViewById(R.id.quick_contact_photo)

        if (this.quickQontactPhoto != 0) {
            avatarImageView.setImageResource(this.quickQontactPhoto)
        } else {
            val drawable =
                SkinManager.getInstance().getDrawable(R.drawable.login_default_head_pic_theme)
            avatarImageView.setImageDrawable(drawable)
        }

        // The plugin setting picks a circular avatar; otherwise the avatar gets rounded corners.
        if (IMPluginManager.getInstance(this).isRoundAvatar()) {
            avatarImageView.setType(RoundImageView.TYPE_CIRCLE)
        } else {
            avatarImageView.setType(RoundImageView.TYPE_ROUND)
        }
        // The last user's photo is loaded only when the config allows it and a name was saved. The
        // avatar is then enlarged to 80 dp, and the cast requires the avatar's parent to be a
        // LinearLayout.
        if (CoreConfig.AppPageConfig.isShowLastAvatar() && !TextUtils.isEmpty(lastLoginUsername)) {
            val linearParams =
                avatarImageView.layoutParams as LinearLayout.LayoutParams
            linearParams.width = DeviceUtils.dpToPx(this, 80)
            linearParams.height = DeviceUtils.dpToPx(this, 80)
            avatarImageView.layoutParams = linearParams
            ContactsAsyncHelper.loadContactPhoto(
                this, avatarImageView, lastLoginUsername, null, lastIcon, null,
                false, false, 0
            )
        }

        // Setting the text fires the user-name TextWatcher, which keeps the clear button hidden
        // unless the field already has focus.
        mUserName.setText(lastLoginUsername)
        // 重新登录
        if (mMode == MODE_RELOGIN) {
            mPassword.requestFocus()
        }
    }

    /**
     * Unregisters the listener if finish has not already done so, then drops the wait dialog.
     * hideProgressDialog still posts a main-thread job that removes the timeout and re-enables the
     * login button.
     */
    override fun onDestroy() {
        AppLog.d2(THIS_FILE, "onDestroy")
        if (loginStateListener != null) {
            ServiceProvider.getAccountManager().unRegisterOnLoginStateListener(loginStateListener!!)
            loginStateListener = null
        }
        mProgressDialog?.dismiss()
        mProgressDialog = null
        hideProgressDialog()
        super.onDestroy()
    }

    /**
     * Runs after the base finish. Unregistering here stops login callbacks from reaching a
     * finishing screen. Unless checkLoginUrl handed off to the web login, HomeActivity is started
     * with NEW_TASK and CLEAR_TASK, so the login screen is not left in the back stack.
     */
    override fun finish() {
        super.finish()
        AppLog.d2(THIS_FILE, "finish")

        if (loginStateListener != null) {
            ServiceProvider.getAccountManager().unRegisterOnLoginStateListener(loginStateListener!!)
            loginStateListener = null
        }

        if (!loginWeb) {
            val intent = Intent(this@BaseLoginActivity, HomeActivity::class.java)
            intent.putExtra("key_from_login", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun exitApp() {
        LogoutManager.goToHomeScreen(this)
    }

    private var loginWeb = false

    /**
     * Shows the wait dialog, which also arms the timeout. It then trims both fields of spaces and
     * control characters (anything up to ' ') and passes them to the account manager, with
     * loginStateListener as the callback.
     */
    private fun handleLogin() {
        showProgressDialog(R.string.progress_logging)
        val accountManager: AccountMgr = ServiceProvider.getAccountManager()
        accountManager.login(
            this, mUserName.text.toString()
                .trim { it <= ' ' },
            mPassword.text.toString()
                .trim { it <= ' ' },
            loginStateListener
        )
    }

    /**
     * hideProgress fires this after 40 seconds. The timeout toast appears only if the dialog is
     * still on screen, because a login result would already have dismissed the dialog and removed
     * the callback.
     */
    private fun onRegisterTimeout() {
        val pd = mProgressDialog
        if (pd != null) {
            if (pd.isShowing()) {
                hideProgressDialog()
                ToastUtils2.show(
                    applicationContext,
                    R.string.acct_regtimeout_no_reason, Toast.LENGTH_SHORT
                )
            }
        }
    }

    /**
     * Kept as a single Runnable instance so that postDelayed and removeCallbacks refer to the same
     * object.
     */
    private val hideProgress = Runnable { this.onRegisterTimeout() }

    /**
     * Dispatches to the main thread through GlobalScope, so login callbacks can call it from any
     * thread. It dismisses the dialog, removes every pending hideProgress post and re-enables the
     * login button.
     */
    private fun hideProgressDialog() {
        GlobalScope.launch (Dispatchers.Main) {
            if (mProgressDialog != null) {
                mProgressDialog!!.dismiss()
                mProgressDialog = null
            }
            mUserName.removeCallbacks(hideProgress)
            findViewById<View>(R.id.btn_login).isEnabled = true
        }
    }

    /**
     * Back sends the app to the home screen through exitApp instead of using the default back
     * behaviour.
     */
    override fun onBackPressed() {
        exitApp()
    }

    private fun runHandleLogin() {
        handleLogin()
    }

    /**
     * For the login button, it validates the fields, disables the button against repeat taps,
     * hides the keyboard and posts the login with zero delay, so the login runs after the current
     * event is handled. A click on either input clears the error text.
     */
    private fun handleLoginClick(v:View) {
        if (v.id == R.id.btn_login) {
            if (prepareForSave()) {
                findViewById<View>(R.id.btn_login).isEnabled = false
                InputMethodHelper.hideSoftInput(this, mUserName)
                mUserName.postDelayed({ runHandleLogin() }, 0)
            }
        } else if (v.id == R.id.et_username || v.id == R.id.et_password) {
            mTvError.text = ""
        }
    }

    private fun onClearUsernameClick(v:View) {
        mUserName.text.clear()
    }

    private fun onClearPasswordClick(v:View) {
        mPassword.text.clear()
    }

    private fun openRegister(url:String?,v:View) {
        val bundle = Bundle()
        bundle.putBoolean("needToolbar", false)
        bundle.putString("key_url", url)
        bundle.putString("key_title", this.getString(R.string.register))
        EduWebUtils.startWithPost(this, bundle)
    }

    private fun openForgetPassword(url:String?,v:View) {
        val bundle = Bundle()
        bundle.putBoolean("needToolbar", false)
        bundle.putString("key_url", url)
        EduWebUtils.startWithPost(this, bundle)
    }

    /**
     * Opens the scan screen through ARouter for a result; onActivityResult handles
     * REQUESTCODE_SCAN.
     */
    private fun openScan(v: View) {
        ARouter.getInstance().build("/scan/scanActivity").withInt("type", 2)
            .navigation(this, REQUESTCODE_SCAN)
    }

    /**
     * Returns false and shows a toast on the first check that fails: empty user name, then empty
     * password, then an unchecked policy box while the policy row is visible. The emptiness checks
     * use the untrimmed text, so a name made only of spaces passes here and is trimmed to empty in
     * handleLogin.
     */
    private fun prepareForSave(): Boolean {
        val mEmail: String = mUserName.text.toString()
        val mPasswd: String = mPassword.text.toString()
        if (TextUtils.isEmpty(mEmail)) {
            ToastUtils2.show(this, R.string.w_basic_username_desc, Toast.LENGTH_SHORT)
            mUserName.requestFocus()
            return false
        }

        if (TextUtils.isEmpty(mPasswd)) {
            ToastUtils2.show(this, R.string.w_basic_password_desc, Toast.LENGTH_SHORT)
            mPassword.requestFocus()
            return false
        }
        InputMethodHelper.hideSoftInput(this, mPassword)

        if (findViewById<LinearLayout>(R.id.lin_service_policy).visibility == View.VISIBLE) {
            val servicePolicyCb = findViewById<CheckBox>(R.id.cb_service_policy)
            if (!servicePolicyCb.isChecked) {
                ToastUtils2.show(this, serviceToast, Toast.LENGTH_SHORT)
                return false
            }
        }

        return true
    }

    /**
     * Maps a failure status to a message. Statuses outside the listed ones leave msgRes at -1, so
     * the dialog is hidden but no toast is shown.
     */
    private fun showErrDesc(code:LoginStatus) {
        var msgRes = -1
        when (code) {
            LoginStatus.INVALID_USER_OR_PASSWORD, LoginStatus.FORBIDDEN -> msgRes =
                R.string.acct_regforbidden
            LoginStatus.NETWORK_ERROR -> msgRes = R.string.acct_no_nework
            LoginStatus.REQUEST_TIMEOUT -> msgRes = R.string.acct_regbad_gateway
            LoginStatus.UNAUTHORIZED -> msgRes = R.string.token_invalid
            LoginStatus.SDK_NOT_INIT -> msgRes = R.string.acct_sdk_not_init
            else -> {}
        }
        hideProgressDialog()
        if (msgRes > 0) {
            ToastUtils2.show(this, getString(msgRes), Toast.LENGTH_SHORT)
        }
    }

    /**
     * Replaces any open dialog, so only one is ever shown. Each call posts another timeout on
     * mUserName (40 * 1000 = 40000 ms), and hideProgressDialog removes all of them at once.
     */
    private fun showProgressDialog(resid:Int) {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
            mProgressDialog = null
        }
        mProgressDialog = WaitDialog(this)
        mProgressDialog!!.setMessage(resid)
        mProgressDialog!!.show()
        // 40 秒进度条超时
        mUserName.postDelayed(hideProgress, 40 * 1000)
    }

    /**
     * Receives login results from the account manager. Both paths hide the wait dialog.
     */
    inner class LoginStateListener : OnLoginStateListener {
        override  fun LoginFailure(code:LoginStatus) {
            showErrDesc(code)
        }

        override  fun LoginSuccess() {
            // save the last login username
            val loginName =  mUserName.text.toString().trim({ it <= ' ' })
            CallerInfo.updateUserInfo(this@BaseLoginActivity, loginName)
            hideProgressDialog()
            doCheckCurrentPwdLength()
        }
    }

    /**
     * Set in onCreate only when no web login page took over. It goes back to null once finish or
     * onDestroy unregisters it.
     */
    private var loginStateListener: OnLoginStateListener? = null

    /**
     * Uses the configured login page, or else the bundled login.html when that asset can be
     * opened; the stream is closed at once because only its presence matters. A missing asset
     * throws IOException and leaves url empty. When a URL is found, loginWeb is set before finish,
     * so finish skips opening HomeActivity.
     */
    private fun checkLoginUrl() {
        var url = StaticConstantConfig.getLoginPage()
        if (TextUtils.isEmpty(url)) {
            try {
                val `is` = assets.open("login.html")
                if (`is` != null) {
                    `is`.close()
                    url = LOGIN_URL
                }
            } catch (e1: IOException) {
                AppLog.i2(THIS_FILE, "login.html not exist")
            }
        }

        if (!TextUtils.isEmpty(url)) {
            loginWeb = true

            val bundle = Bundle()
            bundle.putBoolean("from_login", true)
            bundle.putBoolean("needToolbar", false)
            bundle.putString("key_url", url)
            EduWebUtils.startWithPost(this, bundle)
            this@BaseLoginActivity.finish()
        }
    }

    /**
     * checkLoginUrl runs before the views are set up, and onCreate carries on even after it has
     * called finish. In that case loginWeb keeps the listener from being registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResigterOfflineBroadcast(false)
        setContentView(R.layout.login_activity)

        checkLoginUrl()

        // Set up the login form.
        val prefixs: String = CommonConfig.UserInfoPrefs.SP_NAME
        mPrefsWrapper = PreferencesWrapper.newInstance(this, prefixs)
        mUserName = findViewById(R.id.et_username)
        mUserName.setOnFocusChangeListener(this)
        mUserName.setOnClickListener(this)
        mUserName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) { // do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { // do nothing
            }

            // The clear button shows only when the field has text and focus. onFocusChange applies
            // the same rule when focus changes.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())
                    || !mUserName.isFocused
                ) {
                    clearUserName.visibility = View.GONE
                } else {
                    clearUserName.visibility = View.VISIBLE
                }
            }
        })
        mPassword = findViewById(R.id.et_password)
        mPassword.setOnFocusChangeListener(this)
        mPassword.setOnClickListener(this)
        mPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) { // do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { // do nothing
            }

            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())
                    || !mPassword.isFocused
                ) {
                    clearPassWord.visibility = View.GONE
                } else {
                    clearPassWord.visibility = View.VISIBLE
                }
            }
        })
        clearUserName = findViewById(R.id.clear_username)
        clearUserName.setOnClickListener { onClearUsernameClick(it) }
        clearPassWord = findViewById(R.id.clear_pass)
        clearPassWord.setOnClickListener { onClearPasswordClick(it) }
        mTvError = findViewById(R.id.tv_error)
        findViewById<View>(R.id.btn_login).setOnClickListener(this)

        val mRegisterLayout = findViewById<LinearLayout>(R.id.register_layout)
        // The register row appears only when getPageUrl(1) returns a non-empty URL, but the click
        // listener is attached either way. The forgot-password link below follows the same pattern
        // with getPageUrl(2).
        val registerUrl: String? = ConfigManager.getInstance().getPageUrl(1)
        if (!TextUtils.isEmpty(registerUrl)) mRegisterLayout.visibility = View.VISIBLE
        mRegisterBtn = findViewById(R.id.btn_register)
        mRegisterBtn.setOnClickListener { openRegister(registerUrl,it) }

        val forgetPassword: TextView = findViewById(R.id.forget_password)
        val forgetPasswordUrl: String? = ConfigManager.getInstance()
            .getPageUrl(
                2
            )
        if (!TextUtils.isEmpty(forgetPasswordUrl)) forgetPassword.visibility = View.VISIBLE
        forgetPassword.setOnClickListener { openForgetPassword(forgetPasswordUrl,it) }

        // Must come after the views above are bound, because it uses mUserName and mPassword.
        doCheckLastLoginUsername()
        if (!loginWeb) {
            loginStateListener = LoginStateListener()
            ServiceProvider.getAccountManager().registerOnLoginStateListener(loginStateListener!!)
        }

        // login page display scan
        val btnScan = findViewById<View>(R.id.btn_scan)
        // Both the scan button's visibility and the policy text depend on the app config. When the
        // config or one of its sections is null, those views keep their layout defaults.
        val appConfigData = MyApplication.getInstance().getAppConfigData()
        if (appConfigData != null) {
            val loginPage = appConfigData.pages?.loginPage
            if (loginPage != null) {
                if (loginPage.showScanButton) {
                    btnScan.setVisibility(View.VISIBLE)
                    btnScan.setOnClickListener { openScan(it) }
                } else {
                    btnScan.setVisibility(View.GONE)
                }
            }
            val android = appConfigData.global?.android
            if (android != null) {
                //service agreement
                val builder = SpannableStringBuilder("我已阅读并同意")
                serviceToast = StringBuilder("请先同意")
                if (!TextUtils.isEmpty(android.servicePolicy)) {
                    serviceToast?.append(getString(R.string.txt_setting_service_policy))
                    val spannableString = SpannableString(
                        getString(
                            R.string.txt_setting_service_policy
                        )
                    )
                    val colorAccent =
                        SkinManager.getInstance().getColor(R.color.color_theme_color)
                    // The click span covers characters 0 to 4 (end exclusive) of the service
                    // policy title.
                    spannableString.setSpan(
                        ServicePolicySpan(android, this, colorAccent),
                        0,
                        4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(spannableString)
                }
                if (!TextUtils.isEmpty(android.privacyPolicy)) {
                    val spannableString: SpannableString
                    val policyColor1: Int
                    val policyColor2: Int
                    // Without a service policy, the privacy title stands alone and the span covers
                    // 0 to 4. With one, a one-character conjunction is put in front, so the span
                    // shifts to 1 to 5 and the conjunction stays unclickable.
                    if (TextUtils.isEmpty(android.servicePolicy)) {
                        spannableString =
                            SpannableString(getString(R.string.txt_setting_privacy_policy))
                        serviceToast?.append(getString(R.string.txt_setting_privacy_policy))
                        policyColor1 = 0
                        policyColor2 = 4
                    } else {
                        spannableString = SpannableString(
                            "和" + getString(R.string.txt_setting_privacy_policy)
                        )
                        serviceToast?.append("和" + getString(R.string.txt_setting_privacy_policy))
                        policyColor1 = 1
                        policyColor2 = 5
                    }
                    val colorAccent = SkinManager.getInstance().getColor(R.color.color_theme_color)
                    spannableString.setSpan(
                        PrivacyPolicySpan(android, this, colorAccent),
                        policyColor1,
                        policyColor2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(spannableString)
                }
                // When neither URL is set, the policy row is hidden, and prepareForSave then skips
                // the checkbox check.
                if (TextUtils.isEmpty(android.servicePolicy)
                    && TextUtils.isEmpty(android.privacyPolicy)
                ) {
                    findViewById<LinearLayout>(R.id.lin_service_policy).visibility =
                        View.GONE
                } else {
                    val serviceText = findViewById<TextView>(R.id.tv_service_policy)
                    serviceText.text = builder
                    // Clickable spans in a TextView react to taps only when a movement method is
                    // set. The highlight colour is made transparent so a tap leaves no tinted
                    // background.
                    serviceText.movementMethod = ClickSpanTouchMovement()
                    serviceText.highlightColor = Color.TRANSPARENT
                    findViewById<LinearLayout>(R.id.lin_service_policy).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    public override fun onClick(v: View) {
        handleLoginClick(v)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful scan resets sensitiveWordId to 0 and refetches the tab data behind a wait
        // dialog. The dialog is hidden only in onComplete, while onError shows the failure toast.
        if (requestCode == REQUESTCODE_SCAN && resultCode == RESULT_OK) {
            showDelayWaitDialog()
            CoreConfig.AppGlobalConfig.sensitiveWordId = 0
            HomeConfig.fetchTabsData(this, object  : AsyncTaskMgr.ConsumerCallback<ProductData>() {
                override fun onReceived(data: ProductData?) {
                    if (data != null) {
                        ToastUtils2.show(this@BaseLoginActivity, R.string.product_config_success)
                    } else {
                        ToastUtils2.show(this@BaseLoginActivity, R.string.fetching_data_failed)
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    hideDelayWaitDialog()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils2.show(this@BaseLoginActivity, R.string.fetching_data_failed)
                }
            });
        }
    }

    override fun onPause() {
        if (asyncNotifyChecker != null) {
            if (!asyncNotifyChecker!!.isDisposed) {
                asyncNotifyChecker!!.dispose()
                asyncNotifyChecker = null
            }
        }
        super.onPause()
    }

    /**
     * Activity.onTouchEvent receives touches that no child view consumed, so tapping empty space
     * hides the keyboard.
     */
    override  fun onTouchEvent(event: MotionEvent):Boolean {
        InputMethodHelper.hideSoftInput(this, mUserName)
        return super.onTouchEvent(event)
    }

    /**
     * On focus, a field's clear button shows only if the field has text; on blur it is hidden. The
     * error text is cleared on every focus change of either field.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val id = v.id
        if (id == R.id.et_username) {
            if (hasFocus) {
                clearUserName.visibility = if (TextUtils.isEmpty(mUserName.text))
                    View.GONE else
                    View.VISIBLE
            } else run {
                clearUserName.visibility = View.GONE
            }
        } else if (v.id == R.id.et_password) {
            if (hasFocus) {
                clearPassWord.visibility = if (TextUtils.isEmpty(mPassword.text))
                    View.GONE else
                    View.VISIBLE
            } else {
                clearPassWord.visibility = View.GONE
            }
        }
        mTvError.text = ""
    }

    /**
     * Holds the mode values used by mMode and the request code matched in onActivityResult.
     */
    companion object {
        private const val THIS_FILE = "BaseLoginActivity"
        private const val MODE_FIRST_LOGIN = 1
        private const val MODE_RELOGIN = 2
        private const val REQUESTCODE_SCAN = 1000

        private const val AGREEMENT_URL: String = "file:///android_asset/service_agreement.html"
        private const val LOGIN_URL: String = "file:///android_asset/login.html"
        private const val LOGIN_FILE_NAME: String = "login.html"
    }
}
