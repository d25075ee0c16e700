/*
 * Plays a live video stream from a URL given in the fragment arguments or through setVideo,
 * stacking a danmaku overlay, a prompt layer and a control layer over the player in one container.
 * Player callbacks drive a status field (idle, error, finished, playing, paused) that is mirrored
 * into the MediaController and decides which controls appear. A completion from the player is
 * treated as a dropped stream and retried in 3-second steps until playback resumes or the attempts
 * run out, and then a refresh prompt is shown. Switching fullscreen resizes the player, requests
 * landscape or portrait for wide video and shows or hides the overlay, and the host activity is
 * told through optional listener and web-callback interfaces. Unless a saved preference allows it
 * or Wi-Fi was connected when the view was built, each start first shows a traffic warning dialog.
 */
package com.daldaren.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.ui.rtmp.DmListFragment;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.utils.ConnectivityManagerWrap;
import com.daldaren.live.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoView;

import f.q.c.n.danmaku.DanmakuHelper;
import app.hybrid.event.VideoScreenListener;
import app.hybrid.web.WebContainer;
import app.ui.tabs.BackPressListener;
import app.widget.clicks.DetachableOnClickListener;
import app.video.player.ToolbarVisibility;
import app.skin.SkinManager;
import storage.prefs.MmkvPreferences;
import app.util.AppLog;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.SettingsHelper;
import ui.toolbar2.InputMethodHelper;
import app.config5.CommonConfig;

import java.util.concurrent.TimeUnit;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Created by the router path shown. onBackPressed fulfils BackPressListener by delegating to
 * handleBack. The View.OnClickListener role serves the buttons wired in initViews and the loading
 * view wired in setupPlayer.
 */
@Route(path = "/live/livevideofragment")
public class LiveVideoFragment extends Fragment implements View.OnClickListener, BackPressListener {
    private static final String TAG = "LiveVideoFragment";
    /**
     * Names of JavaScript functions passed to invokeJsCallback. They reach the page only when the
     * host activity is a WebContainer.
     */
    private static final String CALLBACK_PLAY_FINISHED = "onVideoPlayFinished";
    private static final String CALLBACK_PLAY_RESUMED = "onVideoPlayResumed";
    private static final String CALLBACK_PLAY_PAUSED = "onVideoPlayPaused";

    /**
     * Cached in onCreate from getActivity(). The dialog and initViews use it, and the Fragment
     * lifecycle runs onCreate before onCreateView, so it is set before they need it.
     */
    private Activity activity;

    /**
     * Values stored in playbackStatus and forwarded to MediaController.setPlayerStatus.
     * getStatusText, isFinished and isPlaying compare against them.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 4;
    /**
     * Milliseconds without a buffering update after which startStallWatch ends playback as
     * finished.
     */
    public static final int STALL_TIMEOUT_MS = 5000;

    /**
     * Stored by setTitle. titleView only receives it when setTitle is called while fullscreen.
     */
    @Nullable
    private String videoTitle;
    /**
     * Created in onCreate and reused for the side list. showSideDanmakuList dereferences it
     * without a null check, so it relies on onCreate having run.
     */
    @Nullable
    private DmListFragment danmakuListFragment;

    /**
     * Root view inflated in onCreateView. switchScreen and updateLayoutHeight change its layout
     * height to resize the player.
     */
    public FrameLayout playerLayout;
    public PLVideoView videoView;//播放的视频view
    private DanmakuView danmakuView;
    public FrameLayout videoContainer;//放置视频容器
    public LinearLayout loadingView;
    public ViewGroup controlsLayout;
    public ViewGroup promptLayout;

    public ImageView backButton;
    public ImageView danmakuToggleButton;
    public ImageView danmakuListButton;
    public TextView titleView;
    public ImageView screenLockButton;

    public ViewGroup topControlsLayout;
    public ViewGroup leftControlsLayout;
    public ViewGroup bottomControlsLayout;

    public TextView promptMessageView;
    public ImageView promptIconView;
    public Button promptActionButton;

    /**
     * Built in setupPlayer. switchScreen, setControlsShown and setBarsVisible call it without null
     * checks, so they must not run before onCreateView.
     */
    private MediaController mediaController;

    /**
     * Empty until readArguments or setVideo sets it. It becomes null when the argument is missing,
     * which TextUtils.isEmpty treats as empty, so resumePlayback and onResume then do nothing.
     */
    private String videoUrl = "";//视频地址
    /**
     * Width-to-height ratio of the embedded, non-fullscreen player. getPlayerHeight divides the
     * screen width by it.
     */
    private float screenRatio = 1.0f;
    /**
     * Starts above 1.0, so the video counts as wide until the first size report.
     * onVideoSizeChanged then replaces it with width / height.
     */
    private float videoAspectRatio = 1.5f;//视频纵横比

    /**
     * initViews also reads it to pick the toggle icon, so changing it before onCreateView changes
     * the first icon shown.
     */
    public boolean danmakuEnabled = true;
    private boolean fullscreen = false;//是否全屏
    /**
     * True from construction until the first onResume, and again after each onPause. The retry
     * loop skips its failure prompt while it is set.
     */
    public boolean inBackground = true;

    /**
     * Tracks whether the control layer is shown. toggleControls flips it, and a tap on the loading
     * view only acts while it is false.
     */
    private boolean controlsVisible = true;
    /**
     * Whether the activity orientation is pinned. Every size report replaces it with
     * !isWideVideo(), so tall videos stay locked.
     */
    private boolean screenLocked = true;
    /**
     * Makes the unlock in onVideoSizeChanged happen once while the video stays wide. A tall size
     * report resets it.
     */
    private boolean orientationPending = false;
    /**
     * Set while a startRetry chain runs, so onPlaybackCompleted does not start a second chain. It
     * is cleared when the chain connects, when it gives up, or when onPause cancels it.
     */
    private boolean retryPending = false;

