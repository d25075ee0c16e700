// Stand-in for CameraX's ImageCapture: the photo use case; bound to a camera it writes a plain image file, unbound it fails.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Takes no real frame: a bound capture writes a flat grey JPEG at quality 90, 640x480 for 4:3 or
 * 640x360 for 16:9. It ignores rotation and metadata, where CameraX saves the camera's image with
 * its orientation.
 */
public final class ImageCapture extends UseCase {
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_INVALID_CAMERA = 4;

    private final int targetAspectRatio;
    private int targetRotation;

    private ImageCapture(int targetAspectRatio, int targetRotation) {
        this.targetAspectRatio = targetAspectRatio;
        this.targetRotation = targetRotation;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    /** Bound to a camera, the photo is a plain grey JPEG of the target aspect ratio written to the output file. */
    public void takePicture(final OutputFileOptions options, Executor executor, final OnImageSavedCallback callback) {
        final boolean bound = isBound();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!bound) {
                    callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null));
                    return;
                }
                Bitmap photo = Bitmap.createBitmap(640, targetAspectRatio == AspectRatio.RATIO_16_9 ? 360 : 480, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.GRAY);
                try (FileOutputStream out = new FileOutputStream(options.getFile())) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    callback.onError(new ImageCaptureException(ERROR_FILE_IO, "Failed to write the photo", e));
                    return;
                }
                callback.onImageSaved(new OutputFileResults());
            }
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Metadata {
        /**
         * Horizontal mirroring set here is never applied to the stub's photo, unlike CameraX.
         */
        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {
        private final File file;
        private final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public File getFile() {
            return file;
        }

        public Metadata getMetadata() {
            return metadata;
        }

        public static final class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static class OutputFileResults {
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_4_3;
        private int targetRotation;

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetAspectRatio, targetRotation);
        }
    }
}
