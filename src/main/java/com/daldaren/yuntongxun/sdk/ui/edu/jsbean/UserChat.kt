package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

/**
 * The page's request to open a chat or a user's profile.
 */
class UserChat {
    val userName: String? = null
    val title: String? = null
}
