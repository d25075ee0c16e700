package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

import app.util.JsonUtils

/**
 * Parameters of the page's request to play a video or live stream in the page.
 */
class PlayVideoParamsBean {
    val src: String? = null
    // Width to height ratio of the player
    val radio: Float = 0f
    val control: Control? = null
    val toolbar: Toolbar? = null

    class Control {
        // Start position in seconds
        val startTo: Int = 0
        val forbidenSeekto: Boolean = false
    }

    class Toolbar {
        val needToolbar: Boolean = true
    }

    companion object {
        @JvmStatic
        fun jsonToObject(json: String?): PlayVideoParamsBean? =
            JsonUtils.fromJson(json, PlayVideoParamsBean::class.java)
    }
}
