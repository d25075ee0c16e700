/*
 * Lets the user build one new collected item from text, a picked image or video, or a recorded
 * audio clip, and saves it through SoltaViaHelper. Picking or recording fills one of three fields
 * (imagePath, videoMessage, audioMessage), and showCollectContent then shows the matching view,
 * empties the text box and nulls the other fields, so one kind of content is held at a time. When
 * content already exists, adding another kind first asks for confirmation. Saving runs in a
 * background coroutine that uploads local files and builds a request for each held content. Back
 * on the main thread it sends the request and closes the page on status 200.
 */
package com.daldaren.collect.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts

import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView
import com.daldaren.collect.R
import com.daldaren.collect.widget.RecordAudioDialogFragment
import com.daldaren.component.commonlib.api.AudioMessage
import com.daldaren.component.commonlib.api.ImageData
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.VideoMsgInfo
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.http.FileUploader
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.ConfirmDialogFragment
import com.daldaren.imagepicker.data.MediaFile

import app.router2.AudioPlayer
import app.circleimage.MediaDisplayUtils
import app.soltavia.SoltaViaHelper
import permission.ui.PermissionCallback
import permission.ui.PermissionHelper
import app.util.AppConstants
import app.util.FileUtils
import app.util.JsonUtils
import app.util.ToastUtils2
import app.picker.MediaPickerFactory
import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 新建收藏页面：可以添加文本、图片、视频、语音等多种类型内容。
 */
