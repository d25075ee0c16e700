/*
 * Builds a camera preview and short-clip recorder as a FrameLayout. It holds a surface-backed
 * camera view, text hints, a tap-focus marker and a bar that shrinks from both ends. The three
 * listener getters hand the inner views to callers, which feed them preview, pull and record-state
 * events. On preview foreground end the camera view opens a camera on a background thread, waits
 * for the surface, starts preview and autofocuses once the first frame arrives. On record start it
 * prepares a MediaRecorder into a random .mp4; on finish it deletes the file, or reads its
 * duration, saves a JPEG thumbnail and reports path and seconds to both result callbacks. The
 * inner views are non-static and share the outer fields (previewOrientation, overlay references,
 * callbacks), and an OrientationEventListener keeps previewOrientation current for the recorder's
 * orientation hint.
 */
package com.daldaren.basicres.widgets.sightvideo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.daldaren.basicres.R;

import permission.ui.PermissionHelper;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.ToastUtils2;
import com.daldaren.component.commonlib.utils.image.ImageUtils;
import app.video.player.PlayerListener;
import app.video.player.SightVideoConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Owns exactly one instance of each overlay and of the camera container; every inner class reaches
 * these sibling fields directly through the outer instance.
 */
public class SightVideoPreviewView extends FrameLayout {
    private static final String TAG = "SightVideoPreviewView";

    private RecordProgressView progressView;
    private CameraContainerView cameraContainer;
    private ReleaseCancelTip releaseTip;
    private MoveUpCancelTip moveUpTip;
    private ZoomHintView zoomHint;
    private FocusRectView focusRect;

    /**
     * Invoked before recordResultCallback with the same path and whole seconds, and only when a
     * recording is kept.
     */
    private RecordResultCallback recordResultCallbackInternal;

    private RecordResultCallback recordResultCallback;

    /**
     * Orientation hint in degrees, written by the orientation listener and read when recording
     * starts and when the thumbnail size is chosen; starts at 90, the portrait case.
     */
    public int previewOrientation = 90;
    /**
     * Read only for front-camera hints: passed as is when previewOrientation is 90, and as 270
     * minus this value when previewOrientation is 0, which with the default 270 gives 0.
     */
    public int landscapeOrientation = 270;
    /**
     * Told onPrepared when recording starts and onCompletion on every recorder release, whether or
     * not the file was kept.
     */
    private PlayerListener actionBarInterface;

    public OrientationEventListener orientationListener;

    /**
     * Receives the absolute path of a kept .mp4 and its length in whole seconds, taken from the
     * metadata duration in milliseconds and divided by 1000.
     */
    public interface RecordResultCallback {
        void onRecordSuccess2(String path, int secs);
    }

    public interface CameraChangeListener {
        void onSwitchCameraFace();
    }

    public SightVideoPreviewView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Children stack in add order, so the camera container sits at the bottom and the overlays are
     * drawn above it; the orientation listener starts at construction, not on attach.
     */
    private void initViews(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        cameraContainer = new CameraContainerView(context);
        addView(cameraContainer, layoutParams);

        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.height = layoutParams.width = (int) (20 * density);
        layoutParams.gravity = Gravity.START;
        // A plain 20dp square View pinned to the start edge, added between the camera container
        // and the overlays.
        addView(new View(context), layoutParams);

        addOverlayViews(context, this);

        enableOrientationListener();
    }

    /**
     * Each overlay is created once and then moved. It is removed from this view and from the
     * target before being added, so createOverlayLayout can re-parent the same instance, since a
     * view may have only one parent. All overlays start INVISIBLE; their own listener methods show
     * them.
     */
    private void addOverlayViews(Context context, FrameLayout frameLayout) {
        float density = context.getResources().getDisplayMetrics().density;

        LayoutParams layoutParams;

        // Progress view
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = LayoutParams.MATCH_PARENT;
        // A 2dp strip across the bottom edge for the two-sided progress bar.
        layoutParams.height = (int) (2 * density);
        layoutParams.gravity = Gravity.BOTTOM;
        if (progressView == null)
            progressView = new RecordProgressView(context);
        removeView(progressView);
        frameLayout.removeView(progressView);
        progressView.setVisibility(View.INVISIBLE);
        frameLayout.addView(progressView, layoutParams);

        // Release tip
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom margins stack the tips: release tip at 75dp, move-up tip at 25dp, zoom hint at
        // 15dp, all centered horizontally.
        layoutParams.bottomMargin = (int) (75 * density);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (releaseTip == null)
            releaseTip = new ReleaseCancelTip(context);
        removeView(releaseTip);
        frameLayout.removeView(releaseTip);
        releaseTip.setVisibility(View.INVISIBLE);
        frameLayout.addView(releaseTip, layoutParams);

        // move up tip
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) (25 * density);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (moveUpTip == null)
            moveUpTip = new MoveUpCancelTip(context);
        removeView(moveUpTip);
        frameLayout.removeView(moveUpTip);
        moveUpTip.setVisibility(View.INVISIBLE);
        frameLayout.addView(moveUpTip, layoutParams);

