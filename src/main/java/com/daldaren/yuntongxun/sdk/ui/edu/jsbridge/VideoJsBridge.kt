/*
 * Connects web page calls to a video player fragment that is built through ARouter and shown
 * inside the hosting activity. playVideo has to run first: it fills liveVideoFragment and
 * liveViewService. closePlayer, getStatus, getVideoCurrentDuration and the three listener methods
 * read those fields, so before playVideo runs they answer with defaults or not at all. Listeners
 * the page registers are kept in fields and fired later by the PlayStateListener that playVideo
 * installs. The remaining calls hand work to EduWebFragment or write a setting.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.basicres.componentservice.VideoPlayService
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebFragment
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.PlayVideoParamsBean
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.SrcBean
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.Video3G4GParamBean
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.VideoJsBean

import app.hybrid.web.WebContainer as IMessageEventObserver
import app.util.JsonUtils
import app.util.AppLog
import app.util.SettingsHelper
import app.util.ToastUtils2
import display.util.PlayStateListener
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack as ResultCallback

/**
 * 视频播放相关的javaScript交互
 */
class VideoJsBridge : MyeBridge {
    /**
     * Tag passed to every AppLog.d2 call in this class.
     */
    var THIS_FILE = "MyeCustomJsBridge"
    val FRONT_TO_BACK = "back_to_frount"
    /**
     * Must be assigned before any method runs, because nearly all of them read it. The no-argument
     * constructor leaves it unassigned, so a read then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var appCompatActivity: FragmentActivity
    var eduWebFragment: EduWebFragment? = null
    /**
     * Only the three-argument constructor fills this. playVideo dereferences it with !!, so
     * playVideo needs that constructor or a later assignment.
     */
    var fragmentManager: FragmentManager? = null
    /**
     * Set by playVideo and handed to unbindFragment by closePlayer.
     */
    var liveVideoFragment: Fragment? = null
    private var liveViewService: VideoPlayService? = null
    // The page's listeners, kept so that a later change of the player's state still reaches them.
    private var completeCallBack: ResultCallback? = null
    private var resumeCallBack: ResultCallback? = null
    private var pauseCallBack: ResultCallback? = null

    constructor(
        appCompatActivity: FragmentActivity,
        eduWebFragment: EduWebFragment?,
        fragmentManager: FragmentManager
    ) {
        this.appCompatActivity = appCompatActivity
        this.eduWebFragment = eduWebFragment
        this.fragmentManager = fragmentManager
    }

    constructor(
        appCompatActivity: FragmentActivity
    ) {
        this.appCompatActivity = appCompatActivity
    }

    constructor()


    /**
     * The result takes one of three forms. With no service yet it is (0, 0, failure text). With a
     * service but a non-WebContainer activity or a missing manager or fragment, it is (playTime,
     * 0, failure text). Otherwise the fragment is unbound and the result is (playTime, 1, success
     * text). The play time is read before unbinding.
     */
    fun closePlayer(parameters: String, callBack: ResultCallback) {
        AppLog.d2(THIS_FILE, "closePlayer:" + parameters)
        var videoJsBean = liveViewService?.let {
            val playTime = it.getPlayTime()
            if (appCompatActivity is IMessageEventObserver && fragmentManager != null && liveVideoFragment != null) {
                (appCompatActivity as IMessageEventObserver).unbindFragment(
                    fragmentManager!!, liveVideoFragment!!
                )
                val string =
                    appCompatActivity.getString(R.string.txt_close_player_success)
                VideoJsBean(playTime, 1, string)
            } else {
                val string =
                    appCompatActivity.getString(R.string.txt_close_player_failure)
                VideoJsBean(playTime, 0, string)
            }
        }
            ?: VideoJsBean(
                0,
                0,
                appCompatActivity.getString(R.string.txt_close_player_failure)
            )
        callBack.onResult(videoJsBean)
    }


    fun addCompleteLisener(parameters: String, callBack: ResultCallback) {
        AppLog.d2(THIS_FILE, parameters)
        // Assigning the field replaces any earlier listener of this kind, so only the latest
        // callback is notified.
        completeCallBack = callBack
        liveViewService?.let {
            val playStatus = it.getPlayStatus()
            // Answered at once when the status string equals the localized "finished" text now;
            // the kept listener hears a later finish (see playVideo).
            if (playStatus == appCompatActivity.resources.getString(R.string.txt_video_status_finished)) {
                callBack.onResult(playStatus);
            }
        }
    }

    fun addResumeLisener(parameters: String, callBack: ResultCallback) {
        AppLog.d2(THIS_FILE, parameters)
        resumeCallBack = callBack
        liveViewService?.let {
            val playStatus = it.getPlayStatus()
            // Same check now against the localized "playing" text; a later resume reaches the kept
            // listener.
            if (playStatus == appCompatActivity.resources.getString(R.string.txt_video_status_playing)) {
                callBack.onResult(playStatus);
            }
        }
    }

    fun addPauseLisener(parameters: String, callBack: ResultCallback) {
        AppLog.d2(THIS_FILE, parameters)
        pauseCallBack = callBack
        liveViewService?.let {
            val playStatus = it.getPlayStatus()
            // Same check now against the localized "paused" text; a later pause reaches the kept
            // listener.
            if (playStatus == appCompatActivity.resources.getString(R.string.txt_video_status_paused)) {
                callBack.onResult(playStatus);
            }
        }
    }

