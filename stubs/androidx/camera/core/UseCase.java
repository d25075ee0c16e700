// Stand-in for CameraX's UseCase: base of preview, image and video capture; knows whether it is bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
    private boolean bound;

    /** Whether ProcessCameraProvider has bound this use case to a camera. */
    protected boolean isBound() {
        return bound;
    }

    /** Called by ProcessCameraProvider when it binds this use case to a camera. */
    public void bindToCamera() {
        bound = true;
    }

    /** Called by ProcessCameraProvider when it unbinds this use case. */
    public void unbindFromCamera() {
        bound = false;
    }
}
