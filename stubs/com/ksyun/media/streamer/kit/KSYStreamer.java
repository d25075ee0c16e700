// Stand-in for KSY streamer's KSYStreamer: with no camera or RTMP engine on this host, preview fails and streams do not start.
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

    public KSYStreamer(Context context) {
    }

    // Stream settings have nothing to act on without an engine, so they are not kept.
    public void setUrl(String url) {
    }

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

    // No camera can be opened here; the failure is reported as the library reports one.
    public void startCameraPreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnErrorListener l = onErrorListener;
                if (l != null) {
                    l.onError(CAMERA_ERROR, 0, 0);
                }
            }
        });
    }

    public void stopCameraPreview() {
        handler.removeCallbacksAndMessages(null);
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == 0 ? 1 : 0;
    }

    // False: the stream is not started, as there is no RTMP engine to publish with.
    public boolean startStream() {
        return false;
    }

    public boolean stopStream() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        onErrorListener = null;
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