class AddCollectActivity : BasicToolBarAppComapctActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_add_collect
    }

    override fun getTitleStringId(): Int {
        return R.string.collect_msg_add
    }

    override fun getCenterToolBarLayoutId(): Int {
        return R.layout.toolbar_right_layout
    }

    /**
     * The toolbar's right button becomes the save button, and its click reaches onClick with id
     * btn_right.
     */
    override fun onCreateCenterToolBarView(view: View?) {
        super.onCreateCenterToolBarView(view)
        val rightBtn = view?.findViewById<Button>(R.id.btn_right)
        rightBtn?.visibility = View.VISIBLE
        rightBtn?.setText(R.string.collect_msg_save)
        rightBtn?.setOnClickListener(this)
    }

    /**
     * Registers this activity as click listener for the preview views and the add buttons. The
     * text box needs no listener because its text is read when saving.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = findViewById<ImageView>(R.id.iv_collect_img)
        imageView.setOnClickListener(this)
        val audioLayout = findViewById<LinearLayout>(R.id.collect_audio_layout)
        audioLayout.setOnClickListener(this)
        val audioBtn = findViewById<ImageView>(R.id.iv_collect_add_audio)
        audioBtn.setOnClickListener(this)
        val imageBtn = findViewById<ImageView>(R.id.iv_collect_add_image)
        imageBtn.setOnClickListener(this)
        val videoView = findViewById<SightVideoDisplayView>(R.id.collect_msg_video)
        videoView.setOnClickListener(this)
    }

    /**
     * needShowDialog is true whenever any content is held. Save therefore only runs with content,
     * and adding over existing content first shows the confirmation dialog, with type 0 for image
     * or video and 1 for audio.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.btn_right) {
                if (needShowDialog()) {
                    addNewCollect()
                }
            } else if (v.id == R.id.iv_collect_add_image) {
                if (needShowDialog()) {
                    showConfirmInfoDialog(0)
                } else {
                    initPermission(0)
                }
            } else if (v.id == R.id.iv_collect_add_audio) {
                if (needShowDialog()) {
                    showConfirmInfoDialog(1)
                } else {
                    initPermission(1)
                }
            } else if (v.id == R.id.iv_collect_img) {
                // Tapping the image preview opens the full viewer for the single held image. With
                // no image, nothing happens.
                imagePath?.let {
                    val url = arrayListOf<String>(it)
                    val imageView = findViewById<ImageView>(R.id.iv_collect_img)
                    PreviewPhotosActivity.startPreviewWithOriginal(this, imageView, url, null, 0)
                }
            } else if (v.id == R.id.collect_audio_layout) {
                // Plays the recorded clip from its local path. data holds the duration in seconds,
                // as set in startRecordAudio.
                audioMessage?.let {
                    AudioPlayer.openVoiceRecordPreview(it.body, it.data.toLong())
                }
            } else if (v.id == R.id.collect_msg_video) {
                // The video preview passes the video path together with the whole VideoMessage as
                // JSON, so the viewer receives the thumbnail, duration and size info.
                videoMessage?.let {
                    val url = arrayListOf<String>(it.video)
                    val infoList = arrayListOf<String>(JsonUtils.toJson(it))
                    val imageView = findViewById<ImageView>(R.id.iv_collect_img)
                    PreviewPhotosActivity.startPreviewWithOriginal(this, imageView, url, infoList, 0)
                }
            }
        }
    }

    /**
     * Type 0 asks for storage access and opens the media picker, and any other type asks for
     * microphone access and opens the recorder. On denial, the helper's default handling runs and
     * nothing is added.
     */
    private fun initPermission(type: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (type == 0) {
                val desc = getString(R.string.txt_pick_photo_add_collect_desc)
                PermissionHelper.with(this)
                    .addStoragePermission()
                    .setDescription(desc)
                    .request(object : PermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            collectImageOrVideo()
                        }

                        override fun onDenied(permissions: MutableList<String>, neverAskAgain: Boolean) {
                            super.onDenied(permissions, neverAskAgain)
                        }
                    })
            } else {
                val desc = getString(R.string.txt_record_audio_desc)
                PermissionHelper.with(this)
                    .addAudioPermission()
                    .setDescription(desc)
                    .request(object : PermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            startRecordAudio()
                        }

                        override fun onDenied(permissions: MutableList<String>, neverAskAgain: Boolean) {
                            super.onDenied(permissions, neverAskAgain)
                        }
                    })
            }
        }
    }

    /**
     * Registered as a property so it exists before the activity starts, as the activity result API
     * requires. A picked item with a positive duration is treated as video, and anything else as
     * image.
     */
    private val chooseImageOrVideoLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val images = data?.getParcelableArrayListExtra<MediaFile>("selected_image_list")
            images?.forEach {
                if (it.duration > 0) {
                    collectVideo(it.path, it.duration)
                } else {
                    collectImage(it.path)
                }
            }
        }
    }

    /**
     * The picker allows one item and offers the camera. Its result arrives in
     * chooseImageOrVideoLaunch.
     */
    fun collectImageOrVideo() {
        val intent: Intent = MediaPickerFactory
            .create()
            .setMaxCount(1)
            .setShowCamera(true)
            .buildIntent(this)
        chooseImageOrVideoLaunch.launch(intent)
    }

    /**
     * Local path of the held image. It is set only after the file is found to exist.
     */
    var imagePath: String? = null
    /**
     * imagePath must be set before showCollectContent(0), which nulls video and audio but keeps
     * the image path. The preview bitmap is scaled down to at most MAX_NUM_OF_PIXELS.
     */
    private fun collectImage(path: String) {
        if (FileUtils.fileExists(path)) {
            imagePath = path
            val imageView = findViewById<ImageView>(R.id.iv_collect_img)
            var bitmap: Bitmap? = HttpMessageUtils.getMaxDisplayBitmap(path, HttpMessageUtils.MAX_NUM_OF_PIXELS)
            imageView.setImageBitmap(bitmap)
            showCollectContent(0)
        } else {
            ToastUtils2.show(this, R.string.image_can_not_display, Toast.LENGTH_SHORT)
        }
    }

    /**
     * The held video: its local or remote path, thumbnail path, duration in seconds and JSON size
     * info.
     */
    var videoMessage: VideoMessage? = null
    /**
     * The held recording: body is the local file path and data is the duration in seconds.
     */
    var audioMessage: AudioMessage? = null
    /**
     * The file is checked to exist before the coroutine starts. Frame extraction and file writing
     * run on the IO dispatcher, and only the final view updates return to the main thread.
     */
    private fun collectVideo(videoPath: String, duration: Long) {
        if (FileUtils.fileExists(videoPath)){
            // 在IO线程丢到后台执行取帧操作
            GlobalScope.launch (Dispatchers.IO){
                // 封装VideoMessage
                val videoMessage = VideoMessage()
                // The picker duration is divided by 1000, so 65432 becomes 65 seconds. Anything
                // under 1000 gives 0, and then no time label is set.
                videoMessage.seconds = (duration / 1000).toInt()
                videoMessage.video = videoPath
                var outputStream: FileOutputStream? = null
                var bitmap: Bitmap? = null
                var mmr: MediaMetadataRetriever? = null
                try {
                    mmr = MediaMetadataRetriever()
                    mmr.setDataSource(this@AddCollectActivity, Uri.parse(videoMessage.video))
                    bitmap = mmr.getFrameAtTime(0) // 取第一帧作为缩略图
                    if (bitmap != null) {
                        // The thumbnail is written as JPEG at quality 60 into the temp folder
                        // under a fresh uuid name. thumb is set only when a frame was read and
                        // written, so a failed read leaves it empty.
                        val fileName = HttpMessageUtils.generateUuid() + ".mtdat"
                        val filePath = AppConstants.getTempPath() + File.separator + fileName
                        outputStream = FileOutputStream(filePath)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream)
                        outputStream.flush()
                        outputStream.close()
                        videoMessage.thumb = filePath
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    if (outputStream != null) {
                        outputStream.close()
                    }
                    if (bitmap != null) {
                        bitmap.recycle()
                    }
                    if (mmr != null) {
                        mmr.release()
                    }
                }
    
                // Size info is read from the written thumbnail, so the stored width and height are
                // those of the first frame.
                if (!TextUtils.isEmpty(videoMessage.thumb)) {
                    val thumbnailPath: String = videoMessage.thumb
                    val size = HttpMessageUtils.getImageSize(thumbnailPath)
                    val videoMsgInfo = VideoMsgInfo()
                    videoMsgInfo.originalWidth = size.width
                    videoMsgInfo.originalHeight = size.height
                    videoMessage.info = JsonUtils.toJson(videoMsgInfo)
                }
                // 切换到主线程更新UI
                withContext(Dispatchers.Main){
                    // Applies the frame size to the video view so the preview keeps the video's
                    // aspect ratio.
                    val videoMsgInfo = JsonUtils.fromJson(videoMessage.info, VideoMsgInfo::class.java)
                    MediaDisplayUtils.getInstance().setVideoLayoutZoom(context, // 调整视频播放UI的比例，自适应视频的宽高
                        findViewById(R.id.collect_msg_video), videoMsgInfo, true)
                    if (videoMessage.seconds > 0) { // 设置预览的视频的时长
                        val display: SightVideoDisplayView = findViewById(R.id.collect_msg_video)
                        display.setVideoTime(videoMessage.seconds)
                    }
                    // 设置视频预览的缩略图以及视频地址
                    val display: SightVideoDisplayView = findViewById(R.id.collect_msg_video)
                    display.setThumbnailPath(videoMessage.thumb)
                    display.setDataSource(videoMessage.video)
                    // showCollectContent(1) nulls imagePath and audioMessage. The field is
                    // assigned only afterwards, so the new video is not cleared.
                    showCollectContent(1)
                    this@AddCollectActivity.videoMessage = videoMessage
                }
            }
        } else {
            ToastUtils2.show(this, R.string.collect_video_can_not_display, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Switches the page to one content kind: 0 is image, 1 is video, 2 is audio, and anything else
     * is text. Every call empties the text box. Each case nulls the fields of the other kinds but
     * not its own, so each caller sets its own field around this call.
     */
    fun showCollectContent(type: Int) {
        findViewById<EditText>(R.id.et_collect_text).setText("")
        when (type) {
            0 -> {
                findViewById<ImageView>(R.id.iv_collect_img).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_collect_text).visibility = View.GONE
                findViewById<SightVideoDisplayView>(R.id.collect_msg_video).visibility = View.GONE
                findViewById<LinearLayout>(R.id.collect_audio_layout).visibility = View.GONE
                videoMessage = null
                audioMessage = null
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_collect_img).visibility = View.GONE
                findViewById<EditText>(R.id.et_collect_text).visibility = View.GONE
                findViewById<SightVideoDisplayView>(R.id.collect_msg_video).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.collect_audio_layout).visibility = View.GONE
                imagePath = null
                audioMessage = null
            }
            2 -> {
                videoMessage = null
                imagePath = null
                findViewById<ImageView>(R.id.iv_collect_img).visibility = View.GONE
                findViewById<EditText>(R.id.et_collect_text).visibility = View.GONE
                findViewById<SightVideoDisplayView>(R.id.collect_msg_video).visibility = View.GONE
                findViewById<LinearLayout>(R.id.collect_audio_layout).visibility = View.VISIBLE
            }
            else -> {
                findViewById<EditText>(R.id.et_collect_text).visibility = View.VISIBLE
                audioMessage = null
                videoMessage = null
                imagePath = null
            }
        }
    }

    /**
     * Any non-blank text, image path, audio or video counts as content. Text made only of spaces
     * does not.
     */
    fun needShowDialog(): Boolean {
        val collectView = findViewById<EditText>(R.id.et_collect_text)
        val collectInput = collectView.text.toString()
        return !TextUtils.isEmpty(collectInput.trim()) || !TextUtils.isEmpty(imagePath) ||
                audioMessage != null || videoMessage != null
    }

    /**
     * On confirm, type 0 opens the picker directly, while other types go through initPermission(1)
     * so the microphone permission is checked before recording. Cancel only closes the dialog and
     * keeps the current content.
     */
    fun showConfirmInfoDialog(type: Int) {
        val confirmDialogFragment = ConfirmDialogFragment()
        confirmDialogFragment.setCancelable(true)
        confirmDialogFragment.setMessage(getString(R.string.txt_collect_new_type_noti))
        if (confirmDialogFragment.isAdded) {
            confirmDialogFragment.dismiss()
            return
        }
        confirmDialogFragment.setPositiveText(getString(R.string.meeting_dialog_ok))
        confirmDialogFragment.setNegativeText(getString(R.string.meeting_dialog_cancel))
        confirmDialogFragment.setPositiveListener({
            confirmDialogFragment.dismiss()
            if (type == 0) {
                // 选择图片或视频
                collectImageOrVideo()
            } else {
                // 录制音频
                initPermission(1)
            }
        })
        confirmDialogFragment.setNegativeListener({
            confirmDialogFragment.dismiss()
        })
        confirmDialogFragment.show(supportFragmentManager, "ConfirmDialogFragment")
    }

    /**
     * The recording dialog reports the local file and its length in seconds through recordEnd.
     */
    private fun startRecordAudio(): Boolean {
        var audioDialog = RecordAudioDialogFragment(object: RecordAudioDialogFragment.AudioRecordCallback {
            override fun recordEnd(path: String, duration: Int) {
                audioMessage = AudioMessage()
                audioMessage?.body = path
                audioMessage?.data = duration
                // Shown as minutes and seconds with two digits each, so 75 seconds reads 01:15.
                findViewById<TextView>(R.id.collect_audio_tv).text = String.format("%02d:%02d", duration / 60, duration % 60)
                // audioMessage is already set here, and showCollectContent(2) nulls only the video
                // and image.
                showCollectContent(2)
            }
        })

        if (audioDialog.isAdded) {
            audioDialog.dismiss()
            return true
        } else {
            audioDialog.show(supportFragmentManager, "RecordAudioDialogFragment")
        }

        return false
    }

    /**
     * The wait dialog stays up until onComplete runs or until it turns out no request was built.
     * Each held kind that uploads successfully adds a request through buildRequest with its own
     * MIME type. If every upload fails or nothing is held, getCurrentRequest is null and a failure
     * toast is shown.
     */
    private fun addNewCollect() {
        showDelayWaitDialog()
        GlobalScope.launch(Dispatchers.IO) {
            val collectUtils = SoltaViaHelper.getInstance()
            imagePath?.let {
                // Width and height come from the original image. The uploaded file is a scaled
                // copy, which is deleted once the upload succeeds.
                val size = HttpMessageUtils.getImageSize(it)
                val imageData = ImageData()
                imageData.originalWidth = size.width
                imageData.originalHeight = size.height
                val scaledPath = HttpMessageUtils.getScaledImagePath(it)
                val result = uploadFile(scaledPath!!)
                if (result.isSuccessful) {
                    FileUtils.deleteFile(scaledPath)
                    imageData.expires = result.expires
                    val imageInfoJson = JsonUtils.toJson(imageData)
                    val imageMessageBody = HttpMessageUtils.formFullMessageBody(result.downloadUrl, imageInfoJson)
                    collectUtils.buildRequest(HttpMessageUtils.generateUuid(), imageMessageBody, "image/jpeg",
                        SipProfile.getCurrentAccountUsername(), null)
                }
            }
            // A video without a thumbnail is not saved.
            videoMessage?.takeIf { !TextUtils.isEmpty(it.thumb) }?.let {
                val folderPath: String = AppConstants.getTempPath()
                val fileName: String = HttpMessageUtils.generateUuid() + ".mdat"
                val filePath: String = folderPath + File.separator + fileName
                val isCompressed: Boolean
                val videoPath = it.video
                // A video that was already uploaded is kept as is. Otherwise the upload file is made
                // in one of three ways. A local file is compressed, a file already in the app's video
                // folder is moved, and anything else is copied. All three produce the same temp path.
                if (videoPath.startsWith("http")) {
                    isCompressed = true
                } else if (FileUtils.isLocalFile(videoPath)) {
                    isCompressed = HttpMessageUtils.compressVideo(this@AddCollectActivity, videoPath, filePath)
                } else if (videoPath.startsWith(AppConstants.getVideoFolder())) {
                    isCompressed = FileUtils.moveFileToFolder(videoPath, folderPath, fileName)
                } else {
                    isCompressed = FileUtils.copyFileToFolder(videoPath, folderPath, fileName)
                }
    
                // coroutineScope returns only after both launched uploads finish, so the check
                // below sees the final video and thumb values. The video and thumbnail upload
                // concurrently, and a part that already starts with http is skipped.
                if (isCompressed && !TextUtils.isEmpty(filePath)){
                    coroutineScope {
                        launch {
                            if (it.video.startsWith("http")) return@launch
                            var result = uploadFile(filePath)
                            if (result.isSuccessful) {
                                FileUtils.deleteFile(filePath)
                                it.video = result.downloadUrl
                                // get video info
                                val info = VideoMsgInfo.parseJsonStringToResponse(it.info)
                                info.expires = result.expires
                                it.info = JsonUtils.toJson(info)
                            }
                        }
                        launch {
                            if (it.thumb.startsWith("http")) return@launch
                            val result = uploadFile(it.thumb)
                            if (result.isSuccessful) {
                                FileUtils.deleteFile(it.thumb)
                                it.thumb = result.downloadUrl
                            }
                        }
                    }
                    
                    // Both parts must now be remote URLs, so if either upload failed, no video
                    // request is built. videoMessage here is the same object as it, which now
                    // carries the URLs.
                    if (it.video.startsWith("http") && it.thumb.startsWith("http")) {
                        val videoJson: String = JsonUtils.toJson(videoMessage)
                        collectUtils.buildRequest(HttpMessageUtils.generateUuid(), videoJson, "video/mpeg",
                            SipProfile.getCurrentAccountUsername(), null)
                    }
                }
            }
            audioMessage?.let {
                val result = uploadFile(it.body)
                if (result.isSuccessful) {
                    // The body keeps the local path. The request holds the download URL combined
                    // with the duration.
                    val audioBody = HttpMessageUtils.formatCircleData(result.downloadUrl, it.data)
                    collectUtils.buildRequest(HttpMessageUtils.generateUuid(),
                        audioBody, "audio/basic", SipProfile.getCurrentAccountUsername(), null)
                }
            }
            // Text is trimmed, so whitespace-only input builds no request.
            val collectText = findViewById<EditText>(R.id.et_collect_text).text.toString().trim()
            if (!TextUtils.isEmpty(collectText)) {
                collectUtils.buildRequest(HttpMessageUtils.generateUuid(), collectText,
                    "text/plain", SipProfile.getCurrentAccountUsername(), null)
            }
            // 在主线程中通知服务端，保存到服务端
            withContext(Dispatchers.Main){
                // getCurrentRequest is non-null only if one of the buildRequest calls above ran.
                if (collectUtils.getCurrentRequest() != null) {
                    SoltaViaHelper.getInstance().collectAndNotify(this@AddCollectActivity,
                        object: ProcessNotifyInterface {
                        override fun onFailure(statusCode: Int) {}
    
                        // Only status 200 closes the page with RESULT_OK. Other codes hide the
                        // wait dialog and leave the page and its content in place.
                        override fun onComplete(statusCode: Int, content: String?) {
                            hideDelayWaitDialog()
                            if (200 == statusCode) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
    
                        override fun onSuccess(content: String) {}
                    })
                } else {
                    hideDelayWaitDialog()
                    ToastUtils2.show(this@AddCollectActivity, "收藏失败")
                }
            }
        }
    }
    
    /**
     * The current account name is sent as the uploader, and the local path is passed both as the
     * file and as the second path argument. The result reports success, the download URL and the
     * expiry used above.
     */
    suspend fun uploadFile(filePath: String): FileUploader.RequestResult {
        val uploader: String = SipProfile.getCurrentAccountUsername()
        return FileUploader.uploadToRecent(filePath, context, filePath, uploader)
    }
}
