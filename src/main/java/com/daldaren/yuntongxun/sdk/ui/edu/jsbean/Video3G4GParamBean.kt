package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

/**
 * Whether the user allows video playback over a cellular network.
 */
class Video3G4GParamBean {
    val enable: Boolean = false
}
