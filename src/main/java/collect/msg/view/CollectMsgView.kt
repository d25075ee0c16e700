/*
 * Binds collected chat messages (image, video, audio, long text and link lists) into list or
 * detail views. For each media type, the code builds a local path from the MD5 of the remote URL
 * or body plus a fixed extension under an app media directory, and starts a FileTransfer download
 * when that file is missing. In detail mode it also attaches a click handler that opens a preview
 * or player, or downloads again. Image and video paths are stored in a small expiring LRU cache
 * keyed by the collect id and read back through getMessageFilePath. Link messages become one
 * inflated row per action, and clicks go to the adapter's listener.
 */
package collect.msg.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.router2.AudioPlayer
import app.circleimage.CircleImageHelper
import app.circleimage.ImageLoadHelper
import app.circleimage.MediaDisplayUtils
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView
import com.daldaren.collect.R
import app.collect.adapter.CollectMsgAdapter
import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity
import com.daldaren.component.commonlib.api.AudioMessage
import com.daldaren.component.commonlib.api.LongTextMessage
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.VideoMsgInfo
import com.daldaren.component.commonlib.api.message.RssLinksMessages
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2 as TransferListener
import com.daldaren.component.commonlib.router.MessageModuleUtils
import app.util.AppConstants
import app.util.AppLog
import app.util.ExpiringLruCache
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.util.JsonUtils
import app.util.Md5Utils
import app.util.TimeUtils
import app.util.ToastUtils2
import java.io.File

/**
 * The product is 43,200,000, that is 12 hours if the cache counts milliseconds; it fits an Int and
 * is widened to Long for the cache.
 */
private const val EXPIRE_TIME = 12 * 60 * 60 * 1000
// Local file path of each collected message, keyed by its collect id
private val msgFilePathCache = ExpiringLruCache<String, String>(10, EXPIRE_TIME.toLong())

/**
 * Passes null as the notify callback and hands progress only to the given listener.
 */
private fun downLoadVedio(vedioUrl: String, filePath: String,
                          transferListener: TransferListener?) {
    val transfer = FileTransfer.getTransfer()
    transfer.downloadFile(vedioUrl, filePath, null, transferListener)
}

/**
 * Returns null when the cache holds no path for the id.
 */
fun getMessageFilePath(soltaViaId: String): String? {
    val filePath = msgFilePathCache[soltaViaId]
    return filePath
}

/**
 * Returns the long-text payload when the body parses as a LongTextMessage with non-null text;
 * otherwise the raw body comes back unchanged, so plain text passes through as is.
 */
fun getMsgBody(msgBody: String): String {
    var res = msgBody
    val longtextMsg = LongTextMessage.parseJsonString(msgBody)
    if (longtextMsg != null) {
        val text = longtextMsg.text
        if (text != null) {
            res = text
        }
    }
    return res
}

/**
 * With the defaults, no parent and no attach, the view comes back detached and the caller must add
 * it.
 */
fun inflate(context: Context, viewId: Int, parent: ViewGroup? = null, attachToRoot: Boolean = false): View {
    val inflater = LayoutInflater.from(context)
    return inflater.inflate(viewId, parent, attachToRoot)
}

/**
 * Shows the image and derives the local file that the click handler and the path cache use.
 */
fun processImg(context: Context?, imgPath: String?,
               collect_img: ImageView, isDetail: Boolean, soltaViaId: String) {
    collect_img.visibility = View.VISIBLE
    // If imgPath is null, name stays empty and loadImgPath is just the image directory plus a
    // separator.
    var name = ""
    if (imgPath != null) {
        CircleImageHelper.displayCircleImage(context, collect_img, imgPath, 0,
            AppConstants.getImageDir(), HttpMessageUtils.MAX_NUM_OF_PIXELS)
        name = Md5Utils.md5(imgPath) + ".jdat"
    }

    val loadImgPath = AppConstants.getImageDir() + File.separator + name

    // The one-element list is the photo set handed to the preview.
    val folderList = ArrayList<String>(2)
    folderList.add(loadImgPath)
    // Only detail screens react to taps.
    if (isDetail)
        collect_img.setOnClickListener({ view ->
            openImage(loadImgPath, context, imgPath, collect_img, folderList, view)
        })

    // Records the path before any download has finished, so a reader of the cache cannot assume
    // the file exists.
    setMessageFilePath(soltaViaId, loadImgPath)
}

private fun openImage(loadImgPath: String, context: Context?, url: String?,
                      collect_img: ImageView, folderList: ArrayList<String>, view: View) {
    // A missing file gets a toast and a download with no callbacks, so the user must tap again
    // once it lands; an existing file opens the preview at index 0.
    if (!File(loadImgPath).exists()) {
        ToastUtils2.show(context, R.string.image_resource_not_exist, Toast.LENGTH_SHORT)
        val transfer = FileTransfer.getTransfer()
        transfer.downloadFile(url!!, loadImgPath, null, null)
    } else {
        PreviewPhotosActivity.startPreviewWithOriginal(context!!, collect_img, folderList, null, 0)
    }
}

