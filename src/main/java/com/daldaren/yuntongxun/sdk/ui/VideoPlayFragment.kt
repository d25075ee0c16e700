/*
 * Hosts a single video player: the video path, aspect ratio, start offset, toolbar flag and seek
 * lock are read from the fragment arguments. The portrait height is derived from the screen size
 * and that ratio. Playback only starts after a network check, which may first show a no-network
 * dialog or a mobile-data warning. Player state changes go to the hosting activity's callbackJs
 * and then to pageStateListener. readArguments must run before initVideoPlayer, because sizing the
 * layout uses ratio and needToolbar. orientationUtils and videoRation together decide whether the
 * fullscreen button rotates the screen or only stretches the player.
 */
package com.daldaren.yuntongxun.sdk.ui

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.skin.SkinManager
import app.skin.util.StatusBarHelper
import app.util.AppLog
import app.util.SettingsHelper
import com.alibaba.android.arouter.facade.annotation.Route
import app.ui.tabs.BackPressListener as IBackListener
import com.daldaren.basicres.ui.rtmp.DmListFragment
import app.hybrid.web.WebContainer as LiveVideoListener
import com.daldaren.basicres.widgets.BasicDialog
import app.widget.clicks.DetachableOnClickListener
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.utils.ConnectivityManagerWrap
import com.daldaren.video.R
import com.daldaren.video.widget.MyeVideoPlayer
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import display.util.DisplayUtils
import display.util.PlayStateListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import java.util.concurrent.TimeUnit
import storage.prefs.MmkvPreferences

@Route(path = "/video/videoplayfragment")
class VideoPlayFragment : Fragment(), IBackListener {
    companion object {
        private val TAG = VideoPlayFragment::class.java.simpleName
        private const val KEY_VIDEO_PATH = "VIDEO_PATH"
        private const val KEY_VIDEO_RATIO = "RATIO"
        private const val KEY_VIDEO_STARTTO = "startTo"
        private const val KEY_VIDEO_NEEDTOOLBAR = "needToolbar"
        private const val KEY_VIDEO_FORBIDEN_SEEKTO = "forbidenSeekto"
        private const val ON_VIDEO_PLAY_FINISHED = "onVideoPlayFinished"
        private const val ON_VIDEO_PLAY_PAUSED = "onVideoPlayPaused"
        private const val ON_VIDEO_PLAY_RESUMED = "onVideoPlayResumed"
        /**
         * Returns null when videoPath is empty, so callers must handle a missing fragment. startTo
         * is in seconds and is turned into milliseconds in onViewCreated.
         */
        @JvmStatic
        fun newInstance(videoPath: String, ratio: Float, startTo: Int, needToolbar: Boolean, forbidenSeekto: Boolean): VideoPlayFragment? {
            if (TextUtils.isEmpty(videoPath)) return null
            val fragment = VideoPlayFragment()
            val args = Bundle()
            args.putString(KEY_VIDEO_PATH, videoPath)
            args.putFloat(KEY_VIDEO_RATIO, ratio)
            args.putInt(KEY_VIDEO_STARTTO, startTo)
            args.putBoolean(KEY_VIDEO_NEEDTOOLBAR, needToolbar)
            args.putBoolean(KEY_VIDEO_FORBIDEN_SEEKTO, forbidenSeekto)
            fragment.setArguments(args)
            return fragment
        }
    }