    /**
     * Holds the timer started by startStallWatch, whatever its name says. A new call disposes the
     * previous timer first.
     */
    private AsyncTaskMgr.Subscription hideControlsTask;
    /**
     * Current retry subscription. startRetry disposes any earlier one before replacing it, so only
     * one delayed check is pending at a time.
     */
    private AsyncTaskMgr.Subscription retryTask;
    /**
     * One-element arrays so that DeviceUtils.setViewsVisibility can be applied to a group.
     * initViews fills them with the top bar and the lock button.
     */
    private View[] topControlViews = new View[1];
    private View[] lockControlViews = new View[1];

    public int playbackStatus = STATUS_IDLE;
    /**
     * Gate for starting playback. It becomes true when the saved preference allows it, when Wi-Fi
     * was connected as the view was created, or after the user accepts the traffic dialog. While
     * it is false, each resumePlayback stops the video and shows the warning.
     */
    private boolean allowCellularPlayback = false;

    /**
     * Registered with the player but ignores all info events.
     */
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {

        }
    };

    /**
     * Sets the status to error and maps known codes to messages. showError only logs them, so the
     * user sees nothing here. Code -3 gets no message, any unlisted code falls to the generic
     * text, and the listener always returns true.
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            setPlaybackStatus(STATUS_ERROR);
            AppLog.e2("LiveVideoFragment", "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -9527:
                    showError("so 库版本不匹配，需要升级");
                    break;
                case -5:
                    showError("预加载失败");
                    break;
                case -4:
                    showError("拖动失败");
                    break;
                case -2003:
                    showError("硬解失败");
                    break;
                case -2:
                    showError("播放器打开失败");
                    break;
                case -2008:
                    showError("播放器已被销毁，需要再次 setVideoURL 或 prepareAsync");
                    break;
                case -4410:
                    showError("AudioTrack 初始化失败，可能无法播放音频");
                    break;
                case -3:
                    break;
                case -1:
                    showError("未知错误");
                    break;
                default:
                    showError("unknown error !");
                    break;
            }
            return true;
        }
    };

    /**
     * Action for the prompt's button. It restarts playback only when a network is available;
     * otherwise it shows a toast and leaves the prompt up.
     */
    public View.OnClickListener promptActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ConnectivityManagerWrap.isNetworkAvailable(getActivity())) {
                resumePlayback();
            } else {
                Toast.makeText(getActivity(), R.string.live_prompt_network_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A completion is handled as a dropped stream, not as the end. onPlaybackCompleted retries or
     * prompts instead of setting the finished status.
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            onPlaybackCompleted();

        }
    };
    /**
     * On prepare, the danmaku view is prepared and the status becomes playing. Hiding the loading
     * view and refreshing the orientation controls are posted to the UI thread because they touch
     * views.
     */
    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int i) {
            AppLog.d2(TAG, "onPrepared ");
            setupDanmaku();
            setPlaybackStatus(STATUS_PLAYING);
            postToUi(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    updateOrientationViews();
                }
            });

        }
    };
    /**
     * Only timestamps the latest buffering update. startStallWatch compares the current time
     * against it.
     */
    private PLOnBufferingUpdateListener bufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int i) {
            lastBufferingTime = System.currentTimeMillis();
        }
    };
    private PLOnSeekCompleteListener seekCompleteListener = new PLOnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            AppLog.d2(TAG, "onSeekComplete !");
        }
    };
    /**
     * Starts at construction time, so a stall watch started before any buffering update measures
     * from when the fragment was created.
     */
    private long lastBufferingTime = System.currentTimeMillis();
    /**
     * Reacts to each new video size. It recomputes the aspect ratio, locks orientation for tall
     * video or unlocks it for wide video, and reruns switchScreen when the ratio crosses 1.0.
     */
    private PLOnVideoSizeChangedListener videoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            AppLog.d2(TAG, "onVideoSizeChanged: " + width + "," + height);
            final float oldRatio = videoAspectRatio;
            // For example, 1280x720 gives 1.78 (wide) and 720x1280 gives 0.5625 (tall). In float
            // math a height of 0 gives Infinity, which counts as wide, while 0x0 gives NaN, which
            // counts as tall.
            videoAspectRatio = width * 1.0f / height;

            AppLog.d2(TAG, "onVideoSizeChanged oldRatio:" + oldRatio + " videoRatio:" + videoAspectRatio);

            // A crossing means the ratio moved from one side of 1.0 to the other; exactly 1.0 at
            // either end never counts. From the default 1.5, a 720x1280 report crosses and a
            // 1920x1080 report does not.
            boolean crossOverWideHigh = (oldRatio > 1.0f && videoAspectRatio < 1.0f)
                    || (oldRatio < 1.0f && videoAspectRatio > 1.0f);
            // Tall or square videos pin the orientation; wide ones allow rotation.
            screenLocked = !isWideVideo();

            // The tall branch posts its view changes and the activity callback to the UI thread.
            // It hides the lock button, since no rotation is offered.
            if (screenLocked) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        screenLockButton.setVisibility(View.GONE);
                        orientationPending = false;
                        setScreenLocked(screenLocked);

                        if (getActivity() instanceof VideoScreenListener) {
                            ((VideoScreenListener) getActivity()).onVideoSizeChanged(width, height);
                        }
                    }
                });
            } else {
                // setScreenLocked(false) switches to sensor orientation. The flag stops repeated
                // size reports of a wide video from applying it again.
                if (!orientationPending) {
                    orientationPending = true;
                    setScreenLocked(false);
                }

                AppLog.d2(TAG, "onVideoSizeChanged unlock screen");
            }

            final boolean crossedRatio = crossOverWideHigh;
            // Reruns switchScreen with the current fullscreen flag, so the layout, the requested
            // orientation and the display mode match the new shape.
            if (crossOverWideHigh) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        if (crossedRatio) {
                            switchScreen(fullscreen, false);
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles clicks reported by MediaController. For the pause control, a finished stream is
     * restarted first. The player's current state is then reported to the page as paused or
     * resumed, and any other state reports nothing.
     */
    private MediaController.ControlClickListener controlClickListener = new MediaController.ControlClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.control_full_screen) {
                toggleFullscreen();
            } else if (id == R.id.pause) {
                if (isFinished()) {
                    resumePlayback();
                }

                PlayerState state = videoView.getPlayerState();
                if (state == PlayerState.PAUSED) {
                    invokeJsCallback(CALLBACK_PLAY_PAUSED);
                } else if (state == PlayerState.PLAYING) {
                    invokeJsCallback(CALLBACK_PLAY_RESUMED);
                }
            }
        }
    };

    /**
     * Stops the stream before finishing the host activity, so leaving from the embedded view
     * closes the whole screen.
     */
    private void exitPlayer() {
        stopPlayback();
        getActivity().finish();
    }

    /**
     * Cancel only dismisses the dialog and leaves the playback stopped by checkCellularPlayback.
     * Continue sets the gate, writes it under the allow_3g_or_4g key and restarts playback.
     */
    private void showTrafficWarningDialog() {
        final BasicDialog dialog = new BasicDialog();
        dialog.showDialog(activity, getFragmentManager());
        dialog.setTitle(activity.getString(R.string.warning));
        dialog.setMessage(activity.getString(R.string.txt_cost_traffic));
        dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
        dialog.setButton2(R.string.txt_continue_play, new DetachableOnClickListener() {

            @Override
            public void onClick(View view) {

                allowCellularPlayback = true;

                MmkvPreferences.getInstance(MyApplication.getApp().getContext())
                        .edit().putBoolean("allow_3g_or_4g", allowCellularPlayback);

                resumePlayback();
                dialog.dismiss();
            }
        });
        dialog.showIfNotAdded();
    }

    /**
     * Builds the options that setupPlayer passes to the player: log level, timeout, live-streaming
     * mode, and the decoder flag from settings.
     */
    private AVOptions createAvOptions() {
        AVOptions options = new AVOptions();
        options.setInteger("log-level", 3);
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("timeout", 30 * 1000);

        options.setInteger("live-streaming", 1);

        options.setInteger("mediacodec", isHardwareDecodeEnabled());
        return options;
    }

    /**
     * Returns an int rather than a boolean because it goes straight into the mediacodec option. It
     * is 1 when the hardware-decode setting is true, and 0 when the setting is false or unset.
     */
    private int isHardwareDecodeEnabled() {
        return Boolean.TRUE.equals(SettingsHelper.getInstance(getActivity(), CommonConfig.LiveVideoPrefs.INSTANCE).getBooleanOrNull(CommonConfig.LiveVideoPrefs.LIVE_DECODE_HARDCODE)) ? 1
                : 0;
    }

    /**
     * INVISIBLE keeps the prompt's layout space, unlike the GONE set in initViews.
     */
    private void hidePrompt() {
        promptLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Looks up the inflated views and builds the danmaku, prompt and control layers. They are
     * added to the container in that order, so in the FrameLayout the controls draw above the
     * prompt, which draws above the overlay. The top controls and the lock button start INVISIBLE
     * until playback decides otherwise.
     */
    private void initViews(View rootView) {
        videoView = (PLVideoView) rootView.findViewById(R.id.video_view);

        videoContainer = (FrameLayout) rootView.findViewById(R.id.views_container);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loading_view);

        backButton = (ImageView) rootView.findViewById(R.id.control_back);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        danmakuView = DanmakuHelper.createDanmakuView(activity);
        videoContainer.addView(danmakuView);

        promptLayout = (ViewGroup) inflater.inflate(R.layout.layer_prompt_message, null);
        promptMessageView = (TextView) promptLayout.findViewById(R.id.prompt_message);
        promptIconView = (ImageView) promptLayout.findViewById(R.id.prompt_icon);
        promptActionButton = (Button) promptLayout.findViewById(R.id.prompt_action);
        promptActionButton.setOnClickListener(promptActionClickListener);
        promptLayout.setVisibility(View.GONE);
        videoContainer.addView(promptLayout);

        controlsLayout = (ViewGroup) inflater.inflate(R.layout.layer_controls, null);
        topControlsLayout = (ViewGroup) controlsLayout.findViewById(R.id.controls_top);
        bottomControlsLayout = (ViewGroup) controlsLayout.findViewById(R.id.controls_bottom);
        leftControlsLayout = (ViewGroup) controlsLayout.findViewById(R.id.controls_left);
        danmakuToggleButton = (ImageView) controlsLayout.findViewById(R.id.control_danmaku);
        danmakuListButton = (ImageView) controlsLayout.findViewById(R.id.control_danmaku_list);
        titleView = (TextView) controlsLayout.findViewById(R.id.title);
        screenLockButton = (ImageView) controlsLayout.findViewById(R.id.control_screen_lock);

        // Same mapping as toggleDanmaku: enabled shows ic_barrage_off, and disabled shows
        // ic_barrage_on.
        Drawable danmakuDrawable = (danmakuEnabled
                ? SkinManager.getInstance().getDrawable(R.drawable.ic_barrage_off)
                : SkinManager.getInstance().getDrawable(R.drawable.ic_barrage_on));
        danmakuToggleButton.setImageDrawable(danmakuDrawable);
        updateChatIcon();
        danmakuToggleButton.setOnClickListener(this);
        danmakuListButton.setOnClickListener(this);
        screenLockButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        updateBackButton();
        videoContainer.addView(controlsLayout);

        // 竖屏下需要一直隐藏的views
        topControlViews[0] = topControlsLayout;
        // 锁屏按钮在竖屏时的显示状态受视频比例决定
        lockControlViews[0] = screenLockButton;

        DeviceUtils.setViewsVisibility(topControlViews, View.INVISIBLE);
        DeviceUtils.setViewsVisibility(lockControlViews, View.INVISIBLE);
    }

    /**
     * Relies on initViews having set videoView, videoContainer and loadingView. The controller's
     * show and hide callbacks feed setControlsShown, so the animated layers follow the controller.
     * The loading view serves both as the player's buffering indicator and as a tap target.
     */
    private void setupPlayer() {
        videoView.setVideoPath(videoUrl);
        videoView.setAVOptions(createAvOptions());
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeChangedListener);
        videoView.setOnBufferingUpdateListener(bufferingUpdateListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setDisplayAspectRatio(1);
        mediaController = new MediaController(activity, false, false, true);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoContainer);
        mediaController.setOnShownListener(new MediaController.ShownListener() {
            @Override
            public void onShown() {
                setControlsShown(true);
            }
        });
        mediaController.setOnHiddenListener(new MediaController.HiddenListener() {
            @Override
            public void onHidden() {
                setControlsShown(false);
            }
        });
        mediaController.setOnControlClickListener(controlClickListener);

        videoView.setBufferingIndicator(loadingView);
        loadingView.setOnClickListener(this);
    }

    /**
     * Added in onCreate and again in each onResume. onDestroy clears it.
     */
    private void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The one place where the status changes, which keeps the controller in step. Before
     * setupPlayer the controller is null, and only the field is set.
     */
    private void setPlaybackStatus(int status) {
        playbackStatus = status;
        if (mediaController != null) {
            mediaController.setPlayerStatus(status);
        }
    }

    /**
     * Called after prepare. The top bar stays hidden, and the lock button is shown only for wide
     * video and is GONE otherwise.
     */
    private void updateOrientationViews() {
        // 竖屏下需要一直隐藏的views
        DeviceUtils.setViewsVisibility(topControlViews, View.INVISIBLE);
        // 锁屏按钮在竖屏时的显示状态受视频比例决定
        if (isWideVideo()) {
            DeviceUtils.setViewsVisibility(lockControlViews, View.VISIBLE);
        } else {
            DeviceUtils.setViewsVisibility(lockControlViews, View.GONE);
        }
    }

    /**
     * Restarts the stream from videoUrl, and does nothing without a player or a URL.
     * checkCellularPlayback may first stop the player and open the warning. Only when playback is
     * allowed does it hide the prompt, show loading, set the path again and start, notify the page
     * and turn off controller auto-hide.
     */
    private void resumePlayback() {
        if (videoView != null && !TextUtils.isEmpty(videoUrl)) {
            checkCellularPlayback();
            if (allowCellularPlayback) {
                hidePrompt();
                loadingView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(videoUrl);
                videoView.start();

                invokeJsCallback(CALLBACK_PLAY_RESUMED);

                if (mediaController != null) {
                    mediaController.setAutoHideEnabled(false);
                    mediaController.setFullScreenButtonDrawabel(fullscreen);
                }
            } else {
                loadingView.setVisibility(View.GONE);
                videoView.stopPlayback();
            }
        }

    }

    /**
     * Prepares the overlay with DanmakuHelper's parser and config. The view is started only from
     * its own prepared callback, not here.
     */
    private void setupDanmaku() {
        if (danmakuView != null) {
            danmakuView.prepare(new DanmakuHelper.EmptyDanmakuParser(), DanmakuHelper.config);

            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void danmakuShown(BaseDanmaku baseDanmaku) {
                    AppLog.d2(TAG, "danmakuShown ");

                }

                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {
                }

                @Override
                public void drawingFinished() {

                    AppLog.d2(TAG, "drawingFinished ");

                }

                @Override
                public void prepared() {
                    danmakuView.start();
                    AppLog.d2(TAG, "prepared ");

                }
            });
        }
    }

    /**
     * From fullscreen, it leaves fullscreen and returns true. Otherwise it stops playback,
     * finishes the activity and returns false.
     */
    private boolean handleBack() {
        if (fullscreen) {
            toggleFullscreen();
            return true;
        } else {
            exitPlayer();
            return false;
        }
    }

    /**
     * A missing or non-positive RATIO falls back to 1.3, since getFloat returns 0 when the key is
     * absent. Without an arguments bundle the field keeps 1.0.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoUrl = arguments.getString("VIDEO_PATH");
            screenRatio = arguments.getFloat("RATIO");
            screenRatio = screenRatio > 0 ? screenRatio : 1.3f;
        }
    }

    /**
     * Strictly above 1.0, so a square video counts as tall.
     */
    public boolean isWideVideo() {
        return videoAspectRatio > 1.0f;
    }

    /**
     * The four animation helpers share one shape: a 500 ms set of fade plus translate, held at its
     * end state by setFillAfter, and skipped for views that are not VISIBLE. The slideIn helpers
     * move from the offset to 0, and the fadeOut helpers from 0 to the offset. For example, an 80
     * px tall view given an offset of -80/4 slides in from 20 px above.
     */
    private void slideInVertical(View view, int from) {
        if (view.getVisibility() == View.VISIBLE) {
            AnimationSet animSet = new AnimationSet(true);
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            animSet.addAnimation(anim);

            long animationDuartion = 500L;
            animSet.setDuration(animationDuartion);
            TranslateAnimation translateAnimY;
            translateAnimY = new TranslateAnimation(0.0f, 0.0f, from, 0);
            animSet.addAnimation(translateAnimY);
            animSet.setFillAfter(true);

            view.startAnimation(animSet);
        }
    }

    private void slideInHorizontal(View view, int from) {
        if (view.getVisibility() == View.VISIBLE) {
            AnimationSet animSet = new AnimationSet(true);
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            animSet.addAnimation(anim);

            long animationDuartion = 500L;
            animSet.setDuration(animationDuartion);
            TranslateAnimation translateAnimY;
            translateAnimY = new TranslateAnimation(from, 0.0f, 0, 0);
            animSet.addAnimation(translateAnimY);
            animSet.setFillAfter(true);

            view.startAnimation(animSet);
        }
    }

    private void fadeOutVertical(View view, int to) {
        if (view.getVisibility() == View.VISIBLE) {
            AnimationSet animSet = new AnimationSet(true);
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            animSet.addAnimation(anim);

            long animationDuartion = 500L;
            animSet.setDuration(animationDuartion);
            TranslateAnimation translateAnimY;
            translateAnimY = new TranslateAnimation(0.0f, 0.0f, 0, to);
            animSet.addAnimation(translateAnimY);
            animSet.setFillAfter(true);

            view.startAnimation(animSet);
        }
    }

    private void fadeOutHorizontal(View view, int to) {
        if (view.getVisibility() == View.VISIBLE) {
            AnimationSet animSet = new AnimationSet(true);
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            animSet.addAnimation(anim);

            long animationDuartion = 500L;
            animSet.setDuration(animationDuartion);
            TranslateAnimation translateAnimY;
            translateAnimY = new TranslateAnimation(0, to, 0f, 0);
            animSet.addAnimation(translateAnimY);
            animSet.setFillAfter(true);

            view.startAnimation(animSet);
        }
    }

    /**
     * Releases the overlay's drawing resources. Called from onDestroyView.
     */
    private void releaseDanmaku() {
        if (danmakuView != null) {
            danmakuView.release();
        }
    }

    /**
     * Runs one retry attempt and checks the result 3 seconds later; which counts the attempts
     * left. A playing status ends the chain. The attempt with which equal to 1 gives up and shows
     * the refresh prompt if in the foreground; any other attempt recurses with which - 1. Starting
     * from 10 in onPlaybackCompleted, this makes at most ten resumePlayback calls about 3 seconds
     * apart.
     */
    private void startRetry(final int which) {
        if (retryTask != null) retryTask.dispose();
        retryTask = AsyncTaskMgr.just(which).map(new AsyncTaskMgr.Mapper<Integer, Integer>() {
            @Override
            public Integer apply(Integer input) {
                resumePlayback();
                AppLog.d2(TAG, "retry playing + which:" + input);
                return input;
            }
        }).delay(3, TimeUnit.SECONDS)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                    @Override
                    public void onReceived(Integer input) {
                        if (playbackStatus == STATUS_PLAYING) {
                            retryTask.dispose();
                            AppLog.d2(TAG, "retry connected which:" + input);
                            retryPending = false;
                        } else if (input == 1) {
                            AppLog.d2(TAG, "retry failed which:" + input);
                            retryPending = false;

                            postToUi(new Runnable() {
                                @Override
                                public void run() {

                                    if (!inBackground) {
                                        showPrompt(R.drawable.ic_loading_failed, R.string.live_prompt_network_error, R.string.live_prompt_refresh);
                                    }
                                }
                            });
                        } else {
                            startRetry(which - 1);
                            AppLog.d2(TAG, "retry again which:" + (which - 1));
                        }

                    }
                });
    }

    /**
     * Unlike resumePlayback, this only starts the existing player. It does not set the path again
     * or show loading.
     */
    private void resumePlaybackIfAllowed() {
        if (allowCellularPlayback) {
            videoView.start();
        }
    }

    private void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Ids of zero or less hide the icon, clear the message or hide the button. onPlayCompleted
     * passes 0 for the action, so the end-of-live prompt has no refresh button.
     */
    private void showPrompt(int iconId, int messageId, int actionTextId) {
        if (promptLayout.getVisibility() != View.VISIBLE) {
            promptLayout.setVisibility(View.VISIBLE);
        }

        if (iconId > 0) {
            promptIconView.setVisibility(View.VISIBLE);
            promptIconView.setImageDrawable(SkinManager.getInstance().getDrawable(iconId));
        } else {
            promptIconView.setVisibility(View.INVISIBLE);
        }

        if (messageId > 0) {
            promptMessageView.setText(messageId);
        } else {
            promptMessageView.setText("");
        }

        if (actionTextId > 0) {
            promptActionButton.setText(actionTextId);
            promptActionButton.setVisibility(View.VISIBLE);
        } else {
            promptActionButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the fullscreen or the embedded layout. triggeredByScreenOrientation is true when the
     * call comes from a configuration change; then no orientation is requested, so the fragment
     * follows the device's rotation instead of answering it with a new request. For wide video,
     * the height becomes MATCH_PARENT or the ratio height, and landscape or portrait is requested.
     * For tall video, the activity is forced to portrait, and the height switches between screen
     * height and ratio height along with the display mode.
     */
    private void switchScreen(boolean fullscreen, boolean triggeredByScreenOrientation) {
        this.fullscreen = fullscreen;
        // The bars are hidden on every switch, whatever the target mode.
        boolean willShowHidden = false;
        setBarsVisible(willShowHidden);
        updateBackButton();

        AppLog.d2(TAG, "switchScreen shouldSwitchOrientation:" + isWideVideo() + " sensorTriggered:" + triggeredByScreenOrientation
                + " fullscreen:" + fullscreen + " isScreenLocked:" + isScreenLocked());
        if (isWideVideo()) {
            updateLayoutHeight();
            if (!triggeredByScreenOrientation) {
                getActivity().setRequestedOrientation((fullscreen ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

                // 自动全屏时请求锁定屏幕
                if (fullscreen && !isScreenLocked()) {
                    setScreenLocked(true);
                } else {
                    // Keeps the lock state as it is, but pins or unpins again for the orientation
                    // just requested.
                    reapplyScreenLock();
                }
            }
        } else {
            DeviceUtils.setPortrait(getActivity());

            FrameLayout.LayoutParams playerLayoutParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
            if (fullscreen) {
                playerLayoutParams.height = DeviceUtils.getScreenHeight();
                videoView.setDisplayAspectRatio(2);

            } else {
                playerLayoutParams.height = getPlayerHeight();
                videoView.setDisplayAspectRatio(1);

            }
        }
        updateControlVisibility();

        if (getActivity() instanceof VideoScreenListener) {
            ((VideoScreenListener) getActivity()).onScreenSwitch(fullscreen, triggeredByScreenOrientation);
        }
        DeviceUtils.setFullscreen(getActivity(), fullscreen);

        // The overlay shows only in fullscreen, and only when enabled. A disabled overlay stays
        // hidden as toggleDanmaku left it.
        if (!fullscreen) {
            if (danmakuEnabled && this.danmakuView != null) {
                danmakuView.hide();
            }
        } else {
            if (danmakuEnabled && this.danmakuView != null) {
                danmakuView.show();
            }
        }
        mediaController.setFullScreenButtonDrawabel(this.fullscreen);
    }

    /**
     * Always the same image, with 6 dp of padding on each side, converted to pixels by
     * DensityUtils.
     */
    private void updateBackButton() {
        backButton.setImageResource(R.drawable.live_video_back);
        int padding = DensityUtils.dip2px(getActivity(), 6f);
        backButton.setPadding(padding, padding, padding, padding);
    }

    /**
     * Stops the player and opens the warning whenever playback is not yet allowed. Callers check
     * allowCellularPlayback afterwards to decide whether to start.
     */
    private void checkCellularPlayback() {
        if (!allowCellularPlayback) {
            videoView.stopPlayback();
            showTrafficWarningDialog();
        }
    }

    /**
     * A finished status hides the lock and top controls and returns early. Otherwise the lock
     * button shows only while a wide video plays. Outside fullscreen, the top bar is hidden, and
     * an open side list is removed with its icon reset.
     */
    private void updateControlVisibility() {

        if (isFinished()) {
            slideInVertical(backButton, -backButton.getHeight() / 4);
            // 播放结束时隐藏控制条
            DeviceUtils.setViewsVisibility(lockControlViews, View.INVISIBLE);
            DeviceUtils.setViewsVisibility(topControlViews, View.INVISIBLE);
            return;
        }

        if (isPlaying() && isWideVideo()) {
            DeviceUtils.setViewsVisibility(lockControlViews, View.VISIBLE);
        } else {
            DeviceUtils.setViewsVisibility(lockControlViews, View.INVISIBLE);
        }

        if (!fullscreen) {
            DeviceUtils.setViewsVisibility(topControlViews, View.INVISIBLE);
            if (danmakuListFragment != null) {
                DmListFragment.removeFragment((BasicAppComapctActivity) getActivity(), danmakuListFragment);
                updateChatIcon();
            }
        }
    }

    /**
     * Does nothing unless the host activity is a WebContainer.
     */
    private void invokeJsCallback(String javaSctiptMethod) {
        if (getActivity() instanceof WebContainer) {
            ((WebContainer) getActivity()).callbackJs(javaSctiptMethod);
        }
    }

    /**
     * Error and any unlisted status return null, and idle and paused share one text. The resource
     * lookup needs an attached activity.
     */
    public String getStatusText() {
        switch (playbackStatus) {
            case STATUS_ERROR:

                break;
            case STATUS_IDLE:
            case STATUS_PAUSED:
                return this.getActivity().getResources().getString(R.string.txt_video_status_prepare);

            case STATUS_FINISHED:
                return this.getActivity().getResources().getString(R.string.txt_video_status_finished);

            case STATUS_PLAYING:
                return this.getActivity().getResources().getString(R.string.txt_video_status_playing);
        }

        return null;
    }

    /**
     * Integer division truncates, so 65999 ms gives 65.
     */
    public long getCurrentPositionSeconds() {
        return videoView.getCurrentPosition() / 1000;
    }

    /**
     * Screen width divided by screenRatio, then truncated. A 1080 px width gives 720 at ratio 1.5,
     * and 830 at the 1.3 fallback.
     */
    public int getPlayerHeight() {
        return (int) (DeviceUtils.getScreenWidth() / screenRatio);
    }

    /**
     * Zero for wide video in fullscreen. Otherwise it uses the measured height of the actionbar
     * view, which is 0 before layout, or 45 dp converted to pixels when no such view exists.
     */
    public int getActionBarHeight() {
        if (this.isWideVideo() && this.fullscreen) return 0;
        View view = getActivity().findViewById(R.id.actionbar);
        if (view != null) {
            return view.getHeight();
        }

        return DensityUtils.dip2px(getActivity(), 45f);
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public boolean isFinished() {
        return playbackStatus == STATUS_FINISHED;
    }

    public boolean isPlaying() {
        return playbackStatus == STATUS_PLAYING;
    }

    /**
     * Schedules a check 2 seconds out, disposing any earlier watch first. If at least 5000 ms have
     * passed since the last buffering update at check time, it stops playback and marks the stream
     * finished. For example, a last update 1 s before the call gives 3 s at check time, so nothing
     * happens.
     */
    public void startStallWatch() {
        if (hideControlsTask != null) hideControlsTask.dispose();
        hideControlsTask = AsyncTaskMgr.timer(2, TimeUnit.SECONDS).subscribe(new AsyncTaskMgr.ConsumerCallback<Long>() {
            @Override
            public void onReceived(Long input) {
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - lastBufferingTime >= STALL_TIMEOUT_MS) {
                            hideControlsTask.dispose();
                            stopPlayback();
                            onPlayCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * The back control leaves fullscreen when in fullscreen, and exits otherwise. The full-screen
     * id is handled both here and in controlClickListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loading_view) {
            if (!controlsVisible) {
                this.setControlsShown(true);
            }
        } else if (id == R.id.control_danmaku) {
            toggleDanmaku();
        } else if (id == R.id.control_danmaku_list) {
            showSideDanmakuList();
        } else if (id == R.id.control_full_screen) {
            toggleFullscreen();
        } else if (id == R.id.control_screen_lock) {
            toggleScreenLock();
        } else if (id == R.id.control_back) {
            if (this.fullscreen) {
                this.handleBack();
            } else {
                this.exitPlayer();
            }
        }
    }

    /**
     * When the overlay was never created, this does nothing, not even flip the flag. Disabling
     * also drops the danmakus already on screen.
     */
    public void toggleDanmaku() {
        if (danmakuView != null) {
            danmakuEnabled = !danmakuEnabled;
            if (danmakuEnabled) {
                danmakuView.resume();
                danmakuView.show();
            } else {
                danmakuView.removeAllLiveDanmakus();
                danmakuView.pause();
                danmakuView.hide();
            }

            danmakuToggleButton.setImageResource(danmakuEnabled ? R.drawable.ic_barrage_off
                    : R.drawable.ic_barrage_on);
        }

    }

    /**
     * Shows the list in dm_container, then picks the icon from whether the fragment ended up
     * added.
     */
    public void showSideDanmakuList() {
        DmListFragment.showFragment((BasicAppComapctActivity) getActivity(), R.id.dm_container, danmakuListFragment);

        int resId = danmakuListFragment.isAdded() ? R.drawable.ic_chatlists_normal : R.drawable.ic_chatlists_pressed;
        Drawable dl = SkinManager.getInstance().getDrawable(resId);
        danmakuListButton.setImageDrawable(dl);
    }

    /**
     * The lock is applied again after switchScreen so that it acts on the orientation just
     * requested. Any open soft keyboard is then hidden.
     */
    public void toggleFullscreen() {
        fullscreen = !fullscreen;

        switchScreen(fullscreen, false);
        setScreenLocked(screenLocked);
        InputMethodHelper.hideSoftInput(getActivity(), playerLayout);
    }

    public void toggleScreenLock() {
        screenLocked = !screenLocked;
        setScreenLocked(screenLocked);

        AppLog.d2(TAG, "toggleLockScreen screenLocked:" + screenLocked);
    }

    /**
     * The title only reaches the view when it is set while fullscreen.
     */
    public void setTitle(String title) {
        this.videoTitle = title;

        if (fullscreen) titleView.setText(title);
    }

    /**
     * Locking pins the current orientation, and unlocking hands the orientation back to the
     * sensor. The icon follows the state.
     */
    public void setScreenLocked(boolean screenLocked) {
        this.screenLocked = screenLocked;

        this.screenLockButton.setImageDrawable(SkinManager.getInstance().getDrawable(
                screenLocked ? R.drawable.ic_lock : R.drawable.ic_unlock));
        if (screenLocked) {
            DeviceUtils.lockCurrentOrientation(getActivity());
        } else {
            DeviceUtils.setSensorOrientation(getActivity());
        }
    }

    public void reapplyScreenLock() {
        setScreenLocked(screenLocked);
    }

    /**
     * Showing always slides the back button in, but the bars and the controller appear only while
     * playing. Hiding fades all four layers and hides the controller. Each slide offset is a
     * quarter of the view's own size.
     */
    public void setControlsShown(boolean show) {
        controlsVisible = show;
        if (controlsVisible) {

            slideInVertical(backButton, -backButton.getHeight() / 4);
            if (this.isPlaying()) {
                slideInVertical(topControlsLayout, -topControlsLayout.getHeight() / 4);
                slideInHorizontal(leftControlsLayout, -leftControlsLayout.getWidth() / 4);
                slideInVertical(bottomControlsLayout, bottomControlsLayout.getWidth() / 4);

                mediaController.show();
            }
        } else {
            fadeOutVertical(topControlsLayout, -topControlsLayout.getHeight() / 4);
            fadeOutVertical(bottomControlsLayout, bottomControlsLayout.getHeight() / 4);
            fadeOutHorizontal(leftControlsLayout, -leftControlsLayout.getWidth() / 4);
            fadeOutVertical(backButton, -backButton.getHeight() / 4);

            mediaController.hide();
        }
    }

    /**
     * Changes visibility directly, without animation. switchScreen calls it with false.
     */
    public void setBarsVisible(boolean visible) {
        if (visible) {
            mediaController.show();
            topControlsLayout.setVisibility(View.VISIBLE);
            screenLockButton.setVisibility(View.VISIBLE);
        } else {
            mediaController.hide();
            topControlsLayout.setVisibility(View.INVISIBLE);
            screenLockButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only changes the height in the existing LayoutParams: MATCH_PARENT in fullscreen, else
     * getPlayerHeight. onResume calls it to restore the embedded height.
     */
    private void updateLayoutHeight() {
        FrameLayout.LayoutParams playerLayoutParams = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
        if (fullscreen) {
            playerLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            playerLayoutParams.height = getPlayerHeight();
            AppLog.d2(TAG, "height = " + playerLayoutParams.height);
        }
    }


    /**
     * Without a network, the refresh prompt is shown at once. With a network, a 10-attempt retry
     * chain starts, unless the stream is finished or a chain is already running.
     */
    public void onPlaybackCompleted() {
        if (!ConnectivityManagerWrap.isNetworkAvailable(getActivity())) {
            showPrompt(R.drawable.ic_loading_failed, R.string.live_prompt_network_error, R.string.live_prompt_refresh);
        } else if (playbackStatus != STATUS_FINISHED && !retryPending) {
            retryPending = true;
            startRetry(10);
        }
    }

    /**
     * Entry point for rotation-driven changes. It passes true, so switchScreen does not request an
     * orientation back.
     */
    public void applyOrientation(boolean isLandscape) {
        switchScreen(isLandscape, true);
    }

    /**
     * Empty input is ignored. Otherwise the URL and ratio are replaced, playback restarts, and the
     * side list is cleared so messages from the previous stream do not stay. The ratio is used as
     * given, without the fallback that readArguments applies.
     */
    public void setVideo(String video, float screenRatio, boolean isHlsVod) {
        if (!TextUtils.isEmpty(video)) {
            this.videoUrl = video;
            this.screenRatio = screenRatio;
            resumePlayback();
            if(danmakuListFragment != null){
                danmakuListFragment.clearDms();
            }
        }
    }

    /**
     * The overlay gets the message only when enabled and fullscreen. The side list gets it either
     * way.
     */
    public void sendDanmaku(String text) {
        if (danmakuView != null && danmakuEnabled && this.fullscreen) {
            DanmakuHelper.addDanmakuWithImages(this.danmakuView, text, this);
        }

        if (danmakuListFragment != null) {
            danmakuListFragment.addDm(text);
        }
    }

    /**
     * Ignored unless playing, so taps during loading or after the end leave the controls as they
     * are.
     */
    public void toggleControls() {
        if (playbackStatus != STATUS_PLAYING) return;

        controlsVisible = !controlsVisible;
        setControlsShown(controlsVisible);
    }

    @Override
    public boolean onBackPressed() {
        return handleBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only wide videos follow rotation. Tall ones are held in portrait by switchScreen.
        if (isWideVideo()) {
            applyOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keepScreenOn();
        activity = getActivity();
        AppLog.d2(TAG, "onCreate status:" + playbackStatus);
        danmakuListFragment = DmListFragment.newInstance();

        // Hides the host's toolbar when the host implements ToolbarVisibility.
        if (getActivity() instanceof ToolbarVisibility)
            ((ToolbarVisibility) getActivity()).hideSightToolbar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters. Arguments come first so that videoUrl is set for setupPlayer, and
        // initViews runs before setupPlayer because it assigns the views the player setup uses.
        playerLayout = (FrameLayout) inflater.inflate(R.layout.fragment_live_video, container, false);

        readArguments();
        initViews(playerLayout);
        setupPlayer();

        AppLog.d2(TAG, "onCreateView status:" + playbackStatus);
        // Only read here. onResume, which runs later, checks it and starts playback. Once Wi-Fi
        // has been seen at this point, playback stays allowed for the rest of the fragment's life.
        allowCellularPlayback = SettingsHelper.getInstance(getActivity()).getBoolean("allow_3g_or_4g", false);
        if (!allowCellularPlayback && ConnectivityManagerWrap.isWifiConnected(getActivity())) {
            allowCellularPlayback = true;
        }
        return playerLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player again and drops the keep-screen-on flag added in onCreate and onResume.
        videoView.stopPlayback();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the overlay, stops playback and puts the activity back in portrait.
        releaseDanmaku();
        stopPlayback();
        DeviceUtils.setPortrait(getActivity());
        if (pendingTask != null && !pendingTask.isDisposed()) {
            pendingTask.dispose();
            pendingTask = null;
        }
        AppLog.d2(TAG, "onDestroyView called");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the player and the overlay and cancels any running retry chain. It then marks the
        // fragment as in the background, so a late retry result does not show the prompt.
        videoView.pause();
        setPlaybackStatus(STATUS_PAUSED);
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
        if (retryTask != null && !retryTask.isDisposed()) {
            retryTask.dispose();
            retryPending = false;
        }
        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d2(TAG, "onResume status:" + playbackStatus + " videoUrl:" + videoUrl);

        keepScreenOn();
        if (videoView.getPlayerState() == PlayerState.PAUSED) {
            invokeJsCallback(CALLBACK_PLAY_RESUMED);
        }

        updateLayoutHeight();
        // Applies the unchanged status again so that the controller receives the current value.
        setPlaybackStatus(playbackStatus);

        // Restarts the stream unless it is finished or has no URL. If playback is still not
        // allowed, the warning dialog appears again here.
        if (playbackStatus != STATUS_FINISHED && !TextUtils.isEmpty(videoUrl)) {
            checkCellularPlayback();
            resumePlaybackIfAllowed();
        }

        // The overlay resumes only when it is enabled, prepared and paused.
        if (danmakuEnabled && danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
        updateChatIcon();
        inBackground = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Resets the side-list icon to its normal image. Called when the list is removed and on
     * resume.
     */
    private void updateChatIcon() {
        danmakuListButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_chatlists_normal));
    }

    /**
     * Only logs the message; no toast or view is shown.
     */
    private void showError(final String tips) {
        AppLog.d2(TAG, "showToastTips error: " + tips);
    }

    private AsyncTaskMgr.Subscription pendingTask;

    /**
     * The end path, used by the stall watch. It hides loading, shows the end prompt with no action
     * button, sets the finished status, updates the controls and notifies the page. After this,
     * onPlaybackCompleted no longer retries.
     */
    public void onPlayCompleted() {
        AppLog.d2(TAG, "Play Completed !");

        loadingView.setVisibility(View.GONE);
        showPrompt(R.drawable.ic_ending, R.string.live_prompt_live_done, 0);
        setPlaybackStatus(STATUS_FINISHED);
        updateControlVisibility();
        invokeJsCallback(CALLBACK_PLAY_FINISHED);
    }

    private void postToUi(Runnable runnable) {
        // Drops the runnable when the fragment is not attached, because getActivity() would then
        // return null.
        if (isAdded() && runnable != null) {
            getActivity().runOnUiThread(runnable);
        }
    }
}