/**
 * Sets duration, size and thumbnail, starts any needed downloads, and wires playback on detail
 * screens.
 */
fun processVideo(context: Context?, videoMessage: VideoMessage,
                 collect_msg_video: SightVideoDisplayView,
                 isDetail: Boolean, soltaViaId: String?,
                 transferListener: TransferListener?) {

    val video = videoMessage.video
    val thumb = videoMessage.thumb
    val videoTime = videoMessage.seconds

    // A zero or negative duration leaves the view's time as it was.
    if (videoTime > 0)
        collect_msg_video.setVideoTime(videoTime)

    val videoMsgInfo = JsonUtils.fromJson(videoMessage.info, VideoMsgInfo::class.java)

    MediaDisplayUtils.getInstance().setVideoLayoutZoom(context, collect_msg_video,
        videoMsgInfo, isDetail)

    // Video and thumbnail names share the MD5 of the video URL and differ only in extension (.mdat
    // against .mtdat).
    val videoName = Md5Utils.md5(video) + ".mdat"
    val videoFileDir = AppConstants.getVideoDir()

    val loadVedioPath = videoFileDir + File.separator + videoName
    val thumbPath = videoFileDir + File.separator + Md5Utils.md5(video) + ".mtdat"

    val folderList = ArrayList<String>()
    folderList.add(loadVedioPath)

    collect_msg_video.visibility = View.VISIBLE
    // Cleared first so a reused view shows no stale thumbnail until this message's own thumbnail
    // file exists.
    collect_msg_video.setThumbnailPath(null)
    if (!File(thumbPath).exists()) {
        val transfer = FileTransfer.getTransfer()
        if (!transfer.isTransferring(video)) {
            downLoadVedio(thumb, thumbPath, transferListener)
        }
    } else {
        collect_msg_video.setThumbnailPath(thumbPath)
    }

    if (!File(loadVedioPath).exists()) {
        val transfer = FileTransfer.getTransfer()
        if (!transfer.isTransferring(video)) { //不在下载队列里才可以
            downLoadVedio(video, loadVedioPath, transferListener)
        }
    }

    // Throws if soltaViaId is null, even though the parameter is declared nullable.
    setMessageFilePath(soltaViaId!!, loadVedioPath)
    // The source is the local path even while the download is still pending.
    collect_msg_video.setDataSource(loadVedioPath)
    // The play icon and click handler appear only in detail mode.
    if (isDetail) {
        collect_msg_video.setPlayIconImgEnable(true)
        collect_msg_video.setOnClickListener({ view ->
            openVideo(loadVedioPath, video, context, transferListener,
                collect_msg_video, folderList, view)
        })
    } else {
        collect_msg_video.setPlayIconImgEnable(false)
    }
}

/**
 * If the file is missing and its URL is already transferring, a toast is shown and no second
 * download starts; otherwise it downloads, or the existing file opens in the preview.
 */
private fun openVideo(filePath: String, videoUrl: String, context: Context?,
                      transferListener: TransferListener?,
                      collect_msg_video: SightVideoDisplayView,
                      folderList: ArrayList<String>, view: View) {
    if (!File(filePath).exists()) {
        val transfer = FileTransfer.getTransfer()
        if (transfer.isTransferring(videoUrl)) {
            ToastUtils2.show(context, R.string.toast_message_downloading, Toast.LENGTH_LONG)
            return
        }
        downLoadVedio(videoUrl, filePath, transferListener)

    } else {
        PreviewPhotosActivity.startPreviewWithOriginal(context!!, collect_msg_video, folderList, null, 0)
    }
}

/**
 * Returns early, leaving the layout's visibility untouched, when the message or its body is null.
 */
fun setAudioLayout(context: Context?, message: AudioMessage?,
                   audioLayout: LinearLayout,
                   audioDurationTv: TextView, isDetail: Boolean) {
    if (message == null || message.body == null) return
    audioLayout.visibility = View.VISIBLE
    // 音频文件
    var name = Md5Utils.md5(message.body)
    // The audio file name is the MD5 of the body with the .adat extension, the same path openAudio
    // checks.
    name += ".adat"
    val audioPath = (AppConstants.getAudioDir()
        + File.separator + name)
    val duration = message.data
    val transfer = FileTransfer.getTransfer()
    // Downloads only when the body URL is not already transferring and no local copy exists.
    if (!transfer.isTransferring(message.body)) {
        if (!File(audioPath).exists()) {
            AppLog.d2("CollectMsgView", "audio do not downloaded or local copy has " + "been deleted? Try to re-download it.")
            val audioTransfer = FileTransfer.getTransfer()
            audioTransfer.downloadFile(message.body, audioPath, null, null)
        }
    }

    // message.data is treated as the duration in seconds for display and playback.
    audioDurationTv.text = TimeUtils.formatSecondsShort(duration.toLong())
    if (isDetail)
        audioLayout.setOnClickListener({ view ->
            openAudio(audioPath, context, message, duration, view)
        })
}

