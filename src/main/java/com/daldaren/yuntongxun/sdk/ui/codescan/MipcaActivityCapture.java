/*
 * Runs a code-scanning screen. onCreate registers the activity as the preview surface's callback
 * and requests camera permission if it is missing. initCamera opens the camera, reached from
 * surfaceCreated when permission is already held or from the grant callback, and then builds a
 * CaptureActivityHandler with the current decode formats and character set. Decoded results come
 * back through handleDecodeResult, which beeps or vibrates and routes the text by the scanType
 * extra before finishing. onPause quits and drops the handler, so the next initCamera builds a
 * fresh one.
 */
package com.daldaren.yuntongxun.sdk.ui.codescan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BarcodeFormat;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;
import com.daldaren.yuntongxun.sdk.widgets.zxing.decoding.CaptureActivityHandler;
import com.daldaren.yuntongxun.sdk.widgets.zxing.view.ViewfinderView;

import common.helper.result.SipCallMgr;
import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;
import app.router.EduWebUtils;
import app.util.AppLog;
import app.util.SettingsHelper;
import app.config5.CommonConfig;
import common.platform.sdk.core.widget.scanner.camera.IMessageEventObserver;
import common.platform.sdk.core.widget.scanner.decoding.InactivityTimer;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

@Route(path = "/scan/scanActivity")
public class MipcaActivityCapture extends BasicToolBarAppComapctActivity implements SurfaceHolder.Callback {

    private static final String TAG = "MipcaActivityCapture";

    /**
     * Intent extra key for the decoded text, used both for the returned result and for the bundle
     * sent to ScanResultActivity.
     */
    public static final String EXTRA_SCAN_RESULT = "scanResult";
    private static final String KEY_URL = "url";
    public static final String EXTRA_TYPE = "type";
    /**
     * scanType value that makes handleDecodeResult return the text to the caller instead of acting
     * on it.
     */
    public static final int SCAN_TYPE_RETURN_RESULT = 1;
    private ViewfinderView viewfinderView;

    /**
     * Set when surfaceCreated opens the camera and cleared in surfaceDestroyed, so the camera is
     * opened once per surface.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    private int scanType;

    private CaptureActivityHandler captureHandler;


    /**
     * Used from the permission grant callback, which has no holder of its own, so it fetches the
     * holder of the preview SurfaceView.
     */
    private void initCameraFromPreview() {
        initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
    }

    private void startResultActivity(String resultContents) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SCAN_RESULT, resultContents);
        resultIntent.putExtras(bundle);
        resultIntent.setClass(this, ScanResultActivity.class);
        startActivity(resultIntent);
    }

    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     *  Called when the beep has finished playing.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds to the start so the same prepared player can play again.
            mp.seekTo(0);
        }
    };


    /**
     * Builds the player only once, and only when playBeep is set. On IOException the field is
     * reset to null, which makes playBeepAndVibrate skip the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * 初始化相机并开始扫描
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // If opening fails, the error is logged and the method returns before the handler exists,
        // so no decoding is started.
        try {
            IMessageEventObserver.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            AppLog.errorWithTrace(TAG, "IOException ",ioe.fillInStackTrace());
            return;
        } catch (RuntimeException e) {
            AppLog.errorWithTrace(TAG, "RuntimeException ",e.fillInStackTrace());
            return;
        }
        // The null check keeps one handler per resume cycle; onPause quits it and clears the
        // field.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    /**
     * Plays the beep only when the player was set up, and vibrates for VIBRATE_DURATION, 200
     * milliseconds.
     */
    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public int getTitleStringId() {
        return R.string.code_scan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the stored IS_SHOW_PRIVACY_POLIC flag is true, the screen launches an action named
        // after the package and finishes without any scanner setup, so inactivityTimer stays null,
        // which onDestroy checks for.
        boolean agreePrivacy=SettingsHelper.getInstance(this, CommonConfig.BasicPrefs.INSTANCE).getBoolean(CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC);
        if (agreePrivacy){
            Intent intent = new Intent(this.getPackageName()+".mi.msg.push_launcher");
            startActivity(intent);
            finish();
        }else {
            IMessageEventObserver.init(getApplication());
            viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

            hasSurface = false;
            inactivityTimer = new InactivityTimer(this);
            // get scanType
            scanType = getIntent().getIntExtra(EXTRA_TYPE, 0);
            SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // If permission is already granted, the camera opens later from surfaceCreated.
            // Otherwise a grant opens it from the preview holder and a denial closes the screen.
            if (!PermissionHelper.companion.hasCameraPermission(this)){
                PermissionHelper.companion.with(this)
                            .addCameraPermission()
                        .setDescription(getString(R.string.txt_camera_scan_desc))
                            .request(new PermissionCallback(){

                                @Override
                                public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                                    initCameraFromPreview();
                                }

                                @Override
                                public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                                    finish();
                                }
                            });
            }
        }




    }

    @Override
    public void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
        }
        IMessageEventObserver.getInstance().stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before initCamera builds the handler, so the handler is created with null formats
        // and character set.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal turns the beep off; vibration is enabled regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Both conditions are needed: without permission, opening is left to the grant callback.
        if (!hasSurface && PermissionHelper.companion.hasCameraPermission(this)) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag lets the next surfaceCreated open the camera again.
        hasSurface = false;

    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * 处理扫描结果
     */
    public void handleDecodeResult(SipCallMgr result) {
        // Reports activity to the inactivity timer, then gives beep or vibration feedback before
        // routing the text.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getResultText();
        AppLog.i2(KEY_URL,resultString);
        // Type 1 hands the text back to the caller under EXTRA_SCAN_RESULT with RESULT_OK.
        if (scanType == SCAN_TYPE_RETURN_RESULT) {
            Intent intent = new Intent();
            intent.putExtra(MipcaActivityCapture.EXTRA_SCAN_RESULT, resultString);
            this.setResult(Activity.RESULT_OK, intent);
        } else if (scanType == 2) {
            if(CoreConfig.AppGlobalConfig.isMcs(this, resultString)){
                this.setResult(Activity.RESULT_OK);
            } else{
                startResultActivity(resultString);
            }
        } else {

            // Pattern.matches requires the whole trimmed text to fit WEB_URL. A bare web address
            // therefore opens through EduWebUtils.startWithPost, while text with extra words
            // around it goes to ScanResultActivity. The untrimmed string is what gets passed on.
            if (Pattern.matches(android.util.Patterns.WEB_URL.pattern(),resultString.trim())) {
                EduWebUtils.startWithPost(this,resultString);
            } else {
                startResultActivity(resultString);
            }
        }
        // Runs after every branch, so the scanner closes after one result.
        finish();
    }
}
