// Stand-in for CameraX's UseCase: base of preview, image and video capture.
package androidx.camera.core;

public abstract class UseCase {
}