    /**
     * Parses the page's JSON into Video3G4GParamBean. When parsing yields null, nothing is stored.
     * Otherwise its enable value is saved under "allow_3g_or_4g".
     */
    fun playVideoOnCellular(parameters: String) {
        AppLog.d2(THIS_FILE, parameters)
        var videoJsBean = JsonUtils.fromJson(
            parameters,
            Video3G4GParamBean::class.java
        )
        if (videoJsBean != null) {
            SettingsHelper.getInstance(appCompatActivity)
                .put("allow_3g_or_4g", videoJsBean.enable)
        }
    }


    /**
     * 返回直播播放时长
     */
    fun getVideoCurrentDuration(parameters: String): Long {
        // Returns 0 until playVideo has obtained a service.
        liveViewService?.let {
            return it.getPlayTime()
        }
        return 0;
    }

    fun getStatus(parameters: String, callBack: ResultCallback) {
        // Without a service the callback is never invoked, so the page gets no answer.
        liveViewService?.let {
            val playStatus = it.getPlayStatus()
            callBack.onResult(playStatus);
        }
    }

    fun previewVideoFullScreen(parameters: String) {
        AppLog.d2(THIS_FILE, parameters)
        var playVideoParamsBean = SrcBean.jsonToObject(parameters)
        // apply takes an inline lambda, so the return below leaves previewVideoFullScreen itself.
        // A null or empty src therefore plays nothing.
        playVideoParamsBean?.apply {
            if (src.isNullOrEmpty()) {
                return
            }
            eduWebFragment?.playLocalVideo(src)
        }
    }

    fun record(parameters: String, callBack: ResultCallback) {
        AppLog.d2(THIS_FILE, parameters)
        // Does nothing when no EduWebFragment was supplied.
        eduWebFragment?.apply {
            applyVideoPermissions(object : OnPermissionCallback {
                override fun onGranted() {
                    // On grant, the page's callback goes to recordVideo. On denial only a toast is
                    // shown and the callback is never called.
                    eduWebFragment?.recordVideo(callBack)
                }

                override fun onDenied() {
                    super.onDenied()
                    ToastUtils2.show(
                        appCompatActivity,
                        R.string.permission_need_camer_and_audio
                    )
                }
            })
        }
    }

    fun playVideo(parameters: String) {
        // A null bean still opens the player, with a null path and the defaults below: ratio 0f,
        // startTo 0, toolbar shown, seeking allowed.
        var playVideoParamsBean = PlayVideoParamsBean.jsonToObject(parameters)
        AppLog.d2(THIS_FILE, parameters)
        // Activities that are not a WebContainer cannot host the fragment. They get a toast, and
        // no player state changes.
        if (appCompatActivity !is IMessageEventObserver) {
            ToastUtils2.show(appCompatActivity, R.string.open_in_new_page, 1);
            return
        }

        // IS_LIVE is always false here, so this route only plays recorded video.
        liveVideoFragment = ARouter.getInstance().build("/video/videoplayfragment")
            .withString("VIDEO_PATH", playVideoParamsBean?.src)
            .withFloat("RATIO", playVideoParamsBean?.radio ?: 0f)
            .withInt(
                "startTo",
                playVideoParamsBean?.control?.startTo ?: 0
            )
            .withBoolean("IS_LIVE", false)
            .withBoolean(
                "needToolbar",
                playVideoParamsBean?.toolbar?.needToolbar ?: true
            )
            .withBoolean(
                "forbidenSeekto",
                playVideoParamsBean?.control?.forbidenSeekto ?: false
            )
            .navigation() as Fragment;
        // After the early return above, this check always passes. bindFragment then throws through
        // !! when fragmentManager was never set.
        if (appCompatActivity is IMessageEventObserver) {
            (appCompatActivity as IMessageEventObserver).bindFragment(
                fragmentManager!!,
                liveVideoFragment!!
            )
        }
        // When ARouter finds no VideoPlayService, the field becomes null. closePlayer, getStatus
        // and getVideoCurrentDuration then fall back to their no-service answers.
        liveViewService =
            ARouter.getInstance().navigation(VideoPlayService::class.java)?.apply {
                // Links the service to the fragment just bound, which the later status and
                // play-time queries read from.
                this.setFragment(liveVideoFragment!!)
                // The states the player reports to the page as resumed, paused and finished.
                this.setPlayStateListener(object : PlayStateListener {
                    override fun onPlayStateChanged(playState: Int) {
                        when (playState) {
                            2 -> resumeCallBack?.onResult(appCompatActivity.getString(R.string.txt_video_status_playing))
                            // Codes 5 and 7 both deliver the paused text. Any code not listed is
                            // ignored, and a listener that was never registered is skipped through
                            // ?.
                            5, 7 -> pauseCallBack?.onResult(appCompatActivity.getString(R.string.txt_video_status_paused))
                            6 -> completeCallBack?.onResult(appCompatActivity.getString(R.string.txt_video_status_finished))
                        }
                    }

                    // Size changes are not reported to the page.
                    override fun onVideoSizeChanged(width: Int, height: Int) {
                    }
                })
            }
    }
}
