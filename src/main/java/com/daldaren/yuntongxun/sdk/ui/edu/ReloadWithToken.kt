/*
 * Refreshes the session token and, when a non-empty token comes back, reloads the page.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import com.daldaren.component.commonlib.manager.SessionManager

suspend fun EduWebFragment.reloadWithToken() {
    val token = SessionManager.instance.refreshToken()
    if (token.isNotEmpty()){
        // 重新加载。
        loadUrl()
    }
}
