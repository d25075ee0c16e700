// Stand-in for CameraX's Preview: the preview use case; frames never come without a camera.
package androidx.camera.core;

public final class Preview extends UseCase {
    // Receives the surface to draw frames into; no surface is ever requested here.
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
