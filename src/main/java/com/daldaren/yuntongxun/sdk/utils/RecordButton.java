/*
 * Implements a press-and-hold voice recording button. Pressing starts a MediaRecorder that writes
 * AMR_NB audio to a new file and shows a full-screen hint dialog; releasing stops it and passes
 * the file path and whole seconds to the RecordFinishedListener. A background AmplitudeThread
 * polls the recorder every 200 ms and posts an icon index to AmplitudeHandler, which swaps the
 * microphone image. That thread and stopMediaRecorder both lock on the button before touching the
 * recorder. A one-second timer stops and saves at 60 seconds, and dragging upward past a threshold
 * turns the release into a cancel toast instead of a callback.
 */
package com.daldaren.yuntongxun.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

import permission.ui.PermissionHelper;
import app.util.AppInfo;
import app.util.AppLog;
import app.util.AppConstants;
import app.util.FileUtils;
import app.util.ToastUtils2;

import java.io.File;
import java.io.IOException;

/**
 * 录音button
 */
public class RecordButton extends AppCompatButton {
    private static final String TAG = "RecordButton";

    private static final int VIBRATE_MS = 100; // 震动时间定义
    private static final int ONE_SECOND_MS = 1000; // 一秒钟的毫秒数

    /**
     * Only vibrate2 assigns this, so cancelVibrate has nothing to cancel until vibrate2 has run.
     */
    private Vibrator vibrator = null; // 震动器

    private float startY = 0; // 开始点击的Y坐标
    private final int CANCEL_DISTANCE_DP = 35;// 取消的范围
    /**
     * False while the finger is in the cancel zone or after setMute; stopAndSave calls the
     * listener only when this is true.
     */
    private boolean valid = true; //是否正常有效
    /**
     * Set false when MediaRecorder setup, start or stop throws; startMediaRecorder resets it to
     * true for each take.
     */
    private boolean recordOk = true; //是否正常结束
    private boolean muted = false; //是否禁止录制

    /**
     * Static, so it is shared by every RecordButton: a press on one button within a second of a
     * press on another counts as repeated.
     */
    private static long lastClickTime;// 上次点击时间

    private Context context;
    private Dialog dialog;
    /**
     * Receives icon indexes from AmplitudeThread and also runs the delayed dismissal of the
     * too-short dialog.
     */
    private Handler amplitudeHandler; // 语音振幅处理
    private MediaRecorder recorder; // 音频录制
    private long startTime; // 开始时间
    private String savePath = null; // 录制文件的保存路径
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the button, so timer
     * ticks run there.
     */
    private Handler timerHandler = new Handler();
    /**
     * Set by timerTask when the limit is hit; ACTION_UP reads it so the take is not saved twice.
     */
    private boolean reachedLimit = false;
    /**
     * Counted in whole ticks of ONE_SECOND_MS, not read from the clock.
     */
    private long elapsedMillis = 0;
    private static final long MAX_RECORD_TIME = (long) (60 * ONE_SECOND_MS); // 允许录制的最长时间
    private RecordFinishedListener finishedListener;

    /**
     * Index 0 is the quietest level and 6 the loudest; the seven entries cover every index
     * AmplitudeThread sends.
     */
    private static int[] AMPLITUDE_ICONS = {R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
            R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7};// 音频对话框麦克风振幅图标
    private View hintView;
    private RelativeLayout animArea; // 动画区
    private RelativeLayout cancelArea; // 取消区
    private LinearLayout tooShortArea; // 时间太短区
    private ImageView amplitudeImage; // 语音振幅

    private AmplitudeThread amplitudeThread; // 语音振动线程

    public RecordButton(Context context) {
        super(context);

        this.context = context;
        this.init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.init();
    }

    /**
     * 手机震动2
     */
    private void vibrate2() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // No initial delay, then 100 ms of vibration; the repeat index -1 means the pattern plays
        // once.
        long[] pattern = {0, VIBRATE_MS};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 录音完成监听器
     */
    public static interface RecordFinishedListener {
        /**
         * 录音结束回调
         *
         * @param filePath 当前文件所在的路径
         * @param timeSec  当前录音的时间，以秒计
         */
        public void onFinished(String filePath, long timeSec);
    }


