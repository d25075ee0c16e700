package com.daldaren.yuntongxun.sdk.ui.edu.jsbean

/**
 * Reply to the page when the player closes: the play time reached, status 1 on success or 0, and
 * a message.
 */
class VideoJsBean(val playTime: Long, val status: Int, val message: String?)