/**
 * If the file is missing, a toast is shown and the file downloaded, with playback starting from
 * onSuccess; onComplete and onFailure do nothing. An existing file plays at once.
 */
private fun openAudio(audioPath: String, context: Context?, message: AudioMessage,
                      duration: Int, view: View) {
    if (!File(audioPath).exists()) {
        ToastUtils2.show(context, R.string.audio_resource_not_exist, Toast.LENGTH_SHORT)
        val transfer = FileTransfer.getTransfer()
        transfer.downloadFile(message.body, audioPath, object : ProcessNotifyInterface {
            override fun onComplete(code: Int, result: String?) {

            }

            override fun onSuccess(content: String) {
                AudioPlayer.openVoiceRecordPreview(audioPath, duration.toLong())
            }

            override fun onFailure(code: Int) {
            }
        }, null)
    } else {
        AudioPlayer.openVoiceRecordPreview(audioPath, duration.toLong())
    }
}

/**
 * A later put for the same id replaces the earlier path.
 */
fun setMessageFilePath(soltaViaId: String, filePath: String) {
    msgFilePathCache.put(soltaViaId, filePath)
}

/**
 * Builds the link rows only when action, param, caption and iconUrl all have the same non-zero
 * length; otherwise the layout keeps whatever it held.
 */
fun setMsgActions(soltaVia: SipSoltaVia, webpush_layout: LinearLayout,
                  context: Context,
                  onCollectMsgListener: CollectMsgAdapter.CollectMsgListener?) {
    val collectContent = soltaVia.collectContent
    val mInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val message = JsonUtils.fromJson(collectContent, RssLinksMessages::class.java)
    var view: LinearLayout?
    if (message != null) {
        val actionSize = message.action.size
        if (actionSize > 0 && actionSize == message.param.size
            && actionSize == message.caption.size && actionSize == message.iconUrl.size) {
            // Clearing first stops a rebind from appending duplicate rows.
            webpush_layout.removeAllViews()
            for (index in 0 until actionSize) {
                val action = message.action[index]
                val link = message.param[index]
                val caption = message.caption[index]
                val iconUrl = message.iconUrl[index]
                var photoView: ImageView? = null
                var titleView: TextView? = null
                // Row styling depends on position: 3 actions give top, middle, bottom; 2 give top,
                // bottom; 1 gives only top, because index 0 is checked before the last index.
                if (index == 0) {
                    view = mInflater.inflate(R.layout.reader_app_item_top, webpush_layout, false) as LinearLayout
                    photoView = view.findViewById<View>(R.id.news_top_picture) as ImageView?
                    titleView = view.findViewById<View>(R.id.news_top_tv) as TextView?
                    titleView!!.getPaint().setFakeBoldText(true)
                } else if (index == actionSize - 1) {
                    view = mInflater.inflate(R.layout.reader_app_item_bottom, webpush_layout, false) as LinearLayout
                    photoView = view.findViewById<View>(R.id.news_bottom_picture) as ImageView?
                    titleView = view.findViewById<View>(R.id.news_bottom_tv) as TextView?
                } else {
                    view = mInflater.inflate(R.layout.reader_app_item_middle, webpush_layout, false) as LinearLayout
                    photoView = view.findViewById<View>(R.id.news_middle_picture) as ImageView?
                    titleView = view.findViewById<View>(R.id.news_middle_tv) as TextView?
                }
                // Rows whose layout lacks a title view keep their default text.
                if (titleView != null)
                    titleView!!.setText(caption)
                webpush_layout.addView(view)
                // Icons load with the RSS placeholder shown until the image arrives.
                if (photoView != null)
                    ImageLoadHelper.loadImage(context, photoView, iconUrl, -1,
                        AppConstants.RSS_PLACEHOLDER, false)

                // Each listener captures its own row's link, so tapping a row reports that row's
                // link.
                view.setOnClickListener({ v ->
                    openRssLink(onCollectMsgListener, soltaVia, link, v)
                }) //点击时触发
            }// for
        }// if
    }// if
}

/**
 * Does nothing when no listener is set; otherwise it passes the collected item and the tapped link
 * on.
 */
private fun openRssLink(onCollectMsgListener: CollectMsgAdapter.CollectMsgListener?, soltaVia: SipSoltaVia,
                        link: String, v: View) {
    if (null != onCollectMsgListener) {
        onCollectMsgListener?.onMessageClick(soltaVia, link); //通知其他主体处理
    }
}
