package com.prirora.wizards

/**
 * The app's login screen; the form and the sign-in live in BaseLoginActivity.
 */
class LoginActivity : BaseLoginActivity() {

    // 0: the skin's default head picture.
    override val quickQontactPhoto: Int
        get() = 0

    /**
     * Sign-in succeeded; finishing opens the home screen (BaseLoginActivity.finish). A short
     * password has signed in without SIP registration, as AccountMgrImpl decided.
     */
    override fun doCheckCurrentPwdLength() {
        finish()
    }
}
