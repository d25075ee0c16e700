/*
 * Handles a video thumbnail download. On success it binds the thumbnail and video source, resets
 * the player and hides the spinner. Completion is only logged, and failure does nothing.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.view.View
import android.widget.ProgressBar
import app.transfer.ProcessNotifyInterface
import app.util.AppLog
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayContainerView
import kotlin.jvm.internal.Ref

// 视频缩略图下载监听器
internal class VideoThumbDownloadListener(
    private val view: SightVideoDisplayContainerView,
    private val thumbRef: Ref.ObjectRef<String>,
    private val dataSource: String,
    private val progressBar: ProgressBar
) : ProcessNotifyInterface {
    override fun onSuccess(content: String) {
        // The path is read from the shared reference when the callback fires, so any later change
        // to it is seen here.
        view.setThumbnailPath(thumbRef.element)
        view.setDataSource(dataSource)
        view.resetPlayer()
        progressBar.visibility = View.GONE
    }

    override fun onComplete(statusCode: Int, content: String?) {
        AppLog.d2(PreviewPhotosActivity.getTag(), "down video thumb statusCode：$statusCode, $content")
    }

    override fun onFailure(statusCode: Int) {}
}
