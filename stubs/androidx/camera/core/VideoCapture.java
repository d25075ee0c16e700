// Stand-in for CameraX's VideoCapture: the video use case; it is never bound to a camera here, so recording fails.
package androidx.camera.core;

import android.util.Size;

import java.io.File;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_INVALID_CAMERA = 5;

    private int targetRotation;

    private VideoCapture() {
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    public void startRecording(OutputFileOptions options, Executor executor, final OnVideoSavedCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_INVALID_CAMERA, "Not bound to a Camera", null);
            }
        });
    }

    // Nothing is recording, so there is nothing to stop.
    public void stopRecording() {
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileOptions {
        private final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
    }

    public static final class Builder {
        public Builder setVideoFrameRate(int frameRate) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public VideoCapture build() {
            return new VideoCapture();
        }
    }
}
