/*
 * Prepares a picked video for sharing and shows it on the write screen. The suspend extension
 * builds a VideoMessage: it saves the first frame as a JPEG thumbnail in the cache folder, records
 * the thumbnail's size as JSON info, and compresses, moves or copies the video into the cache
 * folder under a new name. It then switches to the main thread and either passes the message on or
 * hides the wait dialog and shows a toast. ShareVideoTask applies such a message to the video
 * view, the cancel button and the activity's video fields.
 */
package com.daldaren.share.ui

import android.view.View
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.VideoMsgInfo
import app.circleimage.MediaDisplayUtils
import app.util.JsonUtils
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.share.R
import app.util.AppConstants
import app.util.FileUtils
import app.util.ToastUtils2
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示分享视频并记录视频信息。
 */
internal class ShareVideoTask(
    private val activity: WriteShareActivity,
    private val message: VideoMessage,
) {

    fun run() {
        activity.hideDelayWaitDialog()
        // In the builder below, info is only filled when a thumbnail was saved.
        val videoMsgInfo = JsonUtils.fromJson(message.info, VideoMsgInfo::class.java)
        MediaDisplayUtils.getInstance().setVideoLayoutZoom(
            activity.getContextOf(),
            activity.getVideoViewOf(),
            videoMsgInfo,
            true,
        )
        // A zero or negative duration leaves the view's time display as it was.
        if (message.seconds > 0) {
            activity.getVideoViewOf().setVideoTime(message.seconds)
        }
        activity.getVideoViewOf().setThumbnailPath(message.thumb)
        activity.getVideoViewOf().setDataSource(message.video)
        activity.getVideoViewOf().visibility = View.VISIBLE
        activity.getCancelVideoButton().visibility = View.VISIBLE
        activity.setVideoMessage(message)
        activity.setVideoPath(message.video)
        activity.setVideoSeconds(message.seconds)
    }
}

/**
 * 分享视频消息。参数：视频时长（毫秒）、视频路径。
 */
internal suspend fun WriteShareActivity.shareVideoTask(
  videoDuration: Long,
  videoPath: String
) {
  val videoMessage = VideoMessage()
  // Integer division drops the fraction, so 2500 ms becomes 2 seconds; clips under one second
  // become 0, and ShareVideoTask then shows no time.
  videoMessage.seconds = (videoDuration / 1000).toInt()
  videoMessage.video = videoPath
  var out: FileOutputStream? = null
  var videoFirstFrameBitmap: Bitmap? = null
  var retriever: MediaMetadataRetriever? = null
  try {
    retriever = MediaMetadataRetriever()
    retriever.setDataSource(this, Uri.parse(videoMessage.video))
    // Time 0 asks for a frame at the start of the video; a null bitmap means no thumbnail, and the
    // size info below is skipped.
    videoFirstFrameBitmap = retriever.getFrameAtTime(0)
    if (videoFirstFrameBitmap != null) {
      try {
        val filename: String
        filename = HttpMessageUtils.generateUuid() + ".mtdat"
        out = FileOutputStream(
            AppConstants.getCacheFolder() + File.separator + filename)
        // 保存视频第一帧缩略图
        videoFirstFrameBitmap.compress(
            Bitmap.CompressFormat.JPEG, 60, out)
        out.flush()
        out.close()
        // thumb is set only after a successful write, so a failed write leaves it empty.
        videoMessage.thumb = AppConstants.getCacheFolder() + File.separator + filename
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  } catch (e: Exception) {
    e.printStackTrace()
  } finally {
    if (out != null) {
      out.close()
    }
    videoFirstFrameBitmap?.recycle()
    retriever?.release()
  }
  if (!TextUtils.isEmpty(videoMessage.thumb)) {
    val imageSize = HttpMessageUtils.getImageSize(videoMessage.thumb)
    val videoMessageInfo = VideoMsgInfo()
    videoMessageInfo.originalWidth = imageSize.width
    videoMessageInfo.originalHeight = imageSize.height
    videoMessage.info = JsonUtils.toJson(videoMessageInfo)
  }
  val fileName =
      HttpMessageUtils.generateUuid() + ".mdat"
  val compressPath = AppConstants.getCacheFolder()
  val isConvert: Boolean
  // The video reaches the cache in one of three ways: it is compressed when needed, moved when it
  // already lies in the app's video folder, or otherwise copied so the source stays in place. Each
  // way yields a success flag.
  isConvert = if (FileUtils.needCompress(videoMessage.video)) {
    HttpMessageUtils.compressVideo(this@shareVideoTask, videoMessage.video,
        compressPath + File.separator + fileName)
  } else if (videoMessage.video.startsWith(AppConstants.getVideoFolder())) {
    FileUtils.moveFile(videoMessage.video,
        compressPath, fileName)
  } else {
    FileUtils.copyFile(videoMessage.video, compressPath,
        fileName)
  }
  // Only on success does video point at the new cache file; otherwise the wait dialog is hidden
  // and a toast says the video cannot be displayed.
  if (isConvert) {
    videoMessage.video = compressPath + File.separator + fileName
    // shareVideoMessage and the toast touch the UI, so both branches switch to the main
    // dispatcher.
    withContext(Dispatchers.Main) {
      shareVideoMessage(this@shareVideoTask, videoMessage)
    }
  }else{
    withContext(Dispatchers.Main) {
      hideDelayWaitDialog()
      ToastUtils2.show(
          this@shareVideoTask,
          R.string.video_can_not_display,
          0
      )
    }
  }
}