    lateinit var videoPlayer: MyeVideoPlayer
    /**
     * Milliseconds that must pass since bufferUpdatedTime before onLiveCompleted treats the stream
     * as finished.
     */
    val LIVE_TIMEOUT = 5000
    /**
     * Set when the fragment is created; the check in onLiveCompleted measures elapsed time from
     * this value.
     */
    private var bufferUpdatedTime = System.currentTimeMillis()
    /**
     * The pending timer from onLiveCompleted; any earlier one is disposed before a new one is
     * stored.
     */
    private var liveWaiter: AsyncTaskMgr.Subscription? = null
    private var startTo = 0
    private var needToolbar = false
    private var forbidenSeekto = false
    /**
     * User agree to play with 3g or 4g network.
     */
    private var isAllow3G4GPlay = false
    /**
     * Width divided by height as reported by the player. It stays 0 until a size arrives, so
     * showFull takes the non-rotating branch until then.
     */
    private var videoRation = 0f
    private var videoUrl: String? = ""
    /**
     * Ratio = width / height
     */
    private var ratio = 1.0f
    lateinit var orientationUtils: OrientationUtils
    lateinit var dmListFragment: DmListFragment
    /** The JS bridge's listener for the page, told of each state after the page's callbacks. */
    var pageStateListener: PlayStateListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dmListFragment = DmListFragment.newInstance()
    }

    /**
     * videoPlayer has to be bound before readArguments and initVideoPlayer, since both read or
     * configure it. The setting lookup uses !! and throws if the helper or the value is null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_video_play, container, false)
        videoPlayer = view.findViewById(R.id.video_player)
        readArguments()
        initVideoPlayer()
        val settingsHelper: SettingsHelper = SettingsHelper.getInstance(context)!!
        val allow: Boolean? = settingsHelper.getBoolean("allow_3g_or_4g", false)
        isAllow3G4GPlay = allow!!
        // Being on Wi-Fi when the view is created counts as consent, so checkNetwork skips the
        // traffic warning.
        if (!isAllow3G4GPlay) {
            if (ConnectivityManagerWrap.isWifiConnected(context)) {
                isAllow3G4GPlay = true
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoPlayer.setUp(videoUrl, true, "")
        // Turns seconds into milliseconds, e.g. startTo 90 becomes 90000.
        videoPlayer.setSeekOnStart(startTo.toLong() * 1000)
        checkNetwork()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (videoPlayer != null) {
            // The orientation is read from the current resources rather than from newConfig.
            // Landscape uses the fullscreen layout and portrait the ratio-based height.
            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> { // land
                    setVideoPlayerLayoutParams(true)
                }
                Configuration.ORIENTATION_PORTRAIT -> { // port
                    setVideoPlayerLayoutParams(false)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both calls require initVideoPlayer to have run, because orientationUtils is lateinit.
        // releaseAllVideos stops every GSY player, not just this one.
        orientationUtils.releaseListener()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    /**
     * Returns true on both paths, so the host never handles back itself. The activity finishes
     * only when the screen type is non-zero and the player is not stretched to the full screen
     * height. Otherwise a click on the fullscreen button is simulated, which runs showFull to
     * toggle the size back.
     */
    override fun onBackPressed(): Boolean {
        val params: ViewGroup.LayoutParams = videoPlayer.getLayoutParams()
        if (orientationUtils.getScreenType() != 0 && params.height != DisplayUtils.getScreenHeight(activity)) {
            videoPlayer.setVideoAllCallBack(null)
            activity?.finish()
            return true
        }
        videoPlayer.getFullscreenButton().performClick()
        return true
    }

    /**
     * The dialog cannot be cancelled, and its only button calls startPlay anyway, so playback is
     * still attempted without a network.
     */
    private fun noNetworkConnected() {
        val dialog = BasicDialog()
        dialog.showDialog(activity, fragmentManager)
        dialog.setTitle(activity?.getString(R.string.warning))
        dialog.setMessage(activity?.getString(R.string.alivc_net_state_no_networkconnected))
        dialog.setButton1(R.string.ok, object : DetachableOnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                startPlay()
            }
        })
        dialog.setCancelable(false)
        dialog.showIfNotAdded()
    }

    /**
     * If arguments are null, every field keeps its initial value; in that case needToolbar stays
     * false, although the default here is true.
     */
    private fun readArguments() {
        val args = arguments
        if (args != null) {
            videoUrl = args.getString(KEY_VIDEO_PATH)
            ratio = args.getFloat(KEY_VIDEO_RATIO)
            // A ratio of zero or below falls back to 1.3, which also keeps the later divisions by
            // ratio away from zero.
            ratio = if (ratio > 0) ratio else 1.3f
            startTo = args.getInt(KEY_VIDEO_STARTTO, 0)
            needToolbar = args.getBoolean(KEY_VIDEO_NEEDTOOLBAR, true)
            forbidenSeekto = args.getBoolean(KEY_VIDEO_FORBIDEN_SEEKTO, false)
        }
    }

    /**
     * Assumes the player's parent is a RelativeLayout and, when the toolbar is touched, that the
     * activity is a BasicToolBarAppComapctActivity. In portrait the cast happens in both branches,
     * so a different activity type throws there. Fullscreen fills the parent and sets the window
     * fullscreen flag. Portrait restores the toolbar state, system UI and status bar colour.
     */
    private fun setVideoPlayerLayoutParams(fullScreen: Boolean) {
        videoPlayer.setIfCurrentIsFullscreen(fullScreen)
        var params = videoPlayer.getLayoutParams() as RelativeLayout.LayoutParams
        if (fullScreen) {
            if (needToolbar) {
                (activity as BasicToolBarAppComapctActivity).hideToolbar()
            }
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            if (needToolbar) {
                (activity as BasicToolBarAppComapctActivity).showToolbar()
            } else {
                (activity as BasicToolBarAppComapctActivity).hideToolbar()
            }
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            videoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE)
            StatusBarHelper.setStatusBarColor(activity, SkinManager.getInstance().getStatusBarColor())
            // height follows the shorter screen side divided by the ratio
            var screenHeight = DisplayUtils.getScreenHeight(activity)
            var screenWidth = DisplayUtils.getScreenWidth(activity)
            // On a 1080x1920 portrait screen with ratio 1.3, the height becomes (1080 /
            // 1.3).toInt() = 830 pixels.
            if (screenWidth > screenHeight) {
                params.height = (screenHeight / ratio).toInt()
            } else {
                params.height = (screenWidth / ratio).toInt()
            }
        }
        // The width fills the parent in both modes; only the height changes.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        videoPlayer.setLayoutParams(params)
    }

    private fun startPlay() {
        videoPlayer.startPlayLogic()
    }

    private fun stopPlay() {
        // Releases every GSY player, not only videoPlayer.
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Cancel only dismisses, so nothing plays. Continue sets the consent flag, stores it under the
     * key that onCreateView reads, and then starts playback.
     */
    private fun warning3G4GDialog() {
        val dialog = BasicDialog()
        dialog.showDialog(activity, fragmentManager)
        dialog.setTitle(activity?.getString(R.string.warning))
        dialog.setMessage(activity?.getString(R.string.txt_cost_traffic))
        dialog.setButton1(R.string.cancel, object : DetachableOnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setButton2(R.string.txt_continue_play, object : DetachableOnClickListener {
            override fun onClick(v: View?) {
                isAllow3G4GPlay = true
                MmkvPreferences.getInstance(MyApplication.getApp().context).
                edit().putBoolean("allow_3g_or_4g", isAllow3G4GPlay)
                startPlay()
                dialog.dismiss()
            }
        })
        dialog.setCancelable(false)
        dialog.showIfNotAdded()
    }

    /**
     * The callback is only delivered when the hosting activity implements WebContainer; otherwise
     * it is silently dropped.
     */
    private fun callbackJs(callback: String) {
        var activity = activity
        if (activity is LiveVideoListener) {
            activity.callbackJs(callback);
        }
    }

    private fun initVideoPlayer() {
        Debuger.disable()
        setVideoPlayerLayoutParams(false)

        // The seek lock must be applied before playback begins in onViewCreated.
        videoPlayer.setForbidenSeekto(forbidenSeekto)
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(activity, videoPlayer)
        videoPlayer.getFullscreenButton().setOnClickListener(View.OnClickListener { orientationUtils.resolveByClick() })


        //设置旋转
        orientationUtils.setRotateWithSystem(true)
        // This listener replaces the one set above, so the fullscreen button runs showFull rather
        // than calling resolveByClick directly.
        if (videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setOnClickListener(View.OnClickListener { showFull() })
        }
        videoPlayer.getBackButton().setOnClickListener(View.OnClickListener { onBackPressed() })
        // State 2 reports a resume, 5 and 7 report a pause, and 6 reports completion to the page.
        // Every state, including those not matched, is then passed to pageStateListener.
        videoPlayer.setPlayStateInterface(object : PlayStateListener {
            override fun onPlayStateChanged(playState: Int) {
                AppLog.d2(TAG, "playState:$playState")
                when (playState) {
                    2 -> callbackJs(ON_VIDEO_PLAY_RESUMED)
                    5, 7 -> callbackJs(ON_VIDEO_PLAY_PAUSED)
                    6 -> showVideoCompletedView()
                    else -> {
                    }
                }
                pageStateListener?.onPlayStateChanged(playState)
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                // For example, 1920x1080 gives about 1.78, so showFull rotates the screen. A
                // height of 0 gives Infinity or NaN through float division.
                videoRation = width / height.toFloat()
                AppLog.d2(TAG, "readArguments videoRation:$videoRation")
            }
        })
    }

    /**
     * Replaces any pending timer with a new two-second one. When it fires on the UI thread,
     * playback is stopped and reported finished only if at least LIVE_TIMEOUT has passed since
     * bufferUpdatedTime. If the fragment has no activity, the check is skipped.
     */
    fun onLiveCompleted() {
        if (liveWaiter != null) {
            liveWaiter!!.dispose()
        }
        liveWaiter = AsyncTaskMgr.timer(2, TimeUnit.SECONDS).subscribe(object : AsyncTaskMgr.ConsumerCallback<Long>() {
            override fun onReceived(aLong: Long?) {
                activity?.runOnUiThread(Runnable {
                    if (System.currentTimeMillis() - bufferUpdatedTime >= LIVE_TIMEOUT) {
                        liveWaiter?.dispose()
                        stopPlay()
                        showVideoCompletedView()
                    }
                })
            }
        })
    }

    fun shouldSwitchOrientation(): Boolean {
        return videoRation > 1
    }

    /**
     * A wider-than-tall video switches the layout to match the coming rotation and then lets
     * orientationUtils rotate. Other videos toggle the height without rotating: on a 1080x1920
     * screen with ratio 1.3, it goes from 830 to 1920 and back to 830.
     */
    fun showFull() {
        if (shouldSwitchOrientation()) {
            //直接横屏
            if (orientationUtils.getIsLand() != 1) {
                //直接横屏
                setVideoPlayerLayoutParams(true)
            } else {
                setVideoPlayerLayoutParams(false)
            }
            orientationUtils.resolveByClick()
        } else {
            var params = videoPlayer.getLayoutParams()
            if (params.height == DisplayUtils.getScreenHeight(activity)) {
                params.height = (DisplayUtils.getScreenWidth(activity) / ratio).toInt()
            } else {
                params.height = DisplayUtils.getScreenHeight(activity)
            }
            videoPlayer.setLayoutParams(params)
        }
    }

    fun getPlayTime(): Long {
        // Whole seconds of the current position, e.g. 65432 ms gives 65.
        return videoPlayer.getCurrentPositionWhenPlaying().toLong() / 1000
    }

    /**
     * States 1 and 5 map to the preparing text, 2 to playing and 6 to finished. Any other state
     * keeps the preparing default. activity!! throws if the fragment is detached.
     */
    fun getPlayStatus(): String {
        var status: String = resources.getString(R.string.txt_video_status_prepare)
        when (videoPlayer.getCurrentState()) {
            1 -> {
                status = activity!!.resources.getString(R.string.txt_video_status_prepare)
            }
            2 -> {
                status = activity!!.resources.getString(R.string.txt_video_status_playing)
            }
            5 -> {
                status = activity!!.resources.getString(R.string.txt_video_status_prepare)
            }
            6 -> {
                status = activity!!.resources.getString(R.string.txt_video_status_finished)
            }
            else -> {
            }
        }
        return status
    }

    fun showVideoCompletedView() {
        AppLog.d2(TAG, "Play Completed !")
        callbackJs(ON_VIDEO_PLAY_FINISHED)
    }

    /**
     * With no network, the no-network dialog is shown. On mobile data without consent, the traffic
     * warning is shown. In every other case, playback starts at once.
     */
    fun checkNetwork() {
        if (ConnectivityManagerWrap.isNetworkAvailable(activity)) {
            if (!ConnectivityManagerWrap.isWifiConnected(activity) && !isAllow3G4GPlay) {
                warning3G4GDialog()
            } else {
                startPlay()
            }
        } else {
            noNetworkConnected()
        }
    }
}
