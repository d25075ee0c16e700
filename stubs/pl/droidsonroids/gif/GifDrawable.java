// Stand-in for android-gif-drawable's GifDrawable (native decoder): the GIF's first frame, decoded with BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Bitmap frame;

    /** Throws IOException when the file cannot be read or is not a GIF, as the real decoder does. */
    public GifDrawable(String filePath) throws IOException {
        if (filePath == null) {
            throw new NullPointerException("Source is null");
        }
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] header = new byte[6];
            int n = in.read(header);
            String signature = n == 6 ? new String(header, "US-ASCII") : "";
            if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
                throw new IOException("Not a GIF file: " + filePath);
            }
        }
        // A single still frame comes from BitmapFactory, unlike the real GifDrawable, which
        // decodes every frame natively and animates.
        frame = BitmapFactory.decodeFile(filePath);
        if (frame == null) {
            throw new IOException("Cannot decode GIF: " + filePath);
        }
    }

    /** Only the first frame is decoded, so every index gives a copy of it. */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        // Only negative indexes throw here; the real library also throws for an index at or past
        // the frame count.
        if (frameIndex < 0) {
            throw new IndexOutOfBoundsException("Frame index is not in range <0;number of frames)");
        }
        return frame.copy(frame.getConfig() != null ? frame.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    public void recycle() {
        if (frame != null && !frame.isRecycled()) {
            frame.recycle();
        }
    }

    private boolean isRecycled() {
        return frame == null || frame.isRecycled();
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawBitmap(frame, null, bounds, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return isRecycled() ? -1 : frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return isRecycled() ? -1 : frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
