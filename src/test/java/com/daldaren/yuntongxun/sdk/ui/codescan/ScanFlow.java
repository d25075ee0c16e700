package com.daldaren.yuntongxun.sdk.ui.codescan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daldaren.yuntongxun.sdk.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirora.StartFlow;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import common.platform.sdk.core.widget.scanner.camera.IMessageEventObserver;

/**
 * The scan screen of an intent the app started, with the device's part played by the host:
 * camera allowed, the preview surface created, and one camera frame showing a QR code of the text.
 */
final class ScanFlow {
    private ScanFlow() {
    }

    static MipcaActivityCapture scan(Intent captureIntent, String text) throws Exception {
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.CAMERA);
        // The media engine knows the screen's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, captureIntent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Field field = IMessageEventObserver.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(IMessageEventObserver.getInstance());
        assertNotNull("camera opened for the preview", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        StartFlow.waitFor(() -> false, 200);
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        StartFlow.waitFor(capture::isFinishing, 5000);
        return capture;
    }

    /** An NV21 preview frame: the code drawn black on white in the middle of the Y plane. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 0xFF);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }
}
