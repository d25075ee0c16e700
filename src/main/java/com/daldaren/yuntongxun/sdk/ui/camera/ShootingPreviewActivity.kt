/*
 * Shows a just-captured photo or recorded video and lets the user retake, edit (photos only) or
 * send it back to the caller. A caller starts it through one of the two startPerview overloads
 * with an ActivityResultLauncher, and KEY_IS_VIDEO picks which branch onCreate takes. For photos,
 * path can change twice: it becomes a re-saved temp file when the horizontal-reverse flag is set,
 * and it becomes the edited file after IMGEditActivity returns RESULT_OK. Send returns path or
 * videoMessage with RESULT_OK, while retake deletes the files and finishes without a result.
 */
package com.daldaren.yuntongxun.sdk.ui.camera

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.imagepicker.photoeditor.IMGEditActivity
import com.daldaren.yuntongxun.sdk.R
import app.common.image.ImageLoadUtils
import app.util.AppConstants
import app.util.DeviceUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 拍照和拍摄视频完成是预览界面
 */
class ShootingPreviewActivity : BasicAppComapctActivity() {
    /**
     * Current photo file; onSendClick returns it and onRetakeClick deletes it, so every
     * replacement must keep it pointing at the file on disk.
     */
    private var path: String? = null
    private var isVideo = false
    /**
     * A new value is generated on each edit click but becomes path only when the editor reports
     * RESULT_OK.
     */
    private var savePath //编辑后图片保存地址
            : String? = null
    /**
     * Assigned in displayVideo before the null check, so it can stay null in video mode.
     */
    private var videoMessage: VideoMessage? = null
    private var isReversedHorizontal = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //隐藏状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_shooting_preview)
        findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(resources.getColor(R.color.meeting_color_black))
        // KEY_IMAGE_PATH holds a Parcelable VideoMessage in video mode and a String in photo mode,
        // so this flag decides which type is read.
        isVideo = intent.getBooleanExtra(KEY_IS_VIDEO, false)
        if (isVideo) {
            //若是视频文件的话
            findViewById<ImageView>(R.id.iv_video_controller).setVisibility(View.VISIBLE)
            val extra = intent.getParcelableExtra<VideoMessage>(KEY_IMAGE_PATH)
            displayVideo(extra)
        } else {
            path = intent.getStringExtra(KEY_IMAGE_PATH)
            // Read only in photo mode; the video overload of startPerview never sets it.
            isReversedHorizontal =
                intent.getBooleanExtra(KEY_IS_REVERSEDHORIZONTAL, false)
            findViewById<ImageView>(R.id.iv_shooting_preview).setVisibility(View.VISIBLE)
            ImageLoadUtils.loadImageWithPlaceholder(
                this,
                findViewById<ImageView>(R.id.iv_shooting_preview),
                path,
                R.color.Black
            )
            // When the flag is set, the image is decoded on the IO dispatcher and rewritten as a
            // quality-100 JPEG, and the edit button stays hidden until path points at that file so
            // editing never starts from the old path.
            if (isReversedHorizontal) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // 重新保存为临时文件，完成后才显示编辑按钮
                    val bitmap = ImageLoadUtils.loadBitmapSyncDefault(
                        this@ShootingPreviewActivity,
                        path
                    )
                    val cacheDir = AppConstants.getImageCacheDir()
                    // The name comes from the cache dir plus System.nanoTime(), for example
                    // "<cacheDir>/123456789.jdat", which keeps repeated saves apart.
                    val tmpfile = cacheDir + File.separator + System.nanoTime() + ".jdat"
                    val outputStream = FileOutputStream(tmpfile)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                    outputStream.close()
                    path = tmpfile
                    // Views may only be touched on the main thread, so the button is shown after
                    // switching back from IO.
                    withContext(Dispatchers.Main) {
                        findViewById<TextView>(R.id.btn_edit).setVisibility(View.VISIBLE)
                    }
                }
            } else {
                // Without re-saving, editing can start at once.
                findViewById<TextView>(R.id.btn_edit).setVisibility(View.VISIBLE)
            }
        }

        // Listeners are attached in both modes; onEditClick itself ignores taps in video mode.
        initListener()
    }

    private fun displayVideo(videoMessage: VideoMessage?) {
        this.videoMessage = videoMessage
        if (null == videoMessage) {
            return
        }
        // In video mode the view_line divider becomes a 45dp translucent band.
        val params =
            findViewById<View>(R.id.view_line).layoutParams
        params.height = DeviceUtils.dpToPx(this, 45)
        findViewById<View>(R.id.view_line).setLayoutParams(params)
        findViewById<View>(R.id.view_line).setBackgroundColor(
            resources.getColor(R.color.translucent)
        )
        findViewById<VideoView>(R.id.video_view).setVideoPath(videoMessage.video)
        findViewById<VideoView>(R.id.video_view).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.iv_video_controller).setVisibility(View.VISIBLE)
        findViewById<VideoView>(R.id.video_view).setOnCompletionListener {
            //视频播放播放完成
            findViewById<ImageView>(R.id.iv_video_controller).setSelected(false)
        }
        // When playback ends, the background is cleared and the controller deselected, so the next
        // tap calls start() and plays again.
        findViewById<VideoView>(R.id.video_view).setOnCompletionListener {
            //视频播放播放完成
            findViewById<VideoView>(R.id.video_view).setBackground(null)
            findViewById<ImageView>(R.id.iv_video_controller).setSelected(false)
        }
        // Playback starts by itself once the video is prepared, and the controller's click handler
        // is attached only here, so taps before preparation do nothing. The controller's selected
        // state follows whether the video is playing.
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener {
            //视频准备就绪
            findViewById<VideoView>(R.id.video_view).start()
            findViewById<ImageView>(R.id.iv_video_controller).setSelected(true)
            findViewById<ImageView>(R.id.iv_video_controller)
                .setOnClickListener { view ->
                    if (findViewById<VideoView>(R.id.video_view)
                            .isPlaying
                    ) {
                        findViewById<ImageView>(R.id.iv_video_controller)
                            .setSelected(false)
                        findViewById<VideoView>(R.id.video_view).pause()
                    } else {
                        findViewById<VideoView>(R.id.video_view).background = null
                        findViewById<ImageView>(R.id.iv_video_controller)
                            .setSelected(true)
                        findViewById<VideoView>(R.id.video_view).start()
                    }
                }
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btn_retake).setOnClickListener { view -> onRetakeClick(view) }
        findViewById<TextView>(R.id.btn_send).setOnClickListener { view -> onSendClick(view) }
        findViewById<TextView>(R.id.btn_edit).setOnClickListener { view -> onEditClick(view) }
    }

    /**
     * Only photos with a known path can be edited; the editor gets the source and a fresh output
     * path through string extras.
     */
    private fun onEditClick(view: View) {
        if (!isVideo) {
            val intent = Intent(this, IMGEditActivity::class.java)
            val mPath = path
            if (mPath != null) {
                intent.putExtra("IMAGE_PATH", mPath)
                //保存路径
                savePath = HttpMessageUtils.generateTmpPath(".jpg")
                intent.putExtra("IMAGE_SAVE_PATH", savePath)
                requestDataLauncher.launch(intent)
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity reaches STARTED, as
     * the Activity Result API requires.
     */
    private val requestDataLauncher =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            onEditResult(
                result
            )
        }

    /**
     * On success the previous file is deleted and path switches to the edited output, which the
     * preview then reloads. Any other result leaves path unchanged.
     */
    private fun onEditResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            File(path!!).delete()
            path = savePath
            ImageLoadUtils.loadCircleImage(
                this, findViewById(R.id.iv_shooting_preview),
                savePath
            )
        }
    }

    /**
     * Deletes the video and its thumbnail, or the photo and any edited copy. An exception,
     * including one from path!! being null, is caught and printed, so finish() still runs. No
     * setResult is called, so the caller receives RESULT_CANCELED.
     */
    private fun onRetakeClick(view: View?) {
        try {
            if (isVideo) {
                if (videoMessage != null) {
                    File(videoMessage!!.video).delete()
                    File(videoMessage!!.thumb).delete()
                }
            } else {
                File(path!!).delete()
                if (savePath != null) {
                    File(savePath!!).delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }

    /**
     * The caller reads KEY_IS_VIDEO first to know whether KEY_IMAGE_PATH holds a VideoMessage or a
     * String path.
     */
    private fun onSendClick(view: View?) {
        val intent = Intent()
        intent.putExtra(KEY_IS_VIDEO, isVideo)
        if (isVideo) {
            intent.putExtra(KEY_IMAGE_PATH, videoMessage)
        } else {
            intent.putExtra(KEY_IMAGE_PATH, path)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * In video mode, playback is stopped and the VideoView's resources are released whenever the
     * activity leaves the foreground.
     */
    override fun onStop() {
        super.onStop()
        if (isVideo) {
            findViewById<VideoView>(R.id.video_view).stopPlayback()
            findViewById<VideoView>(R.id.video_view).suspend()
        }
    }

    companion object {
        val TAG = "ShootingPreviewActivity"

        /**
         * The same key carries either a VideoMessage or an image path, depending on KEY_IS_VIDEO.
         */
        const val KEY_IMAGE_PATH = "key_image_path"
        const val KEY_IS_VIDEO = "key_is_video"
        const val KEY_IS_REVERSEDHORIZONTAL = "key_is_reversedhorizontal"

        fun startPerview(
            context: Context,
            videoMessage: VideoMessage,
            isVideo: Boolean,
            previewShootingLauncher: ActivityResultLauncher<Intent>
        ) {
            // The VideoMessage goes under KEY_IMAGE_PATH, and the caller's isVideo is passed on
            // unchanged.
            val intent = Intent(context, ShootingPreviewActivity::class.java)
            intent.putExtra(ShootingPreviewActivity.KEY_IMAGE_PATH, videoMessage)
            intent.putExtra(ShootingPreviewActivity.KEY_IS_VIDEO, isVideo)
            previewShootingLauncher.launch(intent)
        }

        /**
         * 启动拍照预览页面
         */
        fun startPerview(
            context: Context,
            imagePath: String,
            isReversedHorizontal: Boolean,
            previewShootingLauncher: ActivityResultLauncher<Intent>
        ) {
            // Photo mode always sets KEY_IS_VIDEO to false, and only this overload passes the
            // horizontal-reverse flag.
            val intent = Intent(context, ShootingPreviewActivity::class.java)
            intent.putExtra(ShootingPreviewActivity.KEY_IMAGE_PATH, imagePath)
            intent.putExtra(ShootingPreviewActivity.KEY_IS_VIDEO, false)
            intent.putExtra(
                ShootingPreviewActivity.KEY_IS_REVERSEDHORIZONTAL,
                isReversedHorizontal
            )
            previewShootingLauncher.launch(intent)
        }
    }
}
