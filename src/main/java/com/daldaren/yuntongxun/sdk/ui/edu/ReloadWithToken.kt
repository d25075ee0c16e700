package com.daldaren.yuntongxun.sdk.ui.edu

import com.daldaren.component.commonlib.manager.SessionManager

suspend fun EduWebFragment.reloadWithToken() {
    val sb = SessionManager.instance.refreshToken()
    // An empty token means the refresh failed, and the page is left as it is.
    if (sb.isNotEmpty()){
        // 重新加载。
        loadUrl()
    }
}
