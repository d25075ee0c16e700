// Stand-in for CameraX's Preview: the preview use case; once bound it asks its surface provider for a surface to show frames in.
package androidx.camera.core;

public final class Preview extends UseCase {
    // Receives the request for a surface to draw frames into (PreviewView shows one).
    public interface SurfaceProvider {
        void onSurfaceRequested();
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (isBound() && surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested();
        }
    }

    @Override
    public void bindToCamera() {
        super.bindToCamera();
        if (surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested();
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
