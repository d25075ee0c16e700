package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

/**
 * The page's request for an auth code for its h5 app, and the reply carrying it.
 */
class ApiJsBean {
    var h5AppId: String? = null
    var authCode: String? = null
}
