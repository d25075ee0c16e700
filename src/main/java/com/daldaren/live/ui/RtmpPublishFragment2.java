/*
 * Runs a live RTMP publishing screen. It builds a KSYStreamer from the hosting activity's intent
 * extras, drives the camera preview from the fragment lifecycle, and lays an on-screen danmaku
 * view, a chat list fragment and a sliding top control panel over the preview. Streamer info and
 * error callbacks go through onStreamInfo and onStreamError, which post messages to a main-thread
 * Handler; that Handler starts the stream once the camera is ready and runs the chronometer.
 * Encoder failures step the encode method down and restart streaming after three seconds.
 * onCreateView must create the Handler and preview view before initStreamer, and onDestroy tears
 * everything down.
 */
package com.daldaren.live.ui;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.daldaren.basicres.ui.rtmp.DmListFragment;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.live.R;

import app.ui.tabs.BackPressListener;
import f.q.c.n.danmaku.DanmakuHelper;
import app.hybrid.web.WebContainer;
import app.widget.clicks.DetachableOnClickListener;
import app.video.player.ToolbarVisibility;
import app.skin.SkinManager;
import app.util.AppLog;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import app.util.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Rtmp Publish Fragment
 * 直播推流 <br>
 * 编码模式支持软编，硬编，和软编兼容模式
 */
public class RtmpPublishFragment2 extends Fragment implements BackPressListener {
    private static final String TAG = "RtmpPublishFragment2";
    /**
     * Shared click handler for the camera switch view; it reacts only to clicks whose view id is
     * switch_cam.
     */
    private final SwitchCameraListener switchCameraListener = new SwitchCameraListener();
    private GLSurfaceView previewView;
    private Chronometer chronometer;
    private TextView liveStatusView;
    private TextView debugInfoView;
    private TextView toastView;
    private Button dmListButton;
    private View switchCamView;
    private LinearLayout backLayout;
    private LinearLayout liveTimeLayout;
    private RelativeLayout topViewLayout;
    private DanmakuView danmakuView;
    private ViewGroup viewsContainer;
    private Button danmakuButton;
    private Button skinCareButton;
    private DmListFragment dmListFragment;


    private KSYStreamer streamer;
    /**
     * Set true only from the Handler when a camera-ready message arrives and startStream succeeds,
     * and set false when the exit dialog is confirmed.
     */
    private boolean streaming = false;
    /**
     * True only when the intent carried extras; the Handler's camera-ready case starts streaming
     * only if this is set.
     */
    private boolean streamRequested = false;
    private boolean cameraBusy = false;
    private boolean recordingFlag = false;
    private boolean landscape = false;
    /**
     * Chooses the preview start delay in startPreview: true gives 0 ms, false gives 300 ms. It
     * starts true, becomes false once a preview has been started, and is reset to true in
     * onDestroy.
     */
    private boolean useDummyAudio = true;
    /**
     * Gate for startStatusTimer; initStreamer sets it to false.
     */
    private boolean timerEnabled = false;
    private Handler handler;
    /**
     * Written by refreshStreamInfo on the Timer thread and read on the UI thread by the runnable
     * that the timer posts.
     */
    private String streamInfo = "";
    public Timer statusTimer;
    /**
     * Set true as soon as startPreview schedules the camera start, before that start actually
     * runs, and false in onPause; volatile so other threads see the latest value.
     */
    private volatile boolean previewRunning = false;
    private String streamUrl;
    /**
     * Encode method requested through the intent; initStreamer overwrites this default. The log
     * texts in switchEncodeMethod pair 2 with hardware, 3 with software and 1 with
     * software-compatible encoding.
     */
    private int encodeMethod = 3;
    /**
     * Flags set by switchEncodeMethod that stay set. Once the software flag is set, a later
     * hardware failure goes straight to the compatible mode instead of to software.
     */
    public boolean hwEncoderFailed;//硬件编码编码失败
    public boolean swEncoderFailed;//软件编码失败
    public OrientationEventListener orientationListener;
    /**
     * Single-thread executor that onDestroy shuts down with shutdownNow, which interrupts any task
     * still running.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Inverted sense: true means the orientation hint in toastView is hidden, and false means it
     * is showing.
     */
    public boolean toastShown = true;
    private boolean dmListShown = false;
    /**
     * Set once the user taps the preview container; scheduleTopViewAutoHide consults it.
     */
    private boolean userTouchedTopView = false;
    private boolean topViewVisible = true;
    private boolean skinCareOn = false;

