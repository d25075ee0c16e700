package com.daldaren.share.ui

import android.view.View
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.VideoMsgInfo
import app.circleimage.MediaDisplayUtils
import app.util.JsonUtils

/**
 * 显示分享视频并记录视频信息。
 */
internal class ShareVideoTask(
    private val activity: WriteShareActivity,
    private val message: VideoMessage,
) {

    fun run() {
        activity.hideDelayWaitDialog()
        // message.info is parsed as video JSON to size the video view.
        val videoMsgInfo = JsonUtils.fromJson(message.info, VideoMsgInfo::class.java)
        MediaDisplayUtils.getInstance().setVideoLayoutZoom(
            activity.getContextOf(),
            activity.getVideoViewOf(),
            videoMsgInfo,
            true,
        )
        // A zero or negative duration skips setting the time on the view.
        if (message.seconds > 0) {
            activity.getVideoViewOf().setVideoTime(message.seconds)
        }
        activity.getVideoViewOf().setThumbnailPath(message.thumb)
        activity.getVideoViewOf().setDataSource(message.video)
        activity.getVideoViewOf().visibility = View.VISIBLE
        activity.getCancelVideoButton().visibility = View.VISIBLE
        // The message, its video path and its seconds are all recorded together on the activity.
        activity.setVideoMessage(message)
        activity.setVideoPath(message.video)
        activity.setVideoSeconds(message.seconds)
    }
}