        // Zoom hint
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) (15 * density);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (zoomHint == null)
            zoomHint = new ZoomHintView(context);
        removeView(zoomHint);
        frameLayout.removeView(zoomHint);
        zoomHint.setVisibility(View.INVISIBLE);
        frameLayout.addView(zoomHint, layoutParams);

        // Focus rect
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The focus rect is 150dp square; awakeFucosRect rewrites its gravity and margins on each
        // tap to move it under the finger.
        layoutParams.height = layoutParams.width = (int) (150 * density);
        layoutParams.gravity = Gravity.CENTER;
        if (focusRect == null)
            focusRect = new FocusRectView(context);
        removeView(focusRect);
        frameLayout.removeView(focusRect);
        focusRect.setVisibility(View.INVISIBLE);
        frameLayout.addView(focusRect, layoutParams);
    }

    /**
     * Each getter builds a fresh list around the shared inner views, so callers get the same
     * objects every time but own the list itself. The camera container is the only preview
     * listener.
     */
    public ArrayList<SightVideoContainerView.PreviewListener> getCameraChangeListeners() {
        ArrayList<SightVideoContainerView.PreviewListener> listeners = new ArrayList<>();
        listeners.add(cameraContainer);
        return listeners;
    }

    /**
     * Pull-state listeners: the camera container, zoom hint and focus rect.
     */
    public ArrayList<SightVideoContainerView.PullStateListener> getFrameChangeListeners() {
        ArrayList<SightVideoContainerView.PullStateListener> listeners = new ArrayList<>();
        listeners.add(cameraContainer);
        listeners.add(zoomHint);
        listeners.add(focusRect);
        return listeners;
    }

    /**
     * Record-state listeners, in the order zoom hint, move-up tip, release tip, progress bar,
     * camera container.
     */
    public ArrayList<SightVideoHandlerView.RecordStateListener> getRecordHandlerListeners() {
        ArrayList<SightVideoHandlerView.RecordStateListener> listeners = new ArrayList<>();
        listeners.add(zoomHint);
        listeners.add(moveUpTip);
        listeners.add(releaseTip);
        listeners.add(progressView);
        listeners.add(cameraContainer);
        return listeners;
    }

    /**
     * Does nothing when no listener was ever created; otherwise it stops only the most recently
     * created one.
     */
    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Builds a new listener on the application context on every call and enables it; the field
     * keeps only the newest, which is the one disableOrientationListener stops.
     */
    public void enableOrientationListener() {
        orientationListener = new OrientationEventListener(getContext().getApplicationContext()) {
            @SuppressLint("SourceLockedOrientationActivity") @Override public void onOrientationChanged(int orientation) {
                // Map the device rotation to the orientation hint used for recording
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
                    previewOrientation = 90;
                } else if (orientation >= 230 && orientation <= 310) {
                    previewOrientation = 0;
                } else if (orientation > 30 && orientation < 95) {
                    previewOrientation = 180;
                }
            }
        };

        orientationListener.enable();
    }

    /**
     * Moves the overlays out of this view into a new FrameLayout so they can be placed elsewhere;
     * the returned layout holds the same instances that the listener getters hand out.
     */
    public FrameLayout createOverlayLayout(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        addOverlayViews(context, frameLayout);
        return frameLayout;
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stops orientation updates when the view leaves the window; onAttachedToWindow only calls
     * super, so reattaching does not restart them.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disableOrientationListener();
    }

    public void setRecordResultCallback(RecordResultCallback callback) {
        recordResultCallback = callback;
    }

    public void setRecordResultCallbackInternal(RecordResultCallback callback) {
        recordResultCallbackInternal = callback;
    }

    /**
     * Holds at most one CameraSurfaceView and forwards each preview and record event to it,
     * dropping events while it is absent. The surface view is created on preview foreground end
     * and discarded on background end.
     */
    public class CameraContainerView extends FrameLayout
            implements SightVideoHandlerView.RecordStateListener, SightVideoContainerView.PullStateListener,
            SightVideoContainerView.PreviewListener {
        private CameraSurfaceView cameraView;

        public CameraContainerView(Context context) {
            super(context);
        }

        /**
         * removeCameraView nulls the field, so the first call after a background cycle builds a
         * new surface view, and with it a new surface and camera session.
         */
        private void ensureCameraView(Context context) {
            // If the view is not initialized, create it.
            if (cameraView == null) {
                cameraView = new CameraSurfaceView(context);
            }
            // Always (re)add the view.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(cameraView, layoutParams);
        }

        private void removeCameraView() {
            if (cameraView != null) {
                removeView(cameraView);
                cameraView = null;
            }
        }

        /**
         * onDismiss acts as the switch-face trigger here, swapping between the back and front
         * camera while a surface view exists.
         */
        @Override public void onDismiss() {
            // switch camera face
            AppLog.d2("SightVideoPreviewView", "onSwitchCameraFace...");
            if (cameraView != null) {
                cameraView.switchCamera();
            }
        }

        /**
         * Forwards first so the surface view can cancel pending focus, interrupt its init thread
         * and clear keep-screen-on. It is then removed; taking the SurfaceView out of the window
         * destroys its surface, which calls surfaceDestroyed and releases the camera.
         */
        @Override public void onPreviewToBackgroundEnd2() {
            if (cameraView != null) {
                cameraView.onPreviewToBackgroundEnd2();
            }
            removeCameraView();
        }

        @Override public void onRecordProgressStatusCancel2() {
            if (cameraView != null) {
                cameraView.onRecordProgressStatusCancel2();
            }
        }

        @Override public void onPreviewToForegroundStart2() {
            if (cameraView != null) {
                cameraView.onPreviewToForegroundStart2();
            }
        }

        @Override public void onRecordFinishCancel2() {
            if (cameraView != null) {
                cameraView.onRecordFinishCancel2();
            }
        }

        @Override public void onPreviewToForegroundEnd2() {
            // The view must exist before the event is forwarded, because forwarding this event is
            // what starts the camera init thread.
            ensureCameraView(getContext());
            if (cameraView != null) {
                cameraView.onPreviewToForegroundEnd2();
            }
        }

        @Override public void onRecordProgressStatusOk2() {
            if (cameraView != null) {
                cameraView.onRecordProgressStatusOk2();
            }
        }

        @Override public void onRecordFinishOk2() {
            if (cameraView != null) {
                cameraView.onRecordFinishOk2();
            }
        }

        @Override public void onRecordStart2() {
            if (cameraView != null) {
                cameraView.onRecordStart2();
            }
        }

        @Override public void onPreviewToBackgroundStart2() {
            if (cameraView != null) {
                cameraView.onPreviewToBackgroundStart2();
            }
        }

        /**
         * Called by the progress bar when its time runs out.
         */
        public void stopRecordingSafely() {
            if (cameraView != null)
                cameraView.stopRecordingSafely();
        }

        /**
         * Called by the focus rect on a double tap.
         */
        public void toggleZoom() {
            if (cameraView != null)
                cameraView.toggleZoom();
        }
    }

    /**
     * Runs the camera and recorder. An init thread opens the camera, waits for the surface and
     * starts preview; taps and accelerometer jolts trigger autofocus; record events create, stop
     * and release a MediaRecorder that drives this preview's camera. Camera calls happen on both
     * the init thread and the UI thread, which share the camera, surfaceReady and initThread
     * fields.
     */
    @SuppressLint("NewApi")
    public class CameraSurfaceView extends SurfaceView
            implements SightVideoContainerView.PullStateListener, SurfaceHolder.Callback, Camera.PreviewCallback,
            Camera.AutoFocusCallback, SightVideoHandlerView.RecordStateListener, Camera.OnZoomChangeListener,
            Camera.ErrorCallback, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener,
            SensorEventListener {

        /**
         * Null until the init thread opens a camera, and null again after release; every use
         * checks for null first.
         */
        private Camera camera;
        private MediaRecorder mediaRecorder;
        private String outputPath;
        /**
         * Zoom range read in configureCameraParameters; toggleZoom flips currentZoom between
         * originalZoom and maxZoom.
         */
        private int maxZoom;
        private int originalZoom;
        private int currentZoom;
        /**
         * -1 means no camera chosen. The init thread stores the chosen camera index here, while
         * openCamera stores the requested facing constant.
         */
        private int cameraFacing = -1;
        /**
         * Non-null only while an init thread runs; the thread clears it in its finally block,
         * which lets startInitThread start another.
         */
        private CameraInitThread initThread;
        /**
         * Set by surfaceCreated and cleared by surfaceDestroyed; the init thread blocks until it
         * is true before binding preview to the holder.
         */
        private boolean surfaceReady = false;
        private boolean attached = false;
        private Rect focusBounds = new Rect();
        /**
         * True from a successful camera.autoFocus call until onAutoFocus, or until a second
         * request cancels the pending one instead of stacking another.
         */
        private boolean autoFocusing = false;
        private long autoFocusStartTime = 0;

        /**
         * Reset for every new init thread, so the first frame of each new preview clears the black
         * background and schedules the centered focus.
         */
        private boolean firstFrameShown = false;

        /**
         * Focuses at the view center with the focus rect shown. It is posted 100 ms after the
         * first preview frame and removed when preview goes to the background.
         */
        private Runnable showFocusRunnable = new Runnable() {
            @Override public void run() {
                autoFocus(getWidth() / 2, getHeight() / 2, true);
            }
        };

        private boolean zoomSupported = false;

        /**
         * Set by the last progress-status event; stopRecordingSafely keeps the file only when that
         * status was Ok. It starts false, so a stop with no status event deletes the file.
         */
        private boolean keepFileOnStop = false;

        /**
         * elapsedRealtime taken after prepareRecording returns, so prepare time does not count
         * toward the 2000 ms minimum.
         */
        private long recordStartTime = 0;

        private SurfaceHolder surfaceHolder;

        /**
         * Time of the last strong jolt. It is updated even when the jolt is ignored, so continuous
         * shaking keeps postponing autofocus.
         */
        private long lastAutoFocusTime = 0; // auto focus by sensor

        private long prepareCostMillis; // Debug prepare recording

        /**
         * Per-axis change in accelerometer reading, in m/s², above which a reading counts as a
         * jolt.
         */
        private static final float SENSOR_THRESHOLD = 3.0f;
        /**
         * Recordings shorter than this are discarded with a toast even when the user confirmed
         * them.
         */
        private static final long MIN_RECORD_MILLIS = 2000;

        /**
         * Previous accelerometer reading; it starts at 0, which the product check in
         * onSensorChanged treats as no reading yet.
         */
        private float lastSensorX;
        private float lastSensorY;
        private float lastSensorZ;

        /**
         * PUSH_BUFFERS is the surface type older platforms need for camera preview, and newer ones
         * ignore it. The opaque black background covers the surface until the first preview frame
         * clears it.
         */
        public CameraSurfaceView(Context context) {
            super(context);
            surfaceHolder = getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

            setZOrderMediaOverlay(true);
            setBackgroundColor(0xff000000);
        }

        /**
         * Sends the music service command broadcast with command=pause, so playback that listens
         * for it stops before the microphone starts recording; receivers that don't listen for
         * this action ignore it.
         */
        private void pauseMusic() {
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            getContext().sendBroadcast(intent);
        }

        /**
         * Registers this view for accelerometer events at UI rate, after which onSensorChanged
         * drives motion-triggered focus; unregisterSensor removes it again.
         */
        private void registerSensor(Context context) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }

        /**
         * Callbacks are cleared before stopPreview and release so none reaches a released camera,
         * and camera is then nulled so later calls see no camera. Runs on the UI thread from
         * surfaceDestroyed and on the init thread after an interrupt.
         */
        private void releaseCamera() {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "try to release camera...");

            // stop camera
            if (camera != null) {
                if (SightVideoConfig.ENABLE_DEBUG)
                    AppLog.e2(TAG, "Stop preview and release camera.");

                camera.setPreviewCallback(null);
                camera.setZoomChangeListener(null);
                camera.setErrorCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;

                if (SightVideoConfig.ENABLE_DEBUG)
                    AppLog.e2(TAG, "----have done----");
            }
        }

        /**
         * Tears down the recorder and settles the file. A kept recording shorter than
         * MIN_RECORD_MILLIS becomes a delete, and deletes are retried. A kept file gets its
         * duration read, a thumbnail written and both callbacks invoked. The file rules still
         * apply to outputPath when mediaRecorder is already null.
         */
        private void releaseMediaRecorder2(boolean deleteFile) {
            // release safely
            if (mediaRecorder != null) {
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setOnErrorListener(null);

                // reset before release returns the recorder to idle. The camera was unlocked for
                // the recorder in prepareRecording, and lock gives it back to this process for
                // preview and focus.
                mediaRecorder.reset();
                mediaRecorder.release();
                // The camera may already be released when the surface was destroyed while
                // recording, so it is relocked only when still held.
                if (camera != null)
                    camera.lock();

                mediaRecorder = null;
            }

            // do delete
            if (!deleteFile) {
                // Example: stopping 1500 ms after onRecordStart2 gives duration 1500, below 2000,
                // so the toast shows, the file is deleted and no callback runs.
                long duration = SystemClock.elapsedRealtime() - recordStartTime;
                if (duration < MIN_RECORD_MILLIS) {
                    Context context = getContext();
                    if (context != null)
                        Toast.makeText(context, R.string.video_records_too_short, Toast.LENGTH_LONG).show();
                    deleteFile = true;
                }
            }
            if (deleteFile) {
                // have a try
                boolean deleted;
                // Makes up to five delete attempts. With an empty outputPath, as when prepare
                // failed before choosing a path, all five attempts report false and the loop ends.
                int tries = 0;
                do {
                    deleted = false;
                    if (!TextUtils.isEmpty(outputPath))
                        deleted = new File(outputPath).delete();

                    if (SightVideoConfig.ENABLE_DEBUG)
                        AppLog.d2(TAG, "releaseMediaRecorder() deleted=" + deleted);

                    tries++;
                } while (!deleted && tries != 5);
            }

            // do callback
            if (!deleteFile) {
                // The duration metadata is a string in milliseconds, and integer division
                // truncates it, so 14800 ms reports 14 seconds.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(getContext(), Uri.parse(outputPath));
                String seconds = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int secs = Integer.valueOf(seconds).intValue() / 1000;

                // saveThumbnail releases the retriever in its finally block, so the retriever must
                // not be used after this call.
                saveThumbnail(mediaMetadataRetriever);

                if (recordResultCallbackInternal != null) {
                    recordResultCallbackInternal.onRecordSuccess2(outputPath, secs);
                    AppLog.d2(TAG, String.format("onRecordSuccess() path= %s secs= %d", outputPath, secs));
                }
                if (recordResultCallback != null) {
                    recordResultCallback.onRecordSuccess2(outputPath, secs);
                }
            }

            // reset something
            outputPath = null;

            // onCompletion runs on every release, whether the file was kept, deleted or never
            // created; outputPath is cleared just before, so the next recording picks a new name.
            if (actionBarInterface != null) {
                actionBarInterface.onCompletion();
            }
        }

        /**
         * Unlocks the camera and builds a recorder on it in the order MediaRecorder requires:
         * sources, output format, encoders and their settings, output file, orientation hint, then
         * prepare and start. Any exception releases the recorder and deletes the partial file.
         * With no camera it returns at once and leaves mediaRecorder null.
         */
        private void prepareRecording() {
            if (this.camera == null) {
                prepareCostMillis = 0;
                return;
            }

            long prepareStartMillis = System.currentTimeMillis();

            pauseMusic();

            // Read before unlock, while this process still holds the camera; a failure here only
            // skips the frame-rate check.
            List<Integer> supportedPreviewFrameRates = null;
            try {
                supportedPreviewFrameRates = camera.getParameters().getSupportedPreviewFrameRates();
            } catch (Exception e) {
                AppLog.errorWithTrace("", "", e);
            }
            try {
                camera.unlock();
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setCamera(camera);
                mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

                // HIGH gives 8000 Hz sampling, 16000 bps audio, 30 fps and 720000 bps video.
                RecorderQuality quality = RecorderQuality.HIGH;

                mediaRecorder.setAudioSamplingRate(quality.audioSamplingRate);
                mediaRecorder.setAudioEncodingBitRate(quality.audioEncodingBitRate);

                // The frame rate is set only when the camera lists exactly 30 among its preview
                // rates; otherwise the recorder's default applies.
                if (supportedPreviewFrameRates != null && supportedPreviewFrameRates.size() > 0) {
                    for (Integer rate : supportedPreviewFrameRates) {
                        if (rate == quality.videoFrameRate) {
                            mediaRecorder.setVideoFrameRate(quality.videoFrameRate);
                            break;
                        }
                    }
                }

                mediaRecorder.setVideoEncodingBitRate(quality.videoEncodingBitRate);
                // Limits in MediaRecorder's units, 10485760 bytes and 15000 ms; reaching either is
                // reported through onInfo, which here only logs.
                mediaRecorder.setMaxFileSize(10485760);
                mediaRecorder.setMaxDuration(15000);
                // Fixed 640x480 frames regardless of the preview size; the name is a random UUID,
                // so each recording gets a new file in the video directory.
                mediaRecorder.setVideoSize(640, 480);
                File recordOutputDirFile = new File(AppConstants.getVideoDir());
                if (!recordOutputDirFile.exists()) {
                    recordOutputDirFile.mkdirs();
                }
                String uuid = UUID.randomUUID().toString();
                outputPath = new File(recordOutputDirFile, uuid + ".mp4").getAbsolutePath();
                mediaRecorder.setOutputFile(outputPath);

                // support orientation
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // Front-camera hint: 180 stays 180; 0 becomes 270 minus landscapeOrientation,
                    // which is 0 with the default; 90 becomes landscapeOrientation, which is 270
                    // with the default. The back camera uses previewOrientation directly, and any
                    // other cameraFacing value sets no hint.
                    int theOppositeOrientaion =
                            (previewOrientation == 180) ? 180 : (previewOrientation == 0) ? 270 - landscapeOrientation : landscapeOrientation;
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mediaRecorder.setOrientationHint(previewOrientation);
                    } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mediaRecorder.setOrientationHint(theOppositeOrientaion);
                    }
                }

                mediaRecorder.prepare();
                mediaRecorder.start();

                // Listeners are attached only after start succeeds; stopRecording and
                // releaseMediaRecorder2 clear them first.
                mediaRecorder.setOnInfoListener(this);
                mediaRecorder.setOnErrorListener(this);
            } catch (Exception e) {
                AppLog.errorWithTrace("", "", e);
                releaseMediaRecorder2(true);
            } finally {
                // Runs on success and on failure, so prepareCostMillis always reflects this
                // attempt.
                long prepareOverMillis = System.currentTimeMillis();
                prepareCostMillis = prepareOverMillis - prepareStartMillis;

                if (SightVideoConfig.ENABLE_DEBUG)
                    AppLog.d2(TAG, "PrepareRecordingCostMillis: " + prepareCostMillis + " ms");
            }
        }

        /**
         * Clears the listeners so no info or error event arrives during the stop. stop throws when
         * no valid data was recorded; the exception is logged and release still runs in finally,
         * where deleteFile and the minimum-length rule decide the file's fate. Without a recorder
         * nothing happens, and no callback runs.
         */
        private void stopRecording(boolean deleteFile) {
            if (mediaRecorder != null) {
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setOnErrorListener(null);
                try {
                    mediaRecorder.stop();
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                } finally {
                    releaseMediaRecorder2(deleteFile);
                }
            }
        }

        /**
         * Removes this listener from every sensor it was registered for.
         */
        private void unregisterSensor(Context context) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
        }

        /**
         * Writes the frame at time 0 as a JPEG at quality 60 next to the video, with the extension
         * replaced, so /dir/abc.mp4 becomes /dir/abc.mtdat. Below API 10 it returns at once
         * without releasing the retriever.
         */
        private void saveThumbnail(MediaMetadataRetriever mmr) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
                return;
            }

            Bitmap large = null;

            // Save thumbnail
            FileOutputStream fileOutputStream = null;
            try {
                large = mmr.getFrameAtTime(0);
                if (large != null) {
                    // resize it
                    int width = 640;
                    // Portrait recordings (previewOrientation 90) get a 480x640 thumbnail; all
                    // others get 640x480.
                    int height = 480;
                    if (previewOrientation == 90) {
                        width = 480;
                        height = 640;
                    }

                    Bitmap scaled = Bitmap.createScaledBitmap(large, width, height, true);
                    // The unscaled frame is recycled right away when a new copy was made; large
                    // then points at the scaled copy, which the finally block recycles after
                    // compressing.
                    if (scaled != large)
                        large.recycle();
                    large = scaled;

                    String outputName =
                            outputPath.substring(0, outputPath.lastIndexOf(".")) + ".mtdat";
                    fileOutputStream = new FileOutputStream(new File(outputName));
                    large.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                }
            } catch (IllegalArgumentException ex) {
                AppLog.errorWithTrace("", "", ex);
            } catch (RuntimeException ex) {
                AppLog.errorWithTrace("", "", ex);
            } catch (FileNotFoundException ex) {
                AppLog.errorWithTrace("", "", ex);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        AppLog.errorWithTrace("", "", e);
                    }
                }

                if (large != null) {
                    large.recycle();
                }

                // Failures from release are swallowed, so a thumbnail problem never blocks the
                // success callbacks in releaseMediaRecorder2.
                try {
                    mmr.release();
                } catch (Exception e) {
                }
            }
        }

        @Override public void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "attached");
            attached = true;
        }

        /**
         * Completion of a camera.autoFocus call. Clearing autoFocusing lets the next tap or jolt
         * start a new focus; success is only logged.
         */
        @Override public void onAutoFocus(boolean success, Camera camera) {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onAutoFocus() success= " + success);
            this.autoFocusing = false;

            long autoFocusCostMillis = SystemClock.elapsedRealtime() - autoFocusStartTime;
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "auto focus cost: " + autoFocusCostMillis + "ms.");
        }

        @Override public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "dettached");
            attached = false;
        }

        /**
         * Camera errors are only logged; the camera is neither released nor reopened here.
         */
        @Override public void onError(int cameraError, Camera camera) {
            // Some camera error, like CAMERA_ERROR_SERVER_DIED and CAMERA_ERROR_UNKNOWN
            AppLog.e2(TAG, "Camera error: error=" + cameraError);
        }

        @Override public void onInfo(MediaRecorder mr, int what, int extra) {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.i2(TAG, "INFO what=" + what + " extra=" + extra);
        }

        /**
         * Only the first frame matters. It removes the black background, schedules the centered
         * focus 100 ms later and drops the preview callback, so later frames trigger no callback.
         */
        @Override public void onPreviewFrame(byte[] data, Camera camera) {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewFrame:: buff=" + data);
            if (!firstFrameShown) {
                setBackgroundColor(0);
                postDelayed(showFocusRunnable, 100);
                firstFrameShown = true;
                // callback should be released
                this.camera.setPreviewCallback(null);
            }
        }

        /**
         * Stops pending work in order: first the queued focus, then any init thread, whose wait
         * throws InterruptedException so it releases the camera. getContext() must be an Activity,
         * or the cast fails. The view is hidden 200 ms later.
         */
        @Override public void onPreviewToBackgroundEnd2() {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewToBackgroundEnd()");
            removeCallbacks(showFocusRunnable);
            // Copied to a local because the init thread nulls the field in its finally block.
            CameraInitThread pendingInit = initThread;
            if (pendingInit != null)
                pendingInit.interrupt();
            setBackgroundColor(0xff000000);
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            postDelayed(new Runnable() {
                @Override public void run() {
                    setVisibility(View.INVISIBLE);
                }
            }, 200);
        }

        @Override public void onPreviewToBackgroundStart2() {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewToBackgroundStart()");
        }

        /**
         * Turns keep-screen-on back on and shows the view. The camera starts only if both camera
         * and audio permission are held; otherwise a toast explains and the preview stays black.
         */
        @Override public void onPreviewToForegroundEnd2() {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewToForegroundEnd()");
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setVisibility(View.VISIBLE);
            if (PermissionHelper.companion.hasCameraAndAudioPermission(getContext())) {
                startInitThread();
            } else {
                ToastUtils2.show(getContext(), R.string.permission_video);
            }
        }

        @Override public void onPreviewToForegroundStart2() {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewToForegroundStart()");
        }

        /**
         * Cancelled finish: stop and delete regardless of length.
         */
        @Override public void onRecordFinishCancel2() {
            stopRecording(true);
        }

        /**
         * Confirmed finish: keep the file unless it is shorter than MIN_RECORD_MILLIS.
         */
        @Override public void onRecordFinishOk2() {
            stopRecording(false);
        }

        /**
         * The two progress-status events only set keepFileOnStop, which matters for stops the
         * progress bar triggers.
         */
        @Override public void onRecordProgressStatusCancel2() {
            keepFileOnStop = false;
        }

        @Override public void onRecordProgressStatusOk2() {
            keepFileOnStop = true;
        }

        /**
         * Jolt detection: a reading that differs from the previous one by more than
         * SENSOR_THRESHOLD on any axis triggers autofocus, at most once per second. Example: last
         * (0.2, 9.8, 0.5) and now (4.0, 9.5, 0.6) gives diffX 3.8, so focus runs if more than 1000
         * ms have passed since the last jolt.
         */
        @Override public void onSensorChanged(SensorEvent event) {
            float valueX = event.values[0];
            float valueY = event.values[1];
            float valueZ = event.values[2];

            // The product is zero on the first event, while the stored values are still 0, and
            // whenever any stored axis is exactly 0; such readings are only stored.
            if ((lastSensorX * lastSensorY * lastSensorZ) != 0) {
                float diffX = Math.abs(valueX - lastSensorX);
                float diffY = Math.abs(valueY - lastSensorY);
                float diffZ = Math.abs(valueZ - lastSensorZ);
                if (diffX > SENSOR_THRESHOLD || diffY > SENSOR_THRESHOLD || diffZ > SENSOR_THRESHOLD)

                {
                    if ((System.currentTimeMillis() - lastAutoFocusTime) > 1000) {
                        if (SightVideoConfig.ENABLE_DEBUG)
                            AppLog.d2(TAG, "Sensor cause to auto focus now!");
                        autoFocus(getWidth() / 2, getHeight() / 2, false);
                    } else {
                        if (SightVideoConfig.ENABLE_DEBUG)
                            AppLog.d2(TAG, "Sensor cause to auto focus now! But within ms limit, will be ignored!");
                    }
                    lastAutoFocusTime = System.currentTimeMillis();
                }
            }

            lastSensorX = valueX;
            lastSensorY = valueY;
            lastSensorZ = valueZ;
        }

        /**
         * onPrepared is sent before the recorder starts. recordStartTime is taken after prepare,
         * even when prepare failed or there was no camera.
         */
        @Override public void onRecordStart2() {
            if (actionBarInterface != null) {
                actionBarInterface.onPrepared();
            }
            prepareRecording();
            recordStartTime = SystemClock.elapsedRealtime();
        }

        /**
         * A down event inside focusBounds focuses at the touch point and moves the focus rect
         * there. Every event returns true, so touches never reach views below this one.
         */
        @Override public boolean onTouchEvent(MotionEvent e) {
            int action = e.getAction();

            focusBounds.left = getLeft();
            focusBounds.top = getTop();
            focusBounds.right = getRight();
            focusBounds.bottom = getBottom();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    if (focusBounds.contains(x, y)) {
                        autoFocus(x, y, true);
                        return true;
                    }
                }
                break;
            }

            return true;
        }

        @Override public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.e2(TAG, "zoomValue=" + zoomValue + " stopped=" + stopped);
        }

        @Override public void surfaceChanged(SurfaceHolder sh, int format, int width, int height) {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "surfaceChanged() sh= " + sh + " w= " + width + " h= " + height);
        }

        /**
         * Wakes the init thread if it is already waiting. The thread also checks surfaceReady
         * before waiting, so a surface that appears first needs no notify. notify must hold the
         * same monitor the thread waits on, which is the thread object.
         */
        @Override public void surfaceCreated(SurfaceHolder sh) {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "surfaceCreated() sh= " + sh);
            surfaceReady = true;
            if (initThread != null) {
                synchronized (initThread) {
                    initThread.notify();
                }
            }
        }

        /**
         * Removes this view as a holder callback so later surface events on that holder no longer
         * reach it, then releases the camera.
         */
        @Override public void surfaceDestroyed(SurfaceHolder sh) {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "surfaceDestroyed() sh= " + sh);
            surfaceReady = false;
            getHolder().removeCallback(this);
            releaseCamera();
        }

        @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override public void onError(MediaRecorder mr, int what, int extra) {
            AppLog.e2(TAG, "MediaRecorder error what=" + what + " extra=" + extra);
        }

        /**
         * Used when the progress bar runs out; the file is kept only if the last progress status
         * was Ok.
         */
        public void stopRecordingSafely() {
            stopRecording(!keepFileOnStop);
        }

        /**
         * Opens the camera off the UI thread so the open overlaps surface creation, then waits for
         * the surface before binding preview. An interrupt during the wait releases the camera;
         * any other failure is only logged.
         */
        public class CameraInitThread extends Thread {
            public CameraInitThread(String threadName) {
                super(threadName);
            }

            @Override public void run() {
                long begin = SystemClock.elapsedRealtime();

                if (SightVideoConfig.ENABLE_DEBUG)
                    AppLog.d2(TAG, "Init thread start...");

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        Camera.CameraInfo ci = new Camera.CameraInfo();
                        int cameraCount = Camera.getNumberOfCameras();

                        // Find back camera
                        for (int i = 0; i < cameraCount; i++) {
                            Camera.getCameraInfo(i, ci);
                            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                cameraFacing = i;
                                break;
                            }
                        }

                        // Find front
                        if (cameraFacing == -1) {
                            if (SightVideoConfig.ENABLE_DEBUG)
                                AppLog.i2(TAG, "No back camera found! Try to find front ones...");
                            for (int i = 0; i < cameraCount; i++) {
                                if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    cameraFacing = i;
                                    break;
                                }
                            }
                        }

                        // Not found
                        if (cameraFacing == -1) {
                            // With no camera chosen the thread returns. finally still clears
                            // initThread, and camera stays null, so later camera calls are
                            // skipped.
                            if (SightVideoConfig.ENABLE_DEBUG)
                                AppLog.w(TAG, "No camera found!!!");
                            return;
                        }

                        camera = Camera.open(cameraFacing);
                    } else {
                        camera = Camera.open();
                    }

                    // Adjust screen display related to this camera.
                    camera.setDisplayOrientation(calculateDisplayRotation(0, cameraFacing));

                    // Waits on its own monitor, the one surfaceCreated notifies. The loop
                    // re-checks surfaceReady, which covers a surface that already exists and any
                    // spurious wakeup.
                    synchronized (this) {
                        while (!surfaceReady) {
                            this.wait(); // Wait until surface ready.
                        }
                    }

                    if (SightVideoConfig.ENABLE_DEBUG)
                        AppLog.d2(TAG, String.format("Texture created success and cost: %d",
                                SystemClock.elapsedRealtime() - begin));

                    // Configure camera parameters
                    camera.setParameters(configureCameraParameters());

                    // Parameters depend on the view's laid-out size, so they are set only after
                    // the surface exists. Preview binds to the holder before startPreview, and the
                    // callbacks are attached afterwards.
                    camera.setPreviewDisplay(surfaceHolder);

                    // Start preview
                    camera.startPreview();
                    camera.setPreviewCallback(CameraSurfaceView.this);
                    camera.setZoomChangeListener(CameraSurfaceView.this);
                    camera.setErrorCallback(CameraSurfaceView.this);
                } catch (InterruptedException e) {
                    releaseCamera();
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                } finally {
                    if (SightVideoConfig.ENABLE_DEBUG)
                        AppLog.d2(TAG,
                                String.format("Init thread finish task and cost: %d",
                                        SystemClock.elapsedRealtime() - begin));
                    // Cleared in every case, so a later foreground event can start a fresh thread.
                    initThread = null;
                }
            }
        }

        /**
         * Builds parameters from the camera's current ones. It sets the preview size that
         * ImageUtils picks from the view size (passed height first), NV21 format, a frame rate
         * capped at 30, auto focus in preference to continuous video, a central metering area and
         * the zoom range. Needs an open camera and a laid-out view.
         */
        private Parameters configureCameraParameters() {
            Parameters cameraParameters = camera.getParameters();

            // 屏幕宽高与尺寸
            int surfaceViewWidth = getWidth();
            int surfaceViewHeight = getHeight();
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "SurfaceView size w=" + surfaceViewWidth + " h=" + surfaceViewHeight);

            // 相机预览尺寸
            Size optimalPreviewSize =
                    ImageUtils.getOptimalPreviewSize(cameraParameters.getSupportedPreviewSizes(), surfaceViewHeight,
                            surfaceViewWidth);
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "Optimal preview size w=" + optimalPreviewSize.width + " h=" + optimalPreviewSize.height);
            cameraParameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);

            cameraParameters.setPreviewFormat(ImageFormat.NV21);

            // Example: supported rates 15, 24 and 60 give min(30, 60) = 30, while 15 and 24 give
            // 24. Collections.max throws on an empty list.
            cameraParameters.setPreviewFrameRate(
                    Math.min(30, Collections.max(cameraParameters.getSupportedPreviewFrameRates())));
            // The current fps range is read and written back unchanged.
            int[] fpsRanges = new int[2];
            cameraParameters.getPreviewFpsRange(fpsRanges);
            if (SightVideoConfig.ENABLE_DEBUG) {
                AppLog.d2(TAG, "Fps range: " + fpsRanges[0] + "-" + fpsRanges[1] + " ranges: 2");
            }

            cameraParameters.setPreviewFpsRange(fpsRanges[0], fpsRanges[1]);

            List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                // Auto mode is the one that camera.autoFocus in autoFocus relies on; continuous
                // video is the fallback, and with neither available the mode is left as it is.
                if (supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
                    cameraParameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                    if (SightVideoConfig.ENABLE_DEBUG)
                        AppLog.d2(TAG, "Support auto!");
                } else if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    cameraParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    if (SightVideoConfig.ENABLE_DEBUG)
                        AppLog.d2(TAG, "Support continuous-video!");
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Metering coordinates span -1000 to 1000 on each axis, so this area covers the
                // middle half horizontally and the full height, with weight 600 on the 1 to 1000
                // scale.
                int maxMeteringAreas = cameraParameters.getMaxNumMeteringAreas();
                if (maxMeteringAreas > 0) {
                    ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
                    int weight = 600;
                    areas.add(new Camera.Area(new Rect(-500, -1000, 500, 1000), weight));
                    cameraParameters.setMeteringAreas(areas);
                }
            }

            // The assignment inside the condition records zoom support for toggleZoom; when zoom
            // is unsupported, originalZoom and maxZoom keep their old values.
            if (zoomSupported = cameraParameters.isZoomSupported()) {
                originalZoom = cameraParameters.getZoom();
                maxZoom = cameraParameters.getMaxZoom();

                if (SightVideoConfig.ENABLE_DEBUG)
                    AppLog.d2(TAG, "Detect zoom is supported. mOrignalZoomRatio=" + originalZoom + " mMaxZoomRatio=" +
                            maxZoom);
            }

            return cameraParameters;
        }

        /**
         * Returns the value for setDisplayOrientation, with degrees as the screen rotation; both
         * callers pass 0. Front cameras are mirrored, so the sum is inverted: sensor 270 gives
         * (360 - 270) % 360 = 90. Back cameras use the sensor angle, so sensor 90 gives 90.
         */
        private int calculateDisplayRotation(int degrees, int cameraId) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            int orientation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                orientation = (info.orientation + degrees) % 360;
                orientation = (360 - orientation) % 360;
            } else { // back-facing
                orientation = (info.orientation - degrees + 360) % 360;
            }

            return orientation;
        }

        /**
         * Does nothing while an init thread is still running, so repeated foreground events never
         * open the camera twice. The thread starts at max priority and as a non-daemon thread.
         */
        private void startInitThread() {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "init camera...");
            if (initThread == null) {
                firstFrameShown = false;
                initThread = new CameraInitThread("Camera-InitThread");
                initThread.setPriority(Thread.MAX_PRIORITY);
                initThread.setDaemon(false);
                initThread.start();
            }
        }

        /**
         * Scans every camera and keeps the last index seen for each facing, then opens the one
         * matching the requested facing. cameraFacing is set to the requested facing even when no
         * such camera exists and null is returned.
         */
        private Camera openCamera(int facing) {
            Camera.CameraInfo ci = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();

            // Find both
            int backCameraId = -1;
            int frontCameraId = -1;
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, ci);
                if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    frontCameraId = i;
                else if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                    backCameraId = i;
            }

            // Open
            this.cameraFacing = facing;
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraId != -1)
                return Camera.open(frontCameraId);

            if (facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraId != -1)
                return Camera.open(backCameraId);

            return null;
        }

        /**
         * Fully releases the current camera, opens the opposite facing and repeats the init
         * thread's setup on the calling thread, reusing the existing surface. Does nothing without
         * a camera. A null from openCamera makes the next call throw; the catch logs it, and
         * camera stays null.
         */
        public void switchCamera() {
            try {
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.setZoomChangeListener(null);
                    camera.setErrorCallback(null);
                    camera.stopPreview();
                    camera.release();
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraFacing) {
                        camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                    } else if (Camera.CameraInfo.CAMERA_FACING_BACK == cameraFacing) {
                        camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    }
                    camera.setDisplayOrientation(calculateDisplayRotation(0, cameraFacing));
                    camera.setParameters(configureCameraParameters());
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                    camera.setPreviewCallback(CameraSurfaceView.this);
                    camera.setZoomChangeListener(CameraSurfaceView.this);
                    camera.setErrorCallback(CameraSurfaceView.this);
                }
            } catch (Exception e) {
                AppLog.errorWithTrace("", "", e);
                AppLog.i2(TAG, "switch camera face has error...");
            }
        }

        /**
         * Double-tap zoom flips between originalZoom and maxZoom. currentZoom starts at 0, so with
         * originalZoom 0 and maxZoom 99 the first call zooms to 99 and the next returns to 0.
         */
        public void toggleZoom() {
            if (camera != null) {
                if (zoomSupported) {
                    if (currentZoom == originalZoom) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setZoom(maxZoom);
                        camera.setParameters(parameters);
                        currentZoom = maxZoom;
                    } else {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setZoom(originalZoom);
                        camera.setParameters(parameters);
                        currentZoom = originalZoom;
                    }
                } else {
                    if (SightVideoConfig.ENABLE_DEBUG)
                        AppLog.e2(TAG, "Do not supported zoom opts!");
                }
            }
        }

        /**
         * A request made while another is pending cancels the pending one instead of queueing, so
         * two quick focus requests cancel each other. The focus rect is shown whenever awake is
         * set, even without a camera; sensor-driven focus passes false.
         */
        private void autoFocus(int x, int y, boolean awake) {
            if (camera != null) {
                if (!autoFocusing) {
                    try {
                        autoFocusStartTime = SystemClock.elapsedRealtime();
                        camera.autoFocus(this);
                        autoFocusing = true;
                    } catch (Exception e) {
                        AppLog.errorWithTrace("", "", e);
                    }
                } else {
                    // A focus request is still pending: cancel it instead
                    camera.cancelAutoFocus();
                    autoFocusing = false;
                    if (SightVideoConfig.ENABLE_DEBUG)
                        AppLog.d2(TAG, "ignore auto focus!");
                }
            }

            if (awake && focusRect != null) {
                // Show focus rect
                focusRect.awakeFucosRect(x, y);
            }
        }
    }

    /**
     * Rates and bit rates handed to MediaRecorder, written as quotients. LOW is 4000 Hz, 12000 bps
     * audio, 30 fps and 180000 bps video; NORMAL is 6000 Hz, 14000 bps, 30 fps and 360000 bps.
     */
    public enum RecorderQuality {
        LOW(44000 / 11, 96000 / 8, 30, 720000 / 4),
        NORMAL(48000 / 8, 112000 / 8, 30, 720000 / 2),
        HIGH(64000 / 8, 128000 / 8, 30, 1440000 / 2);

        private RecorderQuality(int audioSamplingRate, int audioEncodingBitRate, int videoFrameRate,
                                int videoEncodingBitRate) {
            this.audioSamplingRate = audioSamplingRate;
            this.audioEncodingBitRate = audioEncodingBitRate;
            this.videoFrameRate = videoFrameRate;
            this.videoEncodingBitRate = videoEncodingBitRate;
        }

        public int audioSamplingRate;
        public int audioEncodingBitRate;
        public int videoFrameRate;
        public int videoEncodingBitRate;
    }

    /**
     * Shows the hint for 1500 ms after each preview foreground end and hides it on foreground
     * start and record start. hideRunnable is removed before each repost, so only one timer is
     * ever pending. setTextSize takes sp, so 5 * density gives 15 sp at density 3.
     */
    public class ZoomHintView extends AppCompatTextView
            implements SightVideoContainerView.PullStateListener, SightVideoHandlerView.RecordStateListener {
        private Runnable hideRunnable = new Runnable() {
            @Override public void run() {
                setVisibility(View.INVISIBLE);
            }
        };

        public ZoomHintView(Context context) {
            super(context);

            float density = context.getResources().getDisplayMetrics().density;

            setTextSize(5 * density);
            setTextColor(0xffffffff);
            setBackgroundColor(0);
            setText(R.string.video_double_click_to_zoom_up);
        }

        @Override public void onPreviewToBackgroundStart2() {
        }

        @Override public void onPreviewToBackgroundEnd2() {
        }

        @Override public void onPreviewToForegroundStart2() {
            setVisibility(View.INVISIBLE);
            removeCallbacks(hideRunnable);
        }

        @Override public void onPreviewToForegroundEnd2() {
            setVisibility(View.VISIBLE);
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 1500);
        }

        @Override public void onRecordProgressStatusCancel2() {
        }

        @Override public void onRecordFinishCancel2() {
        }

        @Override public void onRecordProgressStatusOk2() {
        }

        @Override public void onRecordFinishOk2() {
        }

        @Override public void onRecordStart2() {
            setVisibility(View.INVISIBLE);
            removeCallbacks(hideRunnable);
        }
    }

    /**
     * Green square with inward ticks that jumps to a tap point, pulses and fades out; it also
     * turns two taps within doubleTapInterval into a zoom toggle. Below API 11 the alpha and scale
     * setters fall back to fields, which onDraw reads through the getters.
     */
    @SuppressLint("NewApi") public class FocusRectView extends View
            implements SightVideoContainerView.PullStateListener {
        private Paint paint = new Paint();
        /**
         * Fallback alpha and scale values used below API 11.
         */
        private float alphaValue = 1;
        private boolean animating = false;
        private float scaleXValue = 1;
        private float scaleYValue = 1;
        /**
         * uptimeMillis of the last unpaired tap; reset to 0 after a double tap.
         */
        private long lastTapTime = 0;
        private long doubleTapInterval = 300;

        /**
         * The latest AnimatorSet, kept so that a new tap or a background event can cancel it.
         */
        private Animator animator;

        public FocusRectView(Context context) {
            super(context);
        }

        public void awakeFucosRect(int x, int y) {
            if (SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "awakeFucosRect: x= " + x + " y= " + y);

            // Calculate double tap
            long tapTime = SystemClock.uptimeMillis();
            // Example: taps at 1000 ms and 1200 ms are 200 ms apart, under 300, so zoom toggles.
            // lastTapTime is then reset to 0, so a third tap at 1400 ms starts a new pair instead
            // of toggling again.
            if ((tapTime - lastTapTime) < doubleTapInterval) {
                // Double tap
                if (cameraContainer != null) {
                    cameraContainer.toggleZoom();
                }
                lastTapTime = 0;
            } else {
                // Not double tap
                lastTapTime = tapTime;
            }

            // Calculate my params
            int width = getWidth();
            int height = getHeight();

            // Center the rect on the touch point through the margins
            ViewGroup.LayoutParams params = getLayoutParams();
            // Moves the view with margins under START gravity so the rect centers on the tap.
            // Example: a 300 px rect tapped at (500, 800) gets leftMargin 350 and topMargin 650.
            // Width and height are the current laid-out size, which is 0 before the first layout.
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) params;

                int left = x - width / 2;
                int top = y - height / 2;

                flParams.leftMargin = left;
                flParams.topMargin = top;
                flParams.gravity = Gravity.START;
                setLayoutParams(flParams);
            }

            // Cancelling fires the old set's onAnimationCancel, which hides the view before the
            // new set's onAnimationStart shows it again.
            if (animating) {
                if (animator != null) {
                    animator.cancel();
                }
            }

            // Timeline: the scale shrinks from 1.5 to 1 over 150 ms, then alpha runs 400 ms three
            // times with reverse (1 to 0, 0 to 1, 1 to 0), 1350 ms in all, ending invisible.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(FocusRectView.this,
                    PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)).setDuration(400);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            alphaAnimator.setRepeatCount(2);
            alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);

            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(FocusRectView.this,
                    PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f), PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f))
                    .setDuration(150);
            scaleAnimator.setInterpolator(new AccelerateInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationCancel(Animator animation) {
                    setVisibility(View.INVISIBLE);
                    animating = false;
                }

                @Override public void onAnimationEnd(Animator animation) {
                    setVisibility(View.INVISIBLE);
                    animating = false;
                }

                @SuppressLint("NewApi") @Override public void onAnimationStart(Animator animator) {
                    setAlpha(1.0f);
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                    setVisibility(View.VISIBLE);
                    animating = true;
                }

                @Override public void onAnimationRepeat(Animator animation) {
                }
            });
            animator = animatorSet;
            animatorSet.playSequentially(scaleAnimator, alphaAnimator);
            animatorSet.start();
        }

        /**
         * Draws the middle half of the view. With a 300 px square, q1 = q2 = 75, so the square
         * runs from 75 to 225, and each side gets an inward tick of min(q1, q2) / 4 = 18.75 px at
         * its midpoint. Paint alpha and canvas scale come from the getters.
         */
        @Override public void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();

            float cw = width;
            float ch = height;

            float hw = cw / 2;
            float hh = ch / 2;

            float q1 = hw / 2;
            float q2 = hh / 2;

            paint.setAntiAlias(true);
            paint.setColor(0xff00ff00);
            paint.setStrokeWidth(2);
            paint.setAlpha((int) (getAlpha() * 255));

            // Rect
            canvas.save();
            canvas.scale(getScaleX(), getScaleY(), hw, hh);
            canvas.drawLine(q1, q2, q1, ch - q2, paint);
            canvas.drawLine(q1, q2, cw - q1, q2, paint);
            canvas.drawLine(cw - q1, q2, cw - q1, ch - q2, paint);
            canvas.drawLine(q1, ch - q2, cw - q1, ch - q2, paint);

            // Cross line
            float intermediateQ1 = Math.min(q1 / 4, q2 / 4);
            canvas.drawLine(q1, q2 + (ch / 2 - q2), q1 + intermediateQ1, q2 + (ch / 2 - q2), paint);
            canvas.drawLine(q1 + (cw / 2 - q1), q2, q1 + (cw / 2 - q1), q2 + intermediateQ1, paint);
            canvas.drawLine(cw - q1 - intermediateQ1, hh, cw - q1, hh, paint);
            canvas.drawLine(hw, ch - q2 - intermediateQ1, hw, ch - q2, paint);

            canvas.restore();
        }

        /**
         * Stops a running pulse when preview leaves the foreground; the cancel listener then hides
         * the rect.
         */
        @Override public void onPreviewToBackgroundStart2() {
            if (animating) {
                animator.cancel();
            }
        }

        @Override public void onPreviewToBackgroundEnd2() {
        }

        @Override public void onPreviewToForegroundStart2() {
        }

        @Override public void onPreviewToForegroundEnd2() {
        }

        /**
         * View alpha and scale properties exist from API 11 on. Below that, the value lives in a
         * field, and the setters invalidate so onDraw applies it.
         */
        @SuppressLint("NewApi") @Override public float getAlpha() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return super.getAlpha();
            }

            return alphaValue;
        }

        @SuppressLint("NewApi") @Override public float getScaleX() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return super.getScaleX();
            }

            return scaleXValue;
        }

        @SuppressLint("NewApi") @Override public float getScaleY() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return super.getScaleY();
            }

            return scaleYValue;
        }

        @SuppressLint("NewApi") @Override public void setAlpha(float alpha) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.setAlpha(alpha);
            } else {
                alphaValue = alpha;
                invalidate();
            }
        }

        @SuppressLint("NewApi") @Override public void setScaleX(float scaleX) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.setScaleX(scaleX);
            } else {
                scaleXValue = scaleX;
                invalidate();
            }
        }

        @SuppressLint("NewApi") @Override public void setScaleY(float scaleY) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.setScaleY(scaleY);
            } else {
                scaleYValue = scaleY;
                invalidate();
            }
        }
    }

    /**
     * Shown on record start and while the progress status is Ok, hiding the zoom hint each time;
     * hidden on the Cancel status and on either finish.
     */
    public class MoveUpCancelTip extends AppCompatTextView implements SightVideoHandlerView.RecordStateListener {
        public MoveUpCancelTip(Context context) {
            super(context);

            float density = context.getResources().getDisplayMetrics().density;

            setTextSize(5 * density);
            setTextColor(0xffffffff);
            setBackgroundColor(0);
            setText(R.string.video_move_up_to_cancel);
        }

        @Override public void onRecordProgressStatusCancel2() {
            setVisibility(View.INVISIBLE);
        }

        @Override public void onRecordFinishCancel2() {
            setVisibility(View.INVISIBLE);
        }

        @Override public void onRecordProgressStatusOk2() {
            if (zoomHint != null) {
                zoomHint.setVisibility(View.INVISIBLE);
            }
            setVisibility(View.VISIBLE);
        }

        @Override public void onRecordFinishOk2() {
            setVisibility(View.INVISIBLE);
        }

        @Override public void onRecordStart2() {
            if (zoomHint != null) {
                zoomHint.setVisibility(View.INVISIBLE);
            }
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Red tip shown only while the progress status is Cancel; every other record event hides it.
     */
    public class ReleaseCancelTip extends AppCompatTextView implements SightVideoHandlerView.RecordStateListener {
        public ReleaseCancelTip(Context context) {
            super(context);

            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (2 * density);

            setTextSize(5 * density);
            setTextColor(0xffffffff);
            setBackgroundColor(0xffff0000);
            setText(R.string.video_release_to_cancel);
            setPadding(padding, padding, padding, padding);
        }

        @Override public void onRecordProgressStatusCancel2() {
            setVisibility(View.VISIBLE);
        }

        @Override public void onRecordFinishCancel2() {
            setVisibility(View.INVISIBLE);
        }

        @Override public void onRecordProgressStatusOk2() {
            setVisibility(View.INVISIBLE);
        }

        @Override public void onRecordFinishOk2() {
            setVisibility(View.INVISIBLE);
        }

        @Override public void onRecordStart2() {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Two-sided progress bar whose colored span shrinks from both ends at width/32000 px per ms;
     * it closes after 16 s and then stops the recording itself. Its running state follows its
     * visibility, which the record events set; color is green for Ok and red for Cancel.
     */
    public class RecordProgressView extends View implements SightVideoHandlerView.RecordStateListener {
        private static final int STEP_SIZE = 16;
        private float progress = 0;
        private int color = 0xff00ff00;
        private boolean running = false;
        private long startTime = 0;

        public RecordProgressView(Context context) {
            super(context);
        }

        @Override public void onDraw(Canvas canvas) {
            if (running) {
                // startTime 0 marks the first frame after becoming visible, so that frame adds no
                // progress.
                if (startTime == 0) {
                    startTime = SystemClock.elapsedRealtime();
                }
                int width = getWidth();
                int height = getHeight();

                // Example: width 1080 and 16 ms since the last frame add 1080 / 32000 * 16 = 0.54
                // px to each end; after 16000 ms progress reaches 540, half the width, and the
                // span closes.
                long now = SystemClock.elapsedRealtime();
                // Both ends move inwards; the bar closes after 16 seconds
                float inc = (width * 1.0f / 32000.0f) * (now - startTime);

                canvas.drawColor(Color.TRANSPARENT);
                canvas.save();
                canvas.clipRect(progress, 0, width - progress, height);
                canvas.drawColor(color);
                canvas.restore();
                progress += inc;
                startTime = now;

                // Once the two ends cross, the bar resets and asks the container to stop; the file
                // is kept only if the last progress status was Ok.
                if ((width - progress * 2.0f) < 0.0f) {
                    progress = 0.0f;
                    running = false;
                    if (cameraContainer != null) {
                        cameraContainer.stopRecordingSafely();
                    }
                }

                // Redraws on every frame while running, so progress advances with real elapsed
                // time rather than a fixed step.
                invalidate();
            }
        }

        /**
         * Fires for changes to this view or to any ancestor. Becoming visible starts timing; any
         * other visibility resets progress and time.
         */
        @SuppressLint("NewApi") @Override public void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (visibility != View.VISIBLE) {
                running = false;
                progress = 0.0f;
                startTime = 0;
                invalidate();
            } else {
                running = true;
                invalidate();
            }
        }

        @Override public void onRecordProgressStatusCancel2() {
            color = 0xffff0000;
        }

        /**
         * Hiding the bar on finish stops and resets it through onVisibilityChanged; the color is
         * set for the next run.
         */
        @Override public void onRecordFinishCancel2() {
            setVisibility(View.INVISIBLE);
            color = 0xffff0000;
        }

        @Override public void onRecordProgressStatusOk2() {
            color = 0xff00ff00;
        }

        @Override public void onRecordFinishOk2() {
            setVisibility(View.INVISIBLE);
            color = 0xff00ff00;
        }

        @Override public void onRecordStart2() {
            setVisibility(View.VISIBLE);
            color = 0xff00ff00;
        }
    }

    /**
     * Sets the listener that gets onPrepared at record start and onCompletion on every recorder
     * release.
     */
    public void setmOnActionBarInterface(PlayerListener mOnActionBarInterface) {
        this.actionBarInterface = mOnActionBarInterface;
    }
}
