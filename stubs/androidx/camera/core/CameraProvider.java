// Stand-in for CameraX's CameraProvider: tells which cameras the device has.
package androidx.camera.core;

public interface CameraProvider {
    boolean hasCamera(CameraSelector cameraSelector);
}
