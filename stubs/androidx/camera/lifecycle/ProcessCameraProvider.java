// Stand-in for CameraX's ProcessCameraProvider: the device has a back and a front camera; binding attaches the use cases to one.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraProvider;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider implements CameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    @Override
    public boolean hasCamera(CameraSelector cameraSelector) {
        Integer facing = cameraSelector.getLensFacing();
        return facing == null || facing == CameraSelector.LENS_FACING_BACK || facing == CameraSelector.LENS_FACING_FRONT;
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        if (!hasCamera(cameraSelector)) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        for (UseCase useCase : useCases) {
            bound.add(useCase);
            useCase.bindToCamera();
        }
        return new Camera() {
            @Override
            public CameraControl getCameraControl() {
                // Focus and zoom take effect at once: there is no lens to move.
                return new CameraControl() {
                    @Override
                    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
                        return done();
                    }

                    @Override
                    public ListenableFuture<Void> setZoomRatio(float ratio) {
                        return done();
                    }
                };
            }
        };
    }

    private static ListenableFuture<Void> done() {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        future.set(null);
        return future;
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            useCase.unbindFromCamera();
        }
        bound.clear();
    }
}
