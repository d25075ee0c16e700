package common.platform.sdk.core.widget.scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera of the scan screen: opens it on the preview surface and hands single preview frames
 * (NV21 bytes, width and height) to the decoder.
 */
public final class IMessageEventObserver {
    private static IMessageEventObserver instance;

    private Camera camera;
    private boolean previewing;

    private IMessageEventObserver() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new IMessageEventObserver();
        }
    }

    public static IMessageEventObserver getInstance() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** Stops the preview and lets the camera go, as the screen only calls this when it leaves. */
    public void stopPreview() {
        if (camera != null) {
            if (previewing) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /** The next preview frame goes to handler as message what (obj = bytes, arg1/arg2 = size). */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }
}
