package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

/**
 * User data returned to the page by the sample bridge method getUserInfo2.
 */
class User(val name: String?, val age: Int, val city: String?)
