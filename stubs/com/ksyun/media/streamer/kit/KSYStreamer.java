// Stand-in for KSY streamer's KSYStreamer: keeps the URL and the preview/stream state and reports them
// through the listeners the code sets (camera init done, stream opened); no media is captured or sent.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    // One of the camera error codes (-2001, -2002, -2006, -2007) callers treat as "camera failed".
    public static final int CAMERA_ERROR = -2001;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();
    private final GLRender glRender = new GLRender();
    private int encodeMethod;
    private int cameraFacing;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private String url;
    private boolean previewing;
    private boolean streaming;
    // Info codes as the library reports them.
    private static final int INFO_OPEN_STREAM_SUCCESS = 0;
    private static final int INFO_CAMERA_INIT_DONE = 1000;

    public KSYStreamer(Context context) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The resolution, frame rate, bitrate, profile, rotation, sample rate and display setters
     * ignore their arguments here, while the library applies them to capture, encoding and the
     * preview view.
     */
    public void setPreviewResolution(int resolution) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setVideoEncodeProfile(int profile) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initKBitrate, int maxKBitrate, int minKBitrate) {
    }

    public void setAudioKBitrate(int kBitrate) {
    }

    public void setRotateDegrees(int degrees) {
    }

    // 0 back, 1 front.
    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setUseDummyAudioCapture(boolean dummy) {
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    private void info(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnInfoListener l = onInfoListener;
                if (l != null) {
                    l.onInfo(what, 0, 0);
                }
            }
        });
    }

    /**
     * Unlike the library, no camera is opened; the init-done info is just posted to the main
     * thread.
     */
    public void startCameraPreview() {
        previewing = true;
        info(INFO_CAMERA_INIT_DONE);
    }

    public void stopCameraPreview() {
        previewing = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the stored facing flips; the library switches the camera that is capturing.
     */
    public void switchCamera() {
        cameraFacing = cameraFacing == 0 ? 1 : 0;
    }

    // A stream opens once there is an rtmp URL to publish to and the preview is running.
    public boolean startStream() {
        if (streaming || url == null || !url.startsWith("rtmp") || !previewing) {
            return false;
        }
        streaming = true;
        info(INFO_OPEN_STREAM_SUCCESS);
        return true;
    }

    public boolean stopStream() {
        boolean was = streaming;
        streaming = false;
        return was;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        onErrorListener = null;
        onInfoListener = null;
        previewing = false;
        streaming = false;
    }

    // Nothing is ever sent, so every statistic is empty.
    public String getRtmpHostIP() {
        return "";
    }

    public int getDroppedFrameCount() {
        return 0;
    }

    public int getConnectTime() {
        return 0;
    }

    public int getDnsParseTime() {
        return 0;
    }

    public int getUploadedKBytes() {
        return 0;
    }

    public long getEncodedFrames() {
        return 0;
    }

    public float getCurrentBitrate() {
        return 0;
    }

    public String getVersion() {
        return "";
    }
}