    /**
     * 更新振动幅度的动画图标
     */
    public class AmplitudeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the icon index 0 to 6 chosen by AmplitudeThread.
            amplitudeImage.setImageResource(AMPLITUDE_ICONS[msg.what]);
        }
    }

    /**
     * 录音振幅检测的线程
     */
    public class AmplitudeThread extends Thread {
        /**
         * Volatile so that a stopRunning call from the UI thread is seen by the polling loop.
         */
        private volatile boolean running = true;

        private AmplitudeThread() {
        }

        public void stopRunning() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Sleeps before each poll. An interrupt is only logged and the loop goes on,
                    // so only the flag or the recorder's state can end it.
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    AppLog.errorWithTrace("", "", e1);
                }

                int x;
                // Uses the same monitor as stopMediaRecorder, so the recorder cannot be stopped or
                // released between the null check and getMaxAmplitude.
                synchronized (RecordButton.this) {
                    if (recorder == null || !running) {
                        break;
                    }

                    try {
                        x = recorder.getMaxAmplitude();
                    } catch (IllegalStateException e) {
                        break;
                    }
                }
                // getMaxAmplitude returns the peak since the previous call, or 0 if there is none;
                // zero is skipped because its log would be negative infinity.
                if (x != 0) {
                    // f is 10·log10(x) truncated to an int. For example x = 100 gives 20 and index
                    // 0, x = 1000 gives 30 and index 2, and x = 30000 gives 44 and index 6.
                    int f = (int) (10 * Math.log(x) / Math.log(10));
                    if (f < 26) {
                        amplitudeHandler.sendEmptyMessage(0);
                    } else if (f < 30) {
                        amplitudeHandler.sendEmptyMessage(1);
                    } else if (f < 34) {
                        amplitudeHandler.sendEmptyMessage(2);
                    } else if (f < 38) {
                        amplitudeHandler.sendEmptyMessage(3);
                    } else if (f < 40) {
                        amplitudeHandler.sendEmptyMessage(4);
                    } else if (f < 44) {
                        amplitudeHandler.sendEmptyMessage(5);
                    } else {
                        amplitudeHandler.sendEmptyMessage(6);
                    }
                }
            }
        }
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The first run happens at post time with 0, so the check comes before the increment.
            // After 60 delayed ticks the value equals 60000 exactly, because it only ever grows in
            // whole 1000 ms steps from 0.
            if (elapsedMillis == MAX_RECORD_TIME) {
                reachedLimit = true;
                stopAndSave(); // 超时停止
            }

            elapsedMillis += ONE_SECOND_MS;
            // Once the limit is reached the task stops reposting itself.
            if (!reachedLimit) {
                timerHandler.postDelayed(this, ONE_SECOND_MS);
            }
        }
    };

    /**
     * 计时开始
     */
    private void startTimer() {
        elapsedMillis = 0;
        reachedLimit = false;

        // post runs the first tick right away; later ticks are delayed by one second each.
        timerHandler.post(timerTask);
    }

    /**
     * 取消录音
     */
    private void cancelRecording() {
        // Only the meter is stopped and the cancel view shown; the recorder keeps writing, and
        // valid decides the outcome in stopAndSave.
        if (amplitudeThread != null) {
            amplitudeThread.stopRunning();
            amplitudeThread = null;
        }

        showCancelState();
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 35 dp at density 2.0 gives
        // 70.5, which becomes 70.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 停止并保存
     */
    private void stopAndSave() {
        // The recorder is stopped before the file is measured so the size reflects everything
        // written.
        stopMediaRecorder();

        // At the limit the exact 60000 ms is used instead of the clock, so the callback reports 60
        // seconds.
        long timeInterval = reachedLimit ? MAX_RECORD_TIME : System.currentTimeMillis() - startTime;

        if (timeInterval < ONE_SECOND_MS || FileUtils.getFileSize(new File(savePath)) < 100) {// 大小小于100字节
            showTooShortState();
            // Held in a final local so the delayed dismissal closes this take's dialog, even if a
            // new press replaces the field within that second.
            final Dialog tooShortDialog = dialog;
            this.amplitudeHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    tooShortDialog.dismiss();
                }
            }, 1000);

            File file = new File(savePath);
            file.delete();
        } else {
            dialog.dismiss();
            if (finishedListener != null && valid) {
                if (recordOk) {
                    // Integer division floors the value, so 4500 ms is reported as 4.
                    finishedListener.onFinished(savePath, timeInterval / 1000L);
                } else {
                    // The take was long enough and not cancelled, but the recorder reported an
                    // error.
                    ToastUtils2.show(getContext(), R.string.record_failed_unknown_reason, Toast.LENGTH_SHORT);
                }

            } else {
                // Reached when no listener is set or when the release happened with valid false.
                ToastUtils2.show(getContext(), R.string.cancel_record_success, Toast.LENGTH_SHORT);
            }
        }
    }

    private void init() {
        this.setBackgroundResource(R.drawable.btn_call_detail_selector);

        // Created without a looper, so it binds to the thread that runs the constructor.
        this.amplitudeHandler = new AmplitudeHandler();
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // The path must be set before startMediaRecorder, which passes it to setOutputFile. The
        // UUID name gives every take its own file.
        this.setSavePath(AppConstants.getRecordDir() + File.separator + HttpMessageUtils.generateUuid() + ".adat");
        startTime = System.currentTimeMillis();

        // Overridden so that an IllegalArgumentException from the window manager in show or
        // dismiss is logged instead of crashing.
        dialog = new Dialog(getContext(), R.style.like_toast_dialog_style) {
            @Override
            public void dismiss() {
                try {
                    super.dismiss();
                } catch (IllegalArgumentException e) {
                    AppLog.errorWithTrace(TAG, "recorde dialog dismiss failed", e);
                }
            }

            @Override
            public void show() {
                try {
                    super.show();
                } catch (IllegalArgumentException e) {
                    AppLog.errorWithTrace(TAG, "recorde dialog show failed", e);
                }
            }

        };

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hintView = inflater.inflate(R.layout.voice_rcd_hint_window, null, false);
        animArea = (RelativeLayout) hintView.findViewById(R.id.voice_rcd_hint_anim_area);
        cancelArea = (RelativeLayout) hintView.findViewById(R.id.voice_rcd_hint_cancel_area);
        tooShortArea = (LinearLayout) hintView.findViewById(R.id.voice_rcd_hint_tooshort);
        amplitudeImage = (ImageView) hintView.findViewById(R.id.voice_rcd_hint_anim);

        // -1 is MATCH_PARENT for both width and height, so the hint view fills the dialog window.
        dialog.setContentView(hintView, new WindowManager.LayoutParams(-1, -1));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 当前window一直保持亮着
        lp.gravity = Gravity.CENTER;

        // The recorder starts before the dialog is shown, and the timer starts last.
        startMediaRecorder();
        dialog.show();

        startTimer();
    }

    /**
     * 进入录音状态
     */
    private void showRecordingState() {
        animArea.setVisibility(View.VISIBLE);
        cancelArea.setVisibility(View.GONE);
        tooShortArea.setVisibility(View.GONE);
    }

    /**
     * 进入取消状态
     */
    private void showCancelState() {
        cancelArea.setVisibility(View.VISIBLE);
        animArea.setVisibility(View.GONE);
        tooShortArea.setVisibility(View.GONE);
    }

    /**
     * 进入时间过短状态
     */
    private void showTooShortState() {
        animArea.setVisibility(View.GONE);
        cancelArea.setVisibility(View.GONE);
        tooShortArea.setVisibility(View.VISIBLE);
    }

    private void startMediaRecorder() {
        //使用MediaRecorder录音
        valid = true;
        recordOk = true;
        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires this order of calls: source, format, encoder, output file,
            // then prepare and start.
            recorder.reset(); // 重置
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 設置聲音的來源為麥克風
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 設置期望輸出的封裝格式為AMR_NB
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // 設置聲音的編碼方式
            recorder.setOutputFile(savePath); // 設置輸出寫入的文件

            recorder.prepare();

            // Started before recorder.start(). Its first poll waits 200 ms, and an
            // IllegalStateException from an unstarted recorder ends the loop.
            amplitudeThread = new AmplitudeThread(); // 启线程检测振动幅度
            amplitudeThread.start();

            recorder.start(); // 開始錄音

        } catch (IOException e) {
            // A prepare failure is only logged, while a RuntimeException also shows a toast. In
            // both cases the recorder field stays set, so stopMediaRecorder still releases it.
            recordOk = false;
            AppLog.errorWithTrace(TAG, "startRecording failed cause " + e.toString(), e);
        } catch (RuntimeException e) {
            recordOk = false;
            AppLog.errorWithTrace(TAG, "startRecording failed cause " + e.toString(), e);
            ToastUtils2.show(context, R.string.record_failed, 1);
        }
    }

    private void stopMediaRecorder() {
        // The thread is flagged before the lock is taken. If it is mid-poll, it sees the recorder
        // as null on its next pass and exits.
        if (amplitudeThread != null) {
            amplitudeThread.stopRunning();
            amplitudeThread = null;
        }
        // stop() throws if too little audio was captured. The error is caught, the result is
        // marked failed, the recorder is still released, and the reference is cleared either way.
        synchronized (this) {
            if (recorder != null) {//正常录制
                try {
                    recorder.stop();
                    recorder.release();
                } catch (Exception e) {
                    recordOk = false;
                    AppLog.e2(TAG, "stopRecording failed cause " + e.toString());
                    recorder.release();
                }

                // Cleared inside the lock so the meter thread's null check ends its loop.
                recorder = null;
            }
        }
    }


    // 取消震动
    private void cancelVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    // 录音的核心逻辑
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch while muted, so nothing is recorded.
        if (muted) {//禁音状态
            return true;
        }

        // Checked on every event. The toast is throttled through isRepeatedClick, which also
        // updates the shared timestamp.
        if (!PermissionHelper.companion.hasRecordAudioPermission(getContext())) {
            if (!isRepeatedClick()) {
                ToastUtils2.show(getContext(), R.string.permission_record_audio);
            }
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                if (!FileUtils.isSdcardMounted()) {
                    ToastUtils2.show(getContext(), getContext().getString(R.string.toast_message_sdcard_unmounted, AppInfo.getAppLabel(getContext())), Toast.LENGTH_SHORT);
                    // Returning false from ACTION_DOWN means the view receives no further events
                    // of this gesture, so no MOVE or UP reaches the switch.
                    return false;
                }

                // Rejects a press that comes within a second of the last accepted one.
                if (isRepeatedClick()) {
                    return false;
                }

                startRecording();
                this.setBackgroundResource(R.drawable.btn_voice_record_pressed);
                this.setText(R.string.loosen_and_end);
                // Baseline for measuring the upward drag that cancels.
                this.startY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:// 取消
                // Removes the pending timer tick before stopping, so the limit path cannot call
                // stopAndSave a second time after release.
                this.timerHandler.removeCallbacksAndMessages(null);
                // When the limit was reached, the timer has already saved the take, so only the
                // button look is reset.
                if (!reachedLimit) {
                    stopAndSave();
                }
                cancelVibrate();
                this.setBackgroundResource(R.drawable.btn_voice_record_normal);
                this.setText(R.string.press_and_talking);
                break;

            case MotionEvent.ACTION_MOVE:// 移动
                // Y grows downward, so the difference is positive when the finger moves up. For
                // example, a press at 400 px and a move to 320 px at density 2.0 gives 80, which
                // is more than 70, so the take is cancelled.
                boolean shouldCancel = this.startY - event.getY() > dpToPx(context, CANCEL_DISTANCE_DP);
                if (shouldCancel) {
                    // Runs on every move event past the threshold, and valid stays false until the
                    // finger comes back.
                    this.cancelRecording();
                    valid = false;
                } else {
                    valid = true;

                    try {
                        // Restarts the meter only if a cancel stopped it.
                        if (amplitudeThread == null) {
                            amplitudeThread = new AmplitudeThread(); // 启线程检测振动幅度
                            amplitudeThread.start();
                        }
                    } catch (RuntimeException e) {
                        AppLog.errorWithTrace("", "", e);
                    }

                    showRecordingState();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 是否是连续点击，
     */
    public boolean isRepeatedClick() {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastClickTime;// 两次点击的时间差

        // The strict lower bound means a same-millisecond press or a backward clock is not treated
        // as repeated. Rejected presses don't refresh the timestamp, so the window runs from the
        // last accepted press.
        if (0 < intervalTime && intervalTime < 1000) {
            return true;
        }

        lastClickTime = currentTime;

        return false;
    }

    /**
     * 设置是否开启录音
     *
     * @param muted true表示不能录音，false表示可录音
     */
    public void setMute(boolean muted) {
        this.muted = muted;
        // Acts only once a dialog has been created by an earlier press.
        if (muted && dialog != null) {
            cancelRecording();
            valid = false;
            dialog.dismiss();
        }
    }

    /**
     * 录音结束监听器
     *
     * @param finishedListener 录音结束回调
     */
    public void setOnFinishedRecordListener(RecordFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * 设置文件保存路径
     */
    public void setSavePath(String path) {
        // startRecording overwrites this on every press, so a path set from outside is replaced at
        // the next press.
        this.savePath = path;
    }

}
