/*
 * Hosts the image editor around the IMGView canvas: loadBitmap reads the source file, and the tool
 * callbacks of the base activity are forwarded to the canvas. onDone renders the canvas and writes
 * it to the save path. The caller gets RESULT_OK with its own edit type echoed back only after a
 * successful write, and RESULT_CANCELED on cancel or on a failed save.
 */
package com.daldaren.imagepicker.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldaren.imagepicker.photoeditor.core.IMGMode;

import java.io.FileOutputStream;
import java.io.IOException;

import app.module.imagepicker.editor.event.IMessageEventObserver;
import app.util.AppLog;

/**
 * Edits the image at extra IMAGE_PATH and, on done, writes the result as JPEG to IMAGE_SAVE_PATH
 * and returns RESULT_OK with the caller's IMAGE_EDIT_TYPE.
 */
public class IMGEditActivity extends IMGEditBaseActivity {
    private static final String TAG = "IMGEditActivity";
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    public static final String EXTRA_IMAGE_EDIT_TYPE = "IMAGE_EDIT_TYPE";

    @Override
    public Bitmap loadBitmap() {
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // A missing path extra gives null, and so does a file that BitmapFactory cannot decode.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    @Override
    public void onColorChanged(int color) {
        imageCanvas.setPenColor(color);
    }

    /** Choosing the active tool again turns it off. */
    @Override
    public void setMode(IMGMode mode) {
        if (imageCanvas.getMode() == mode) {
            mode = IMGMode.NONE;
        }
        imageCanvas.setMode(mode);
        updateModeView();
        // The operation page follows the mode: 1 while clipping, and 0 for every other mode,
        // including NONE after a tool is toggled off.
        setOpPage(mode == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void undo() {
        imageCanvas.undo();
    }

    @Override
    public void onDone() {
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        // Catching RuntimeException as well as IOException covers a missing save path or a failed
        // render, so the activity still finishes with a cancel result.
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            imageCanvas.saveBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            AppLog.errorWithTrace(TAG, "save edited image", e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        // The edit type defaults to 0 when the caller gave none.
        data.putExtra(EXTRA_IMAGE_EDIT_TYPE, getIntent().getIntExtra(EXTRA_IMAGE_EDIT_TYPE, 0));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void resetClip() {
        imageCanvas.resetRotation();
    }

    @Override
    public void rotateClip() {
        imageCanvas.rotate();
    }

    @Override
    public void applyClip() {
        // Applying keeps the rotation; only cancelClip resets it before leaving clip mode.
        setMode(IMGMode.NONE);
    }

    @Override
    public void cancelClip() {
        imageCanvas.resetRotation();
        setMode(IMGMode.NONE);
    }

    @Override
    public void onResult(IMessageEventObserver text) {
        imageCanvas.addText(text);
    }
}
