/*
 * Runs a full-screen CameraX screen that takes either a photo or a video of up to 15 seconds and
 * hands the result to ShootingPreviewActivity. The selected mode tab decides which use case
 * bindCameraUseCases binds next to the preview: ImageCapture in photo mode and VideoCapture in
 * video mode, never both at once. Touches on the preview drive tap-to-focus and pinch zoom through
 * the bound Camera, and an orientation listener keeps the capture target rotation in step with how
 * the device is held. isRecorder, RecordCountDownTimer and videoDuration together track one
 * recording, and resetRecordTime restores the idle video UI after it ends. When the preview screen
 * returns RESULT_OK, its data becomes this activity's result and the activity finishes.
 */
package com.daldaren.yuntongxun.sdk.ui.camera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Size
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraProvider
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.VideoMsgInfo
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.ConfirmDialogFragment
import com.daldaren.yuntongxun.sdk.R
import app.util.AppConstants
import app.util.AppLog
import app.util.DeviceUtils
import app.util.JsonUtils
import app.util.ToastUtils2
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShootingActivity : BasicAppComapctActivity(){

    companion object{
        const val TAG = "ShootingActivity"
        /**
         * Opens this screen through the caller's launcher, so the caller receives whatever result
         * previewShootingLauncher forwards once a capture is confirmed in the preview screen.
         */
        fun startShooting(context: Context,previewShootingLauncher: ActivityResultLauncher<Intent>){
            previewShootingLauncher.launch(Intent(context,ShootingActivity::class.java))
        }

        /** 保存视频最短时间 */
        private const val MIN_RECORD_MILLIS = 2
        const val MAX_VIDEO_SECONDS = 1000 * 15

        /**
         * Reference ratios for choosing the CameraX aspect ratio, expressed as long side over
         * short side: about 1.333 and 1.778.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    /**
     * Picks whichever of 4:3 or 16:9 is closer to the area left for the preview in photo mode.
     * That area is the screen height minus the control bar height, which the photo tab also sets
     * as the preview's bottom margin. Example: a 1080 x 2340 screen with a 300 px bar gives 2040 /
     * 1080 ≈ 1.889. That is 0.111 from 1.778 but 0.556 from 1.333, so RATIO_16_9 is returned. An
     * exact tie goes to 4:3.
     */
    private fun computeAspectRatio(): Int {
        val screenWidth: Int = DeviceUtils.getScreenWidth()
        var screenHeight: Int = DeviceUtils.getScreenHeight()
        screenHeight -= resources.getDimension(R.dimen.shooting_controll_height).toInt()

        AppLog.d2(TAG, "aspectRatio height: $screenHeight")
        // Dividing max by min keeps the ratio at 1 or above, whether the screen is reported as
        // portrait or landscape.
        val previewRatio = max(screenWidth, screenHeight).toDouble() / min(screenWidth, screenHeight)
        return if (kotlin.math.abs(previewRatio - RATIO_4_3_VALUE) <= kotlin.math.abs(
                previewRatio - RATIO_16_9_VALUE
            )
        ) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Built on the first bind in photo mode and reused afterwards, so later rebinds after a camera
     * or mode switch keep the same instance and its current target rotation.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Built once with 30 fps and a 720 x 1080 target resolution, then reused on every video-mode
     * bind. The orientation listener updates its rotation.
     */
    private var videoCapture: VideoCapture? = null
    /**
     * Timer of the current recording. It is cancelled on a manual stop and again in
     * resetRecordTime.
     */
    private var recordCountDownTimer: RecordCountDownTimer? = null
    /**
     * Elapsed whole seconds of the current recording. The timer writes it, and onVideoSaved reads
     * it for the length check and the message.
     */
    private var videoDuration: Int = 0



    /**
     * True from captureVideo until the recording is saved, fails, is reset or is abandoned.
     * onVideoSaved ignores any result that arrives while it is false.
     */
    private var isRecorder: Boolean = false
    /**
     * Camera returned by the latest bind. Focus and zoom go through its cameraControl and do
     * nothing while it is null.
     */
    private var mCamera: Camera? = null
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Finger spacing in pixels at the last zoom step applied during a pinch.
     */
    private var mOldDistance = 0f
    var animSet: AnimatorSet? = null
    /**
     * Lens to bind next. bindCameraUseCases switches it to the front lens when no back camera
     * exists.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    /**
     * Drives the progress bar while recording, with one tick per countDownInterval, and stops the
     * recording when millisInFuture runs out.
     */
    inner class RecordCountDownTimer(private val millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        @SuppressLint("RestrictedApi")
        override fun onFinish() {
            AppLog.d2(TAG, "onFinish")
            // Pins the duration to the full 15 so the bar ends at its maximum, since the last
            // onTick may report less. stopRecording then leads to onVideoSaved.
            videoDuration = 15
            findViewById<ProgressBar>(R.id.pb_record_duration).progress = videoDuration
            videoCapture?.stopRecording()
        }
        override fun onTick(millisUntilFinished: Long) {
            AppLog.d2(TAG, "onTick: $millisUntilFinished")
            // Elapsed time, rounded down to whole seconds. Example: with 15000 ms in total and
            // 12400 ms left, (15000 - 12400) / 1000 = 2.
            videoDuration = ((millisInFuture - millisUntilFinished) / 1000).toInt()
            findViewById<ProgressBar>(R.id.pb_record_duration).progress = videoDuration
        }
    }

    /**
     * Registered as a property initializer because result launchers have to be registered before
     * the activity starts. Only RESULT_OK is forwarded; on any other result this screen stays open
     * for another shot.
     */
    private val previewShootingLauncher: ActivityResultLauncher<Intent> =   //预览返回数据回调
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if(it.resultCode == Activity.RESULT_OK){
                setResult(Activity.RESULT_OK,it.data)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar so the preview can use the whole screen, matching
        // computeAspectRatio, which starts from the full screen height.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_shooting)
        // The selected state of this tab is what defines the mode everywhere: binding, the shutter
        // click and both tab clicks all read it.
        findViewById<TextView>(R.id.tv_camera_pic).isSelected = true//默认先选择拍照
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Posting to the preview view defers setup until after layout, so the view's display and
        // rotation are available when ImageCapture is built.
        findViewById<PreviewView>(R.id.viewFinder).post {
            // Wait for the views to be properly laid out
            initListener()
            bindCameraUseCases()
        }
    }

    @SuppressLint("RestrictedApi")
    private fun bindCameraUseCases() {
        // Each rebind restarts the zoom step counter at 1x, matching a freshly bound camera.
        currentDigitalZoom = 1.0f
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The provider resolves asynchronously. The listener runs on the main executor, so it may
        // touch views directly.
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()
            // Lens fallback. With the back lens chosen but missing, hide the switch button and
            // move to the front lens, or give up if that is missing too. With the front lens
            // chosen but missing, hide the switch and give up only when there is no back camera
            // either. The switch button is made visible only when both lenses exist.
            if (lensFacing == CameraSelector.LENS_FACING_BACK && !hasBackCamera(cameraProvider)) {
                AppLog.e2(TAG, "No available back camera can be found")
                canSwitch = false
                findViewById<ImageView>(R.id.iv_camera_switch).visibility = View.GONE
                if(!hasFrontCamera(cameraProvider)){
                    initCameraFailure()
                } else {
                    lensFacing = CameraSelector.LENS_FACING_FRONT
                }
            } else if (lensFacing == CameraSelector.LENS_FACING_FRONT && !hasFrontCamera(cameraProvider)) {
                AppLog.e2(TAG, "No available front camera can be found")
                canSwitch = false
                findViewById<ImageView>(R.id.iv_camera_switch).visibility = View.GONE
                if(!hasBackCamera(cameraProvider)){
                    initCameraFailure()
                }
            } else if (hasBackCamera(cameraProvider) && hasFrontCamera(cameraProvider)) {
                AppLog.d2(TAG, "current camera $lensFacing")
                findViewById<ImageView>(R.id.iv_camera_switch).visibility = View.VISIBLE
            }
            // Reads the digital zoom limit that handleZoom uses, for the lens settled on above.
            getMaxScaler()
            // Preview
            val preview = Preview.Builder()
                .build()
            val view = findViewById<PreviewView>(R.id.viewFinder)
            preview.setSurfaceProvider(view.surfaceProvider)
            val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
            try {// Must unbind the use-cases before rebinding them
                // Only one capture use case is bound beside the preview at a time, so everything
                // is unbound before binding the one for the current mode.
                cameraProvider.unbindAll()
                if(findViewById<TextView>(R.id.tv_camera_pic).isSelected){  //拍照模式
                    if (imageCapture == null) {
                        // Display rotation at bind time; the orientation listener replaces it
                        // afterwards.
                        val rotation = view.display.rotation
                        val ratio =  computeAspectRatio()
                        AppLog.d2(TAG, "Preview aspect ratio: $ratio")
                        imageCapture = ImageCapture.Builder()
                            .setTargetAspectRatio(ratio)
                            .setTargetRotation(rotation)
                            .build()
                    }
                    mCamera = cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, preview)
                }else{      //录像模式
                    if(videoCapture == null){
                        videoCapture = VideoCapture.Builder()
                            .setVideoFrameRate(30)
                            .setTargetResolution(Size(720, 1080))
                            .build();
                    }
                    // A variable number of use-cases can be passed here -
                    // camera provides access to CameraControl & CameraInfo
                    mCamera = cameraProvider.bindToLifecycle(this,cameraSelector, videoCapture,preview)
                }
            } catch (exc: Exception) {
                // Any bind failure closes the screen.
                AppLog.errorWithTrace(TAG, "Use case binding failed $lensFacing", exc)
                finish()  // 销毁 activity
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Starts one recording. It puts the UI into recording state, starts the 15 second timer and
     * records into a new file in the video directory. The mode tabs are disabled so the bound use
     * case cannot be swapped during the recording. The next shutter click stops it.
     */
    @SuppressLint("RestrictedApi")
    private fun captureVideo() {
        isRecorder = true
        findViewById<ImageView>(R.id.iv_camera_pic).setImageResource(R.drawable.shape_white_red_record_ring)
        findViewById<RelativeLayout>(R.id.rel_shooting_type).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.lin_record_operation).setBackgroundColor(resources.getColor(R.color.transparent))
        findViewById<ProgressBar>(R.id.pb_record_duration).visibility = View.VISIBLE
        // A maximum of 15 matches the 15 seconds of the timer, so each one-second tick moves the
        // bar one step.
        findViewById<ProgressBar>(R.id.pb_record_duration).max = 15
        findViewById<ProgressBar>(R.id.pb_record_duration).progress = 0
        findViewById<ImageView>(R.id.iv_camera_switch).visibility = View.GONE
        findViewById<TextView>(R.id.tv_camera_finsih).visibility = View.GONE

        findViewById<TextView>(R.id.tv_camera_pic).isEnabled = false
        findViewById<TextView>(R.id.tv_camera_video).isEnabled = false

        val outDir: File = File(AppConstants.getVideoDir())
        if (!outDir.exists()) {
            outDir.mkdirs()
        }
        // A random UUID name gives each recording its own file.
        val videoPath = File(outDir, UUID.randomUUID().toString() + ".mp4").absolutePath
        val outputFileOptions: VideoCapture.OutputFileOptions = VideoCapture.OutputFileOptions.Builder(File(videoPath)).build()
        // 15 seconds in total with one-second ticks. It is started just before the recording
        // request so the count begins with it.
        recordCountDownTimer = RecordCountDownTimer(15 * 1000L, (1000 * 1).toLong())
        recordCountDownTimer?.start()
        // Callbacks run on the main thread, so they can change the UI directly.
        videoCapture?.startRecording(outputFileOptions, CameraXExecutors.mainThreadExecutor(),object : VideoCapture.OnVideoSavedCallback{
            override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                // Returns early when isRecorder is already false, as after confirming the discard
                // dialog, so an abandoned recording opens no preview.
                if(!isRecorder){
                    return
                }
                isRecorder = false
                // videoDuration counts whole seconds, so any recording whose count is 2 or less is
                // rejected with a toast and the UI is reset.
                if (videoDuration <= MIN_RECORD_MILLIS) {
                    ToastUtils2.show(this@ShootingActivity,R.string.video_records_too_short)
                    resetRecordTime()
                } else {
                    showDelayWaitDialog()
                    // Thumbnail extraction and file writes run on the IO dispatcher while the wait
                    // dialog is shown.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val msg = VideoMessage()
                        msg.seconds = videoDuration
                        msg.video = videoPath
                        var stream: FileOutputStream? = null
                        var bitmap: Bitmap? = null
                        var mmr: MediaMetadataRetriever? = null
                        try {
                            mmr = MediaMetadataRetriever()
                            mmr.setDataSource(this@ShootingActivity, Uri.parse(videoPath))
                            // The frame at time 0 becomes the thumbnail. It is JPEG-compressed at
                            // quality 60 into the thumbnail directory, and its path is stored in
                            // msg.thumb only when the write completes.
                            bitmap = mmr.getFrameAtTime(0)
                            if(bitmap != null){
                                val name = HttpMessageUtils.generateUuid() + ".mtdat"
                                stream = FileOutputStream(AppConstants.getThumbnailDir() + File.separator + name)
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream)
                                stream.flush()
                                stream.close()
                                msg.thumb = AppConstants.getThumbnailDir() + File.separator + name
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Releases the stream, bitmap and retriever on both paths, including
                            // when compress throws before the explicit close.
                            stream?.close()
                            bitmap?.recycle()
                            mmr?.release()
                        }
                        // Size info is added only when a thumbnail was written. Its width and
                        // height come from the thumbnail image and are stored as JSON in msg.info.
                        if (!TextUtils.isEmpty(msg.thumb)) {
                            val thumb = msg.thumb
                            val size = HttpMessageUtils.getImageSize(thumb)
                            val info = VideoMsgInfo()
                            info.originalWidth = size.width
                            info.originalHeight = size.height
                            msg.info = JsonUtils.toJson(info)
                        }
                        // Back on the main thread: hide the dialog, restore the UI and open the
                        // preview with the message. A confirmed preview then comes back through
                        // previewShootingLauncher.
                        withContext(Dispatchers.Main){
                            hideDelayWaitDialog()
                            resetRecordTime()
                            ShootingPreviewActivity.startPerview(this@ShootingActivity, msg, true, previewShootingLauncher)
                        }
                    }
                }
            }
            // On failure, restores the UI, logs the cause, deletes the target file and shows a
            // toast.
            override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                resetRecordTime()
                AppLog.errorWithTrace(TAG, "onError: $message",cause)
                File(videoPath).delete()
                ToastUtils2.show(this@ShootingActivity, "视频录制失败")
            }
        })
    }


    // 计算两根手指之间的间距
    private fun getFingerSpacing(event: MotionEvent): Float {
        // Euclidean distance between the first two pointers. It is only called while exactly two
        // pointers are down.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Upper bound for handleZoom. It stays at 1 when it cannot be read, which holds zoom at 1x.
     */
    private var maxDigitalZoom = 1f
    /**
     * Zoom ratio last sent to the camera, moved in steps of 0.1.
     */
    private var currentDigitalZoom = 1f

    /**
     * Queries CameraManager with the id string formed from lensFacing and keeps the reported
     * maximum digital zoom, falling back to 1 when the key is absent. On an exception the previous
     * value is kept.
     */
    private fun getMaxScaler() {
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        try {
            val characteristics: CameraCharacteristics = manager.getCameraCharacteristics("$lensFacing")
            maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.e2(TAG, "get max scaler failure")
        }
    }

    /**
     * Both camera checks ask CameraX whether a camera matching the default selector for that lens
     * exists.
     */
    private fun hasBackCamera(cameraProvider: CameraProvider): Boolean {
        return cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
    }

    private fun hasFrontCamera(cameraProvider: CameraProvider): Boolean {
        return cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
    }

    /**
     * Wires up the preview touch gestures, the close button, the shutter and the two mode tabs. It
     * runs once, after the first layout and before the first bind.
     */
    @SuppressLint("RestrictedApi")
    private fun initListener() {
        with(findViewById<PreviewView>(R.id.viewFinder)) {
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // A null event is consumed without any action.
                    if (event == null) {
                        return true
                    }
                    // A single-finger press asks the camera to focus and meter at the touched
                    // point. The point factory maps view coordinates onto the camera frame.
                    if (event.action == MotionEvent.ACTION_DOWN && event.pointerCount == 1) {
                        val meteringPointFactory: MeteringPointFactory = findViewById<PreviewView>(R.id.viewFinder).getMeteringPointFactory()
                        val point: MeteringPoint = meteringPointFactory.createPoint(event.x, event.y)
                        val action: FocusMeteringAction = FocusMeteringAction.Builder(point).build()
                        mCamera?.cameraControl?.startFocusAndMetering(action)
                    }
                    // Pinch zoom. The spacing is recorded when the second finger lands. While the
                    // fingers move, each change of more than 15 px applies one zoom step in that
                    // direction and becomes the new reference. Example: a spacing of 200 followed
                    // by 220 zooms in once, and the reference becomes 220.
                    if (event.pointerCount == 2) {
                        when (event.action and MotionEvent.ACTION_MASK) {
                            MotionEvent.ACTION_POINTER_DOWN -> mOldDistance = getFingerSpacing(event)
                            MotionEvent.ACTION_MOVE -> {
                                val time = getFingerSpacing(event)
                                if (kotlin.math.abs(time - mOldDistance) > 15f) {
                                    handleZoom(time > mOldDistance)
                                    mOldDistance = time
                                }
                            }
                        }
                    }
                    // Consuming every event keeps the later move events coming to this listener.
                    return true
                }
            })
        }

        findViewById<ImageView>(R.id.iv_camera_switch).setOnClickListener {// Switch camera
            switchCamera()
        }

        // While recording, this button asks before discarding the recording; otherwise it simply
        // closes the screen.
        findViewById<TextView>(R.id.tv_camera_finsih).setOnClickListener {
            if(isRecorder){
                showConfirmInfoDialog()
            }else{
                finish()
            }
        }

        // Shutter. In photo mode it takes a photo. In video mode it either starts a recording or
        // stops the running one by cancelling the timer and stopping the capture; the saved
        // callback then handles the file.
        findViewById<ImageView>(R.id.iv_camera_pic).setOnClickListener {
            if(findViewById<TextView>(R.id.tv_camera_pic).isSelected){  //拍照
                takePhoto()
            }else{      //录像
                if(isRecorder){
                    recordCountDownTimer?.cancel()
                    videoCapture?.stopRecording()
                }else{
                    captureVideo()
                }
            }
        }

        // Switches to video mode only when it is not already selected. The preview loses its
        // bottom margin and fills the screen, and the video tab moves to the centre with the photo
        // tab to its right. The control bar gets a translucent background, and the camera is
        // rebound with VideoCapture.
        findViewById<TextView>(R.id.tv_camera_video).setOnClickListener {
            if(!findViewById<TextView>(R.id.tv_camera_video).isSelected){
                val layoutParams = findViewById<PreviewView>(R.id.viewFinder).layoutParams as FrameLayout.LayoutParams
                layoutParams.bottomMargin = 0
                findViewById<PreviewView>(R.id.viewFinder).layoutParams = layoutParams
                findViewById<ImageView>(R.id.iv_camera_pic).setImageResource(R.drawable.shape_white_red_double_ring)
                findViewById<TextView>(R.id.tv_camera_video).isSelected = true
                findViewById<TextView>(R.id.tv_camera_pic).isSelected = false
                val videoParams = (findViewById<TextView>(R.id.tv_camera_video).layoutParams as RelativeLayout.LayoutParams)
                videoParams.removeRule(RelativeLayout.LEFT_OF)
                videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                findViewById<TextView>(R.id.tv_camera_video).layoutParams = videoParams
                val picparams1 = findViewById<TextView>(R.id.tv_camera_pic).layoutParams as RelativeLayout.LayoutParams
                picparams1.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                picparams1.addRule(RelativeLayout.RIGHT_OF,R.id.tv_camera_video)
                videoParams.leftMargin =  DeviceUtils.dpToPx(this@ShootingActivity,40)
                findViewById<TextView>(R.id.tv_camera_pic).layoutParams = picparams1

                findViewById<LinearLayout>(R.id.lin_record_operation).setBackgroundColor(resources.getColor(R.color.color_60000000))
                bindCameraUseCases()
            }
        }

        // Switches back to photo mode. The preview regains a bottom margin equal to the control
        // bar height, and the photo tab is centred with the video tab to its left. The bar turns
        // black, and the camera is rebound with ImageCapture.
        findViewById<TextView>(R.id.tv_camera_pic).setOnClickListener {
            if(!findViewById<TextView>(R.id.tv_camera_pic).isSelected){
                val layoutParams = findViewById<PreviewView>(R.id.viewFinder).layoutParams as FrameLayout.LayoutParams
                layoutParams.bottomMargin = resources.getDimension(R.dimen.shooting_controll_height).toInt()
                findViewById<PreviewView>(R.id.viewFinder).layoutParams = layoutParams
                findViewById<ImageView>(R.id.iv_camera_pic).setImageResource(R.drawable.shape_white_double_ring)
                findViewById<TextView>(R.id.tv_camera_pic).isSelected = true
                findViewById<TextView>(R.id.tv_camera_video).isSelected = false

                val picparams = (findViewById<TextView>(R.id.tv_camera_pic).layoutParams as RelativeLayout.LayoutParams)
                picparams.removeRule(RelativeLayout.RIGHT_OF)
                picparams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                picparams.leftMargin = 0
                findViewById<TextView>(R.id.tv_camera_pic).layoutParams = picparams
                val videoParams = (findViewById<TextView>(R.id.tv_camera_video).layoutParams as RelativeLayout.LayoutParams)
                videoParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                videoParams.addRule(RelativeLayout.LEFT_OF,R.id.tv_camera_pic)
                videoParams.rightMargin = DeviceUtils.dpToPx(this@ShootingActivity,40)
                findViewById<TextView>(R.id.tv_camera_video).layoutParams = videoParams

                findViewById<LinearLayout>(R.id.lin_record_operation).setBackgroundColor(resources.getColor(R.color.Black))
                bindCameraUseCases()
            }
        }
        // Initial bar background for photo mode, which onCreate selects by default.
        findViewById<LinearLayout>(R.id.lin_record_operation).setBackgroundColor(resources.getColor(R.color.Black))
    }


    /**
     * 聚焦的动画
     * @param x
     * @param y
     */
    private fun showFocusAnimation(x: Float, y: Float) {
        // Cancels any running animation first, so only one plays at a time.
        if (animSet != null) {
            animSet!!.cancel()
        }
        // 显示对焦指示
        val fouceView = findViewById<FoucsView>(R.id.fouce_view)
        // Centres the focus indicator on the touched point.
        fouceView.x = x - fouceView.width / 2
        fouceView.y = y - fouceView.height / 2
        fouceView.visibility = View.VISIBLE
        // 开始动画
        val scaleX = ObjectAnimator.ofFloat(fouceView, "scaleX", 1.0f, 0.6f)
        val scaleY = ObjectAnimator.ofFloat(fouceView, "scaleY", 1.0f, 0.6f)
        val alpha =
            ObjectAnimator.ofFloat(fouceView, "alpha", 1.0f, 0.4f, 1.0f, 0.4f, 1.0f, 0.4f, 1.0f)
        animSet = AnimatorSet()
        // Scales the indicator down to 0.6, then blinks its alpha three times. The set's 1000 ms
        // duration applies to each child animator.
        animSet!!.play(scaleX).with(scaleY).before(alpha)
        animSet!!.duration = 1000
        animSet!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Hides the indicator once the sequence ends.
                findViewById<FoucsView>(R.id.fouce_view).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animSet!!.start()
    }


    /**
     * Cleared when a lens is missing. resetRecordTime shows the switch button again only while it
     * is true.
     */
    var canSwitch = true
    /**
     * Toggles between the front and back lens and rebinds; any other value is kept unchanged.
     */
    private fun switchCamera() {
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT)
            CameraSelector.LENS_FACING_BACK
        else if (lensFacing == CameraSelector.LENS_FACING_BACK)
            CameraSelector.LENS_FACING_FRONT
        else
            lensFacing
        bindCameraUseCases()
    }

    /**
     * Writes a photo to a file in the image directory named with nanoTime. Once it is saved, opens
     * the preview with the path and with whether the front lens took it. Does nothing until
     * imageCapture has been built by a photo-mode bind.
     */
    private fun takePhoto() {
        // Get a stable reference of the modifiable imageCapture use case
        val imgCapture = imageCapture ?: return

        // Create output file to hold the image
        val imgPath = AppConstants.getImageDir() + File.separator +System.nanoTime() + ".jdat"

        // Create output options object which contains file + metadata
        val metadata = ImageCapture.Metadata().apply {
            // 如果前置摄像头拍摄，为镜像
            isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
        }
        val outputOptions = ImageCapture.OutputFileOptions.Builder(File(imgPath))
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has been taken
        imgCapture.takePicture(
            outputOptions, ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    AppLog.errorWithTrace(TAG, "Photo capture failed: ${exc.message}",exc)
                    // Errors are logged and shown as a toast with the exception message, and the
                    // screen stays open.
                    ToastUtils2.show(this@ShootingActivity,exc.message)
                }
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    ShootingPreviewActivity.startPerview(this@ShootingActivity,
                        imgPath,
                        lensFacing == CameraSelector.LENS_FACING_FRONT,
                        previewShootingLauncher)
                }
            })
    }

    /**
     * 进行调焦
     * @param isZoomIn true 为放大焦距
     */
    fun handleZoom(isZoomIn: Boolean) {
        // Example: at 1.95 with a maximum of 2.0, zooming in gives 2.05, which is clamped to 2.0.
        // Zooming out from 1.05 gives 0.95, which is clamped to 1.
        if (isZoomIn) {
            currentDigitalZoom += 0.1f
            if (currentDigitalZoom > maxDigitalZoom) {
                currentDigitalZoom = maxDigitalZoom
            }
        } else {
            currentDigitalZoom -= 0.1f
            if (currentDigitalZoom < 1) {
                currentDigitalZoom = 1f
            }
        }

        AppLog.v(TAG, "handleZoom: mZoom: $currentDigitalZoom")
        // Has no effect until a camera is bound.
        mCamera?.cameraControl?.setZoomRatio(currentDigitalZoom)
    }

    override fun onResume() {
        super.onResume()
        // Resets the stored step counter to 1x.
        currentDigitalZoom = 1f
    }

    /**
     * Tells the user that no camera exists and closes the screen.
     */
    fun initCameraFailure() {
        AppLog.e2(TAG, "No available camera can be found")
        ToastUtils2.show(this, R.string.txt_no_camera)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the single-thread executor created in onCreate.
        cameraExecutor.shutdown()
    }

    /**
     * Returns the screen from recording state to idle video mode: video shutter icon, translucent
     * bar, tabs shown and enabled, progress hidden and zeroed, and the switch and close buttons
     * back. It also cancels the timer and clears isRecorder, so any later saved callback for the
     * same recording is ignored.
     */
    fun resetRecordTime(){
        findViewById<ImageView>(R.id.iv_camera_pic).setImageResource(R.drawable.shape_white_red_double_ring)
        findViewById<LinearLayout>(R.id.lin_record_operation).setBackgroundColor(resources.getColor(R.color.color_60000000))
        findViewById<RelativeLayout>(R.id.rel_shooting_type).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_record_duration).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_record_duration).progress = 0
        if(canSwitch){
            findViewById<ImageView>(R.id.iv_camera_switch).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_camera_finsih).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_camera_pic).isEnabled = true
        findViewById<TextView>(R.id.tv_camera_video).isEnabled = true
        recordCountDownTimer?.cancel()
        isRecorder = false
    }


    /**
     * Same value that OrientationEventListener reports when the orientation is unknown, for
     * example with the device lying flat.
     */
    val UNKNOWN_ORIENTATION: Int = -1
    /**
     * Maps the device angle to a Surface rotation constant and applies it to both capture use
     * cases, so saved photos and videos follow how the phone is held.
     */
    inner class OrientationListener(context: Context?) : OrientationEventListener(context) {
        @SuppressLint("RestrictedApi")
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == UNKNOWN_ORIENTATION) {
                return
            }
            // Example: 270 falls in 225..314 and gives 1, which is ROTATION_90. Both 10 and 320
            // fall to the else branch and give 0.
            val rotation: Int = when (orientation) {
                in 225..314 -> {
                    1//Surface.ROTATION_90
                }
                in 135..224 -> {
                    2//Surface.ROTATION_180
                }
                in 45..134 -> {
                    3//Surface.ROTATION_270
                }
                else -> {
                    0//Surface.ROTATION_0
                }
            }
            imageCapture?.targetRotation = rotation
            videoCapture?.targetRotation = rotation
        }
    }

    /**
     * Created on first use in onStart. It is enabled in onStart and disabled in onStop, so sensor
     * updates arrive only while the screen is visible.
     */
    private val orientationListenerLazy: OrientationListener by lazy {
        OrientationListener(this)
    }

    override fun onStart() {
        super.onStart()
        orientationListenerLazy.enable() //开启横竖屏监听
    }

    override fun onStop() {
        super.onStop()
        orientationListenerLazy.disable()
    }

    /**
     * Asks whether to discard the running recording. Confirming clears isRecorder before
     * stopRecording, so onVideoSaved returns early and no preview opens, and then closes the
     * screen. Cancelling only dismisses the dialog, and the recording continues.
     */
    @SuppressLint("RestrictedApi")
    fun showConfirmInfoDialog(){
        val dialog = ConfirmDialogFragment()
        dialog.isCancelable = true
        val title= "确定放弃当前拍摄视频？"
        dialog.setMessage(title)
        if (dialog.isAdded) {
            dialog.dismiss()
            return
        }
        dialog.setPositiveText(getString(R.string.meeting_dialog_ok))
        dialog.setNegativeText(getString(R.string.meeting_dialog_cancel))
        dialog.setPositiveListener {
            dialog.dismiss()
            isRecorder = false
            videoCapture?.stopRecording()
            finish()
        }
        dialog.setNegativeListener {
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "ConfirmDialogFragment")
    }
}