    /**
     * Static, so the danmaku on/off choice is shared by every instance and outlives a recreated
     * fragment within the same process.
     */
    public static boolean danmakuEnabled = true;



    /**
     * 隐藏上端面板
     */
    private void scheduleTopViewAutoHide() {
        // Runs on the UI thread 3000 ms later. animateTopView toggles rather than hides, so the
        // runnable flips the panel whenever the panel is visible or the user has never tapped the
        // container.
        topViewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // user did not touch topView, hide it.
                if (topViewVisible || !userTouchedTopView) {
                    animateTopView();
                }
            }
        }, 3000);
    }

    /**
     * 初始化推流组件
     */
    private void initStreamer() {
        streamer = new KSYStreamer(getActivity());
        // Without extras, only the preview view and listeners are set below, so streamRequested
        // stays false and camera readiness never starts a stream.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            String rtmpUrl = extras.getString("url");
            if (!TextUtils.isEmpty(rtmpUrl)) {
                //rtmp推流地址
                streamer.setUrl(rtmpUrl);
                streamUrl = rtmpUrl;
            }
            // The same resolution index drives the preview size, the target size and the bitrate
            // chosen below; a missing key yields 0.
            int resType = extras.getInt("video_resolution", 0);
            //推流视频分辨率
            streamer.setPreviewResolution(resType);
            streamer.setTargetResolution(resType);
            // Read without a default, so a missing key gives 0, and that value goes straight to
            // the streamer.
            encodeMethod = extras.getInt("ENCDODE_METHOD");
            streamer.setEncodeMethod(encodeMethod);
            // For method 2, which the logs label hardware, a video encode profile value of 1 is
            // also set.
            if (encodeMethod == 2){
                streamer.setVideoEncodeProfile(1);
            }
            streamer.setPreviewFps(15);//预览时
            streamer.setTargetFps(15);//推流时
            // Bitrate in kbps by resolution index: 1 gives 500, 2 gives 800, 3 gives 1200, and any
            // other index keeps 300.
            int videoKBitrate = 300;
            switch (resType) {
                case 3:
                    videoKBitrate = 1200;
                    break;
                case 2:
                    videoKBitrate = 800;
                    break;
                case 1:
                    videoKBitrate = 500;
                    break;
                default:
                    break;
            }
            if (videoKBitrate > 0){
                // Passes 5/8 of the chosen rate, the full rate and 2/8 of it, using integer
                // division. For 1200 that is 750, 1200 and 300; for 300 it is 187, 300 and 75.
                streamer.setVideoKBitrate(videoKBitrate * 5 / 8, videoKBitrate,
                        videoKBitrate * 2 / 8);
            }
            streamer.setAudioKBitrate(32);
            // The activity request locks the orientation, and the streamer rotation matches it: 90
            // degrees in landscape, 0 in portrait.
            landscape = extras.getBoolean("landscape", false);//是否开始为横屏
            if (landscape) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                streamer.setRotateDegrees(90);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                streamer.setRotateDegrees(0);
            }
            // The persisted is_back_camera flag picks the facing value: false gives 1, true gives
            // 0. switchCamera keeps this flag in step with each switch, so a rebuilt streamer
            // opens the same camera.
            boolean isBackCamera = SettingsHelper.getInstance(getActivity()).getBoolean("is_back_camera");
            if(!isBackCamera){
                streamer.setCameraFacing(1);
            }else{
                streamer.setCameraFacing(0);
            }
            streamer.setAudioSampleRate(44100);
            streamer.setEnableStreamStatModule(true);//打开代理服务器上传流量统计数据
            // Lets the Handler start the stream once the camera reports that it is ready.
            streamRequested = true;
            timerEnabled = false;
        }

        // Needs previewView already looked up, which is why onCreateView finds it before calling
        // this method.
        streamer.setDisplayPreview(previewView);//设置预览View
        // The listeners forward to onStreamInfo and onStreamError, which post to handler, so
        // handler must exist before they are registered.
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
    }

    // a flag to prevent user switch camera too fast
    private long lastSwitchTime = 0;

    /**
     * 切换前后置摄像头
     */
    private void switchCamera() {
        // Debounce: a tap less than 1000 ms after the last accepted one is dropped. Taps at 0 ms
        // and 600 ms switch once; a third tap at 1100 ms switches again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSwitchTime < 1000) {
            return;
        }
        lastSwitchTime = currentTime;
        // The old value is read before switching so that the stored flag can be written as its
        // inverse after streamer.switchCamera.
        boolean isBackCamera = SettingsHelper.getInstance(getActivity()).getBoolean("is_back_camera");
        streamer.switchCamera();
        SettingsHelper.getInstance(getActivity()).putBoolean("is_back_camera", !isBackCamera);
    }

    /**
     * 初始化弹幕
     */
    private void initDanmaku() {
        if (danmakuView != null) {
            // Prepared with an empty parser, so the view starts with no items and content arrives
            // only through sendDanmaku. Drawing begins in the prepared callback below.
            danmakuView.prepare(new DanmakuHelper.EmptyDanmakuParser(), DanmakuHelper.config);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                    AppLog.d2(TAG, "drawingFinished ");
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                    AppLog.d2(TAG, "danmakuShown ");
                }

                @Override
                public void prepared() {
                    // Rendering starts here, after the asynchronous preparation completes, rather
                    // than right after prepare.
                    danmakuView.start();
                    AppLog.d2(TAG, "prepared ");
                }
            });
        }
    }

    /**
     * 释放弹幕
     */
    private void releaseDanmaku() {
        if (danmakuView != null) {
            danmakuView.release();
        }
    }

    /**
     * 监听方向改变
     */
    private void enableOrientationListener() {
        // Reset so the hint starts hidden each time the listener is re-enabled after onPause
        // disabled it.
        toastShown = true;
        // The listener is created once and then reused; onPause only disables it.
        if (orientationListener == null) {
            orientationListener =
                    new OrientationEventListener(getContext()) {
                        @Override
                        public void onOrientationChanged(int orientation) {
                            // Angles are degrees clockwise from the device's natural orientation,
                            // from 0 to 359.
                            if (orientation == ORIENTATION_UNKNOWN) return;
                            if (landscape) {
                                // In landscape mode the hint appears for angles near upright or
                                // upside down: 0 to 44, 136 to 224, and 316 to 359. The angles 45,
                                // 135, 225 and 315 themselves count as sideways and hide it. The
                                // text is set only on the change from hidden to shown.
                                if (((orientation >= 0) && (orientation < 45)) || (orientation > 135 && orientation < 225) || (orientation > 315 && orientation < 360)) {
                                    if (toastShown) {
                                        toastShown = false;
                                        getToastView().setText(R.string.live_landscape_toast);
                                    }
                                } else {
                                    if (!toastShown) toastShown = true;
                                }
                            } else {
                                // In portrait mode the hint appears for the sideways ranges 45 to
                                // 135 and 225 to 315, ends included. For example, 90 shows it and
                                // 30 hides it.
                                if ((orientation >= 45) && (orientation <= 135) || (orientation >= 225) && (orientation <= 315)) {
                                    if (toastShown) {
                                        toastShown = false;
                                        getToastView().setText(R.string.live_portrait_toast);
                                    }
                                } else {
                                    if (!toastShown) toastShown = true;
                                }
                            }
                            // Visibility is reapplied on every sensor event, not only when the
                            // state changes.
                            getToastView().setVisibility(toastShown ? View.GONE : View.VISIBLE);
                        }
                    };
        }
        orientationListener.enable();
    }

    /**
     * 动画隐藏上端面板
     */
    private void animateTopView() {
        try {
            TranslateAnimation mAnimation;
            // Toggles the panel: a visible panel slides up 200 px and is marked hidden, and a
            // hidden one slides back down from -200 px. The 50 ms animation holds its end position
            // through setFillAfter.
            if (topViewVisible) {
                mAnimation = new TranslateAnimation(
                        0.0f, 0.0f, 0.0f, -200.0f);
                topViewVisible = false;
            } else {
                mAnimation = new TranslateAnimation(
                        0.0f, 0.0f, - 200.0f, 0.0f);
                topViewVisible = true;
            }
            mAnimation.setDuration(50);
            mAnimation.setFillAfter(true);
            topViewLayout.startAnimation(mAnimation);

            // While the panel is hidden, the time bar replaces it and its controls are disabled so
            // they cannot react to taps; showing the panel reverses all of this.
            if (!topViewVisible) {
                liveTimeLayout.setVisibility(View.VISIBLE);
                topViewLayout.setVisibility(View.GONE);
                topViewLayout.setEnabled(false);
                backLayout.setEnabled(false);
                dmListButton.setEnabled(false);
                switchCamView.setEnabled(false);
                danmakuButton.setEnabled(false);
            } else {
                liveTimeLayout.setVisibility(View.GONE);
                topViewLayout.setVisibility(View.VISIBLE);
                topViewLayout.setEnabled(true);
                backLayout.setEnabled(true);
                dmListButton.setEnabled(true);
                switchCamView.setEnabled(true);
                danmakuButton.setEnabled(true);
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, so a tap on the container never throws out of
            // its click handler.
            AppLog.errorWithTrace("", "", e);
            AppLog.i2(TAG, "Hidden topView menu with an exception...");
        }

    }

    private void refreshStreamInfo() {
        // Runs on the statusTimer thread. It returns early while streamer is null; otherwise it
        // copies the streamer's current counters into streamInfo for the debug view.
        if (streamer == null) return;
        String rtmpHostIP = streamer.getRtmpHostIP();
        int dropFrameCount = streamer.getDroppedFrameCount();
        int connectTime = streamer.getConnectTime();
        int dnsParseTime = streamer.getDnsParseTime();
        int uploadedKB = streamer.getUploadedKBytes();
        long totalFrame = streamer.getEncodedFrames();
        float bwEstimat = streamer.getCurrentBitrate();
        // Formats the counters into four lines for debugInfoView; %d suits the long frame count
        // and %f the float bitrate.
        streamInfo = String.format("RtmpHostIP()=%s " + "DroppedFrameCount()=%d \n " +
                        "ConnectTime()=%d DnsParseTime()=%d \n " +
                        "UploadedKB()=%d EncodedFrames()=%d \n" +
                        "CurrentBitrate=%f Version()=%s",
                rtmpHostIP, dropFrameCount,
                connectTime, dnsParseTime,
                uploadedKB, totalFrame,
                bwEstimat, streamer.getVersion());
    }

    /**
     * 监听推流出错
     */
    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            // Delegates to a public method, so the error routing lives in one place that can also
            // be called directly.
            onStreamError(what, msg1, msg2);
        }
    };

    /**
     * 监听推流信息
     */
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            onStreamInfo(what, msg1, msg2);
        }
    };

    /**
     * Inner class, so each instance is tied to this fragment and calls its switchCamera.
     */
    public class SwitchCameraListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.switch_cam) {
                switchCamera();
            }
        }
    }

    /**
     * 构建一个时间线程
     */
    private void startStatusTimer() {
        // Starts at most one timer, and only while timerEnabled is true; a timer that already
        // exists is kept.
        if (!timerEnabled || statusTimer != null) return;
        statusTimer = new Timer();
        // First run after 100 ms, then every 3000 ms, on the Timer's own background thread.
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshStreamInfo();
                // View updates must happen on the UI thread, so the refreshed text is posted
                // there.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        debugInfoView.setText(streamInfo);
                    }
                });
            }
        }, 100, 3000);
    }

    /**
     * 检查权限
     */
    private boolean checkPermissions(){
        try{
            // Only checks whether the permissions are granted; it never requests them.
            PackageManager pm = getActivity().getPackageManager();
            int permission = pm.checkPermission(
                    Manifest.permission.CAMERA, getActivity().getPackageName());
            // Camera is checked first, so when both permissions are missing only the camera toast
            // is shown before false is returned.
            if ((permission != PackageManager.PERMISSION_GRANTED)){
                AppLog.e2(TAG, "do not have CAMERA permission, please check");
                ToastUtils2.show(getActivity(), R.string.no_camera_permission, Toast.LENGTH_LONG);
                return false;
            }
            permission = pm.checkPermission(
                    Manifest.permission.RECORD_AUDIO, getActivity().getPackageName());
            if ((permission != PackageManager.PERMISSION_GRANTED)){
                AppLog.e2(TAG, "do not have AudioRecord permission, please check");
                ToastUtils2.show(getActivity(), R.string.no_audio_permission, Toast.LENGTH_LONG);
                return false;
            }
        }catch (Exception e){
            // Any exception during the check is logged and treated as granted.
            AppLog.errorWithTrace("", "", e);
            return true;
        }
        return true;
    }

    /**
     * 推流出错
     * @param what    错误类型
     * @param msg1    错误码
     * @param msg2    错误码
     */
    public void onStreamError(int what, int msg1, int msg2) {
        AppLog.e2(TAG, "streaming error: what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
        // Error groups, as the posted texts show: -1004 and -1003 mean encoding failed, -2005 and
        // -2003 mean audio recording failed to start, and -2007, -2006, -2002 and -2001 mean the
        // camera failed to open. The Handler stops the chronometer for every one of these codes.
        switch (what) {
            case -1004:
            case -1003:
                //编码器错误，切换编码方式后重新推流
                handler.obtainMessage(what, "编码失败").sendToTarget();
                switchEncodeMethod();
                stopAndRetryStream(what);
                break;
            case -2005:
            case -2003:
                handler.obtainMessage(what, "录音开启失败").sendToTarget();
                // Audio failures only notify the Handler; streaming is neither stopped nor
                // retried.
                break;
            //摄像头相关的错误
            case -2007:
            case -2006:
            case -2002:
            case -2001:
                // Camera failures stop the preview and are not retried.
                streamer.stopCameraPreview();
                handler.obtainMessage(what, "开启摄像头失败").sendToTarget();
                break;
            default:
                // Any other error code, including codes not listed here, stops the stream and
                // retries after 3000 ms.
                stopAndRetryStream(what);
        }
    }

    /**
     * 推流信息
     * @param what  事件类型
     * @param msg1  事件值
     * @param msg2  事件值
     */
    public void onStreamInfo(int what, int msg1, int msg2) {
        AppLog.d2(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
        // Only codes 0 and 1000 drive behaviour through the Handler. Code 3001 posts a message
        // that the Handler ignores, and the rest are only logged. The log labels name 0 as stream
        // opened and 1000 as camera init done.
        switch (what) {
            case 0:
                AppLog.d2(TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                handler.obtainMessage(what, "start stream succ").sendToTarget();
                break;
            case 1000://摄像头初始化成功
                AppLog.d2(TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                handler.obtainMessage(what, "init done").sendToTarget();
                break;
            case 3001:
                AppLog.d2(TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                // Skips the message when onDestroy has already cleared handler.
                if (handler != null){
                    handler.obtainMessage(what, "网络状况不佳").sendToTarget();
                }
                break;
            case 3002://实时上行带宽：提升
                // msg1 is divided by 1000 for the log using integer arithmetic.
                AppLog.d2(TAG, "BW raise to " + (msg1/1000) + "kbps");
                break;
            case 3003://实时上行带宽：降低
                AppLog.d2(TAG, "BW drop to " + (msg1/1000) + "kpbs");
                break;
            case 1002://前后置摄像头切换完成
                AppLog.d2(TAG, "KSY_STREAMER_CAMERA_FACING_CHANGED");
                break;
            default:
                break;
        }
    }

    /**
     * 停止推流，并尝试重回推流
     */
    public void stopAndRetryStream(int err) {
        // stopStreaming also resets and stops the chronometer, so it counts from zero again when
        // the retried stream opens.
        stopStreaming();
        // attempt to reconnect after a while
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 3000 ms later on the Handler's thread. onDestroy removes pending callbacks,
                // which drops a retry that has not yet run.
                startStreaming();
            }
        }, 3000);
    }

    /**
     * 重置音频采集标记，下次打开摄像头时不再延时
     */
    public void enableDummyAudio() {
        useDummyAudio = true;
    }

    /**
     * 启动弹幕
     */
    public void resumeDanmaku() {
        // Resumes only a view that is enabled, prepared and paused, so a call from onResume before
        // preparation finishes does nothing.
        if (danmakuEnabled && danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * 打开摄像头
     */
    public void startPreview() {
        // Posted on switchCamView so the camera start runs on the UI thread. The delay is 0 ms
        // while useDummyAudio is true, as on the first start, and 300 ms after that.
        switchCamView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 开启采集
                getStreamer().startCameraPreview();
                getStreamer().onResume();
                // Switches from dummy audio capture to real audio capture; onPause switches back.
                getStreamer().setUseDummyAudioCapture(false);
                setUseDummyAudio(false);
            }
        }, useDummyAudio ? 0 : 300);//延时加载摄像头初始化
        // Set immediately, before the posted runnable has started the camera.
        previewRunning = true;
    }

    /**
     * 发送弹幕
     */
    public void sendDanmaku(String content) {
        // The on-screen item is skipped while danmaku is off, but the chat list fragment receives
        // the message either way.
        if (danmakuEnabled){
            DanmakuHelper.addDanmakuWithImages(danmakuView, content, this);
        }
        if (dmListFragment != null)
            dmListFragment.addDm(content);
    }

    /**
     * 开始推流
     */
    public void startStreaming() {
        // The boolean returned by startStream is not checked here, unlike in the Handler's
        // camera-ready case, and the status text says live regardless.
        getStreamer().startStream();
        liveStatusView.setText(R.string.txt_living);
    }

    /**
     * 停止计时
     */
    public void stopStatusTimer() {
        // Resets the base before stopping so the displayed elapsed time reads zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.stop();
    }

    /**
     * 停止推流
     */
    public void stopStreaming() {
        getStreamer().stopStream();
        liveStatusView.setText(R.string.txt_live_over);
        stopStatusTimer();
    }

    /**
     * 切换弹幕开关
     */
    public void toggleDanmaku() {
        // Does nothing until onCreateView has created danmakuView; otherwise it flips the shared
        // static flag.
        if (danmakuView != null) {
            danmakuEnabled = !danmakuEnabled;
            if (danmakuEnabled) {
                danmakuView.resume();
                danmakuView.show();
            } else {
                // Turning danmaku off clears every live item before pausing, so nothing that was
                // on screen comes back on resume.
                danmakuView.removeAllLiveDanmakus();
                danmakuView.pause();
                danmakuView.hide();
            }
            danmakuButton.setBackgroundResource(danmakuEnabled ? R.drawable.ic_barrage_on : R.drawable.ic_barrage_off);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whatever the user answers, consuming the back press; the dialog decides
        // whether to leave.
        final BasicDialog dialog;
        dialog = new BasicDialog();
        dialog.showDialog(getActivity(), getFragmentManager());
        dialog.setMessage(getString(R.string.exit_rtmp_push));
        dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stops the stream and the chronometer directly, without the status
                // text change that stopStreaming would make.
                getStreamer().stopStream();
                getChronometer().stop();
                setStreaming(false);
                dialog.dismiss();
                // The host callbacks run only while the fragment is still attached; the host may
                // restore its toolbar and remove this fragment.
                if (isAdded()) {
                    if (getActivity() instanceof ToolbarVisibility) {
                        ((ToolbarVisibility) getActivity()).showSightToolbar();
                    }
                    if (getActivity() instanceof WebContainer) {
                        ((WebContainer) getActivity())
                                .unbindFragment(getActivity().getSupportFragmentManager(), RtmpPublishFragment2.this);
                    }
                }
            }
        });
        dialog.showIfNotAdded();
        return true;
    }

    /**
     * 手机方向
     * Landscape 横屏
     * Portrait 竖屏
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.d2(TAG, "onConfigurationChanged:" + newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as the window holds this flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕保持亮屏
        // Shows a toast for a missing permission; the result does not stop creation.
        checkPermissions();
        // Created up front so that sendDanmaku can append to it even before the list is shown.
        dmListFragment = DmListFragment.newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fullscreen is set on each view creation and cleared in onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏通知栏
        View v = inflater.inflate(R.layout.camera_activity, container, false);
        previewView = (GLSurfaceView) v.findViewById(R.id.camera_preview);
        toastView = (TextView) v.findViewById(R.id.tv_live_toast);
        // Created on the UI thread, so messages from the streamer callbacks are handled there.
        // Only messages with a non-null obj are acted on, and every poster in this class supplies
        // a string.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg != null && msg.obj != null) {
                    String str = msg.obj.toString();
                    switch (msg.what) {
                        case 1000:
                            AppLog.d2(TAG, "init done");
                            // Camera ready: streams only when the intent requested it and
                            // startStream reports success.
                            if (isStreamRequested() && getStreamer().startStream()) {
                                setStreaming(true);
                            }
                            break;
                        case 0:
                            AppLog.d2(TAG, "open stream succ");
                            // 开启推流、一些状态监控
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.start();
                            startStatusTimer();
                            liveStatusView.setText(R.string.txt_living);
                            break;
                        // 编码失败、录音开启失败、摄像头开启失败时停止计时
                        case -1004:
                        case -1003:
                        case -2007:
                        case -2006:
                        case -2005:
                        case -2003:
                        case -2002:
                        case -2001:
                            AppLog.d2(TAG, " disconnect " + str);
                            // Failure codes only stop the chronometer here; stopping or retrying
                            // the stream is handled in onStreamError.
                            chronometer.stop();
                            break;
                        case 1002:
                            AppLog.d2(TAG, "KSY_STREAMER_CAMERA_FACING_CHANGED");
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        /**
         * 初始化推流组件
         */
        initStreamer();
        switchCamView = v.findViewById(R.id.switch_cam);
        switchCamView.setOnClickListener(switchCameraListener);
        switchCamView.setEnabled(true);
        debugInfoView = (TextView) v.findViewById(R.id.debuginfo);
        viewsContainer = (ViewGroup) v.findViewById(R.id.views_container);
        // The danmaku view is created in code and added to the container, so initDanmaku can
        // prepare it later in this method.
        danmakuView = DanmakuHelper.createDanmakuView(getActivity());
        viewsContainer.addView(danmakuView);

        chronometer = (Chronometer) v.findViewById(R.id.chronometer);
        liveStatusView = (TextView) v.findViewById(R.id.live_status_tv);
        topViewLayout = (RelativeLayout) v.findViewById(R.id.topView_layout);
        // The panel is drawn at 80% opacity over the preview.
        topViewLayout.setAlpha(0.8f);
        backLayout = (LinearLayout) v.findViewById(R.id.back_layout);
        liveTimeLayout = (LinearLayout) v.findViewById(R.id.live_time_layout);
        dmListButton = (Button) v.findViewById(R.id.showDmList);
        danmakuButton = (Button) v.findViewById(R.id.control_danmaku);
        danmakuButton.setBackgroundResource(danmakuEnabled ? R.drawable.ic_barrage_on : R.drawable.ic_barrage_off);
        skinCareButton = (Button) v.findViewById(R.id.skin_care_btn);
        //默认关闭磨皮
        getStreamer().getImgTexFilterMgt().setFilter(getStreamer().getGLRender(), 0);
        skinCareButton.setSelected(false);
        danmakuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDanmaku();
            }
        });
        dmListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the button icon, which is loaded through SkinManager, and passes the list
                // fragment to DmListFragment.showFragment for dm_container.
                dmListShown = !dmListShown;
                int resId = dmListShown ? R.drawable.ic_chatlists_pressed : R.drawable.ic_chatlists_normal;
                Drawable res = SkinManager.getInstance().getDrawable(resId);
                getDmListButton().setBackgroundDrawable(res);
                DmListFragment.showFragment((BasicAppComapctActivity) getActivity(), R.id.dm_container, getDmListFragment());
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control reuses the same confirmation dialog as the system back key.
                onBackPressed();
            }
        });
        viewsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere in the container toggles the panel; if the panel ends up visible,
                // another 3000 ms auto-hide is scheduled.
                animateTopView();
                userTouchedTopView = true;
                if (topViewVisible) {
                    scheduleTopViewAutoHide();
                }
            }
        });
        skinCareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skinCareOn = !skinCareOn;
                if (skinCareOn){
                    getStreamer().getImgTexFilterMgt().setFilter(getStreamer().getGLRender(), 16);
                    getSkinCareButton().setSelected(true);
                }else{
                    getStreamer().getImgTexFilterMgt().setFilter(getStreamer().getGLRender(), 0);
                    getSkinCareButton().setSelected(false);
                }
            }
        });
        // Starts the first auto-hide countdown for the panel that is shown on entry.
        scheduleTopViewAutoHide();
        initDanmaku();
        return v;
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the streamer first; the camera preview was already stopped in onPause.
        streamer.release();
        executor.shutdownNow();
        enableDummyAudio();
        if (handler != null) {
            // Removing every pending message and runnable cancels any retry scheduled by
            // stopAndRetryStream.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        // Restores portrait orientation and the status bar that onCreateView hid.
        DeviceUtils.setPortrait(getActivity());
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        releaseDanmaku();
    }

    /**
     * 生命周期
     */
    @Override
    public void onPause() {
        super.onPause();
        // While paused, the camera is stopped and audio falls back to dummy capture; onResume
        // restarts the preview through startPreview.
        streamer.onPause();
        streamer.stopCameraPreview();
        streamer.setUseDummyAudioCapture(true);
        previewRunning = false;
        if (orientationListener != null)
            orientationListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPreview();
        resumeDanmaku();
        enableOrientationListener();
    }


    /**
     * 切换硬编码或软编码
     */
    public void switchEncodeMethod() {
        // Step-down ladder: hardware (2) falls back to software (3), or straight to compatible (1)
        // if software has already failed; software (3) falls back to compatible (1). Any other
        // current method, including 1, is left unchanged. For example, starting at 2, the first
        // error gives 3 and the next error gives 1.
        int type = streamer.getVideoEncodeMethod();
        if (type == 2) {
            hwEncoderFailed = true;
            if (swEncoderFailed) {//软编码失败切换为软件兼容方式
                streamer.setEncodeMethod(1);
                AppLog.e2(TAG, "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {//硬编码失败切换为软编码
                streamer.setEncodeMethod(3);
                AppLog.e2(TAG, "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (type == 3) {//软编码失败
            swEncoderFailed = true;
            streamer.setEncodeMethod(1);//切换为软件兼容方式
            AppLog.e2(TAG, "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
        }
    }

    private void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    private Button getSkinCareButton() {
        return skinCareButton;
    }

    private KSYStreamer getStreamer() { return streamer; }

    private boolean isStreamRequested() {
        return streamRequested;
    }

    private void setUseDummyAudio(boolean useDummyAudio) {
        this.useDummyAudio = useDummyAudio;
    }

    private Chronometer getChronometer() {
        return chronometer;
    }

    private Button getDmListButton() {
        return dmListButton;
    }

    private DmListFragment getDmListFragment() {
        return dmListFragment;
    }

    private TextView getToastView() {
        return toastView;
    }
}
