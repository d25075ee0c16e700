package com.daldaren.yuntongxun.sdk.ui.edu.jsbean.toweb

import app.util.JsonUtils

/**
 * The page's request to open another web page in a new screen, with its toolbar, share and
 * transition settings.
 */
class NavigateToWebBean {
    val url: String? = null
    val title: String? = null
    var enablePulldownRefresh: Boolean = false
    val toolbar: Toolbar? = null
    val shareToApp: ShareToApp? = null
    val animation: Animation = Animation()

    class Toolbar {
        val needToolbar: Boolean = true
        val needMoreMenu: Boolean = false
    }

    class ShareToApp {
        val shareContent: String? = null
        val shareLinkUrl: String? = null
        val shareImageUrl: String? = null
    }

    class Animation {
        // "from_left" or "from_right"; anything else opens with the default transition
        val type: String? = null
    }

    companion object {
        @JvmStatic
        fun jsonToObject(json: String?): NavigateToWebBean? =
            JsonUtils.fromJson(json, NavigateToWebBean::class.java)
    }
}
