package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

/**
 * Server reply to an auth code request; data is the code.
 */
class AuthCodeBean {
    val data: String? = null
}
