/*
 * Handles a finished video download. It binds the video, resets the player, hides the spinner and
 * has the adapter send its burn-read message. Completion and failure do nothing.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.view.View
import android.widget.ProgressBar
import app.transfer.ProcessNotifyInterface
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayContainerView
import java.io.File
import kotlin.jvm.internal.Ref

// 视频下载监听器，缩略图文件存在时才显示缩略图
internal class VideoThumbFallbackListener(
    private val view: SightVideoDisplayContainerView,
    private val thumbRef: Ref.ObjectRef<String>,
    private val dataSource: String,
    private val progressBar: ProgressBar,
    private val adapter: PreviewPhotosActivity.PreviewPhotoAdapter
) : ProcessNotifyInterface {
    override fun onSuccess(content: String) {
        // If the thumbnail file is missing, null is passed instead of a bad path, and the video is
        // still bound.
        val thumb = if (File(thumbRef.element).exists()) thumbRef.element else null
        view.setThumbnailPath(thumb)
        view.setDataSource(dataSource)
        view.resetPlayer()
        progressBar.visibility = View.GONE
        adapter.sendBurnReadMessage()
    }

    override fun onComplete(statusCode: Int, content: String?) {}
    override fun onFailure(statusCode: Int) {}
}
