// Stand-in for CameraX's VideoCapture: the video use case; bound to a camera it records a named clip file into the output, unbound it fails.
package androidx.camera.core;

import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_INVALID_CAMERA = 5;

    private static volatile File source;

    private int targetRotation;
    private OutputFileOptions recording;
    private Executor recordingExecutor;
    private OnVideoSavedCallback recordingCallback;

    private VideoCapture() {
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    /** Bound to a camera, the recording runs until stopRecording; unbound it fails at once. */
    public void startRecording(OutputFileOptions options, Executor executor, final OnVideoSavedCallback callback) {
        if (!isBound()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_INVALID_CAMERA, "Not bound to a Camera", null);
                }
            });
            return;
        }
        recording = options;
        recordingExecutor = executor;
        recordingCallback = callback;
    }

    /** Ends the recording: the output file gets the clip of {@link #setRecordingSource} (none: an empty clip). */
    public void stopRecording() {
        final OutputFileOptions options = recording;
        final OnVideoSavedCallback callback = recordingCallback;
        if (options == null) {
            return;
        }
        recording = null;
        recordingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (source != null) {
                        Files.copy(source.toPath(), options.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } else {
                        new FileOutputStream(options.getFile()).close();
                    }
                } catch (IOException e) {
                    callback.onError(ERROR_FILE_IO, "Failed to write the video", e);
                    return;
                }
                callback.onVideoSaved(new OutputFileResults());
            }
        });
    }

    /** The clip the camera films from now on (a file a test names), or null for an empty one. */
    public static void setRecordingSource(File clip) {
        source = clip;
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
