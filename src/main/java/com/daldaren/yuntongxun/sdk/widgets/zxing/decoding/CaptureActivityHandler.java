/*
 * Runs the scan loop across the main thread and a worker thread. The constructor builds the decode
 * hints, starts the worker and the camera preview, and asks for the first frame. Each frame
 * reaches the worker handler with its bytes in obj and its width and height in arg1 and arg2.
 * decode then posts MSG_SUCCEEDED or MSG_FAILED back to this main-thread handler, which asks for
 * another frame on failure and passes a result to the activity. The running flag and quit end the
 * loop.
 */
package com.daldaren.yuntongxun.sdk.widgets.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.daldaren.yuntongxun.sdk.ui.codescan.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import app.scan.viewfinder.ViewfinderResultCallback;
import common.helper.result.SipCallMgr;
import common.platform.sdk.core.widget.scanner.camera.IMessageEventObserver;

/**
 * Runs the scan loop: asks the camera for a frame, decodes it on a worker thread, and asks again
 * until a code is found, which goes to the scan screen on the main thread.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int MSG_DECODE = 1;
    private static final int MSG_SUCCEEDED = 2;
    private static final int MSG_FAILED = 3;

    private final MipcaActivityCapture activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("scan-decode");
    private final Handler decodeHandler;
    /**
     * Cleared on the first success or by quit. From then on handleMessage ignores every message,
     * so no second result reaches the activity and no new frame is requested.
     */
    private boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // The reader is limited to certain formats only when a non-empty set is given; a null or
        // empty set leaves out the format hint.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // While decoding, the reader reports the points it finds to this callback, which is built
        // on the overlay view.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(activity.getViewfinderView()));
        reader.setHints(hints);
        decodeThread.start();
        // decode runs on the worker looper, which keeps frame decoding off the main thread. It
        // returns true, so the decode handler does nothing more with the message.
        decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
        IMessageEventObserver.getInstance().startPreview();
        requestFrame();
    }

    private boolean decode(Message msg) {
        byte[] data = (byte[]) msg.obj;
        Result result = null;
        try {
            // The whole frame is the crop: left and top are 0 and the crop size equals the data
            // size, arg1 by arg2. The false flag leaves the image unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
            // No code in this frame: the next one is tried.
        } finally {
            // reset runs on success and on failure alike, so state from this frame does not carry
            // into the next decodeWithState.
            reader.reset();
        }
        // Sending to this handler moves the outcome back to the main looper. A null result means
        // the frame held no code.
        obtainMessage(result != null ? MSG_SUCCEEDED : MSG_FAILED, result).sendToTarget();
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == MSG_SUCCEEDED) {
            // Cleared before the activity call, so a result queued behind this one is dropped.
            running = false;
            activity.handleDecodeResult(new SipCallMgr((Result) msg.obj));
        } else if (msg.what == MSG_FAILED) {
            // Each failed frame asks for exactly one more, so only one frame is in flight at a
            // time.
            requestFrame();
        }
    }

    private void requestFrame() {
        IMessageEventObserver.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
        activity.drawViewfinder();
    }

    public void quit() {
        running = false;
        // Quitting ends the worker looper. The removals drop outcomes already queued on the main
        // thread, and running being false covers any that arrive later.
        decodeThread.quit();
        removeMessages(MSG_SUCCEEDED);
        removeMessages(MSG_FAILED);
    }
}
