/*
 * Draws the image scaled to fit the view and turned in quarter steps, with an ordered list of
 * items over it: finger strokes (plain or mosaic) and texts. onDraw builds the image-to-view
 * matrix and its inverse. onTouchEvent uses the inverse to record strokes in image coordinates, so
 * saveBitmap can replay the same list onto a full-size bitmap. saveBitmap needs an image set
 * first.
 */
package com.daldaren.imagepicker.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daldaren.imagepicker.photoeditor.core.IMGMode;

import java.util.ArrayList;
import java.util.List;

import app.module.imagepicker.editor.event.IMessageEventObserver;

/**
 * The editing canvas: the image fitted to the view, doodle and mosaic strokes drawn with the
 * finger, texts in the middle, and quarter turns. Strokes and texts are kept in image
 * coordinates so saveBitmap renders them at full size; undo removes the last one.
 */
public class IMGView extends View {

    /**
     * One finger stroke in image coordinates. Its colour and mosaic flag are fixed when the stroke
     * starts, so a later pen change does not affect it.
     */
    private static final class Stroke {
        final Path path = new Path();
        final int color;
        final boolean mosaic;

        Stroke(int color, boolean mosaic) {
            this.color = color;
            this.mosaic = mosaic;
        }
    }

    /**
     * Strokes and texts in drawing order: later items paint over earlier ones, and undo pops the
     * last one.
     */
    private final List<Object> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * The inverse of matrix, refreshed on each onDraw; until the first draw it is the identity.
     */
    private final Matrix inverse = new Matrix();
    private Bitmap image;
    private BitmapShader mosaicShader;
    private IMGMode mode = IMGMode.NONE;
    private int penColor = 0xFFFF0000;
    private int rotation;
    private Stroke current;

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        // Mosaic strokes paint with a coarse copy of the image.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 24), Math.max(1, bitmap.getHeight() / 24), false);
        Bitmap coarse = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        mosaicShader = new BitmapShader(coarse, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode mode) {
        this.mode = mode;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void addText(IMessageEventObserver text) {
        items.add(text);
        invalidate();
    }

    public void undo() {
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
            invalidate();
        }
    }

    public void rotate() {
        rotation = (rotation + 90) % 360;
        invalidate();
    }

    public void resetRotation() {
        rotation = 0;
        invalidate();
    }

    /** The image with everything drawn on it and the turns applied. */
    public Bitmap saveBitmap() {
        RectF bounds = rotatedBounds();
        // After an odd number of quarter turns, the output's width and height are swapped.
        Bitmap out = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix();
        m.setRotate(rotation, image.getWidth() / 2f, image.getHeight() / 2f);
        m.postTranslate(-bounds.left, -bounds.top);
        canvas.concat(m);
        drawContent(canvas);
        return out;
    }

    private RectF rotatedBounds() {
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        Matrix m = new Matrix();
        // Rotating about the centre moves the rect off the origin: a 400x300 image at 90 degrees
        // maps to left 50, top -50, right 350, bottom 350. Callers therefore translate by -left
        // and -top.
        m.setRotate(rotation, image.getWidth() / 2f, image.getHeight() / 2f);
        m.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF bounds = rotatedBounds();
        // Fits the image inside the view and keeps its ratio: a 400x300 image in a 1080x1920 view
        // scales by min(2.7, 6.4) = 2.7 and is centred with (1920 - 810) / 2 = 555 pixels above
        // and below.
        float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        matrix.setRotate(rotation, image.getWidth() / 2f, image.getHeight() / 2f);
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bounds.width() * scale) / 2f, (getHeight() - bounds.height() * scale) / 2f);
        matrix.invert(inverse);
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        // Sizes follow the image, not the view: a 2400-pixel long side gives 40 for a pen stroke
        // and 160 for mosaic strokes and text, so the saved output matches the screen.
        float width = Math.max(image.getWidth(), image.getHeight()) / 60f;
        for (Object item : items) {
            // The paint is shared, so the shader is cleared for each item before a mosaic stroke
            // may set it again.
            paint.setShader(null);
            if (item instanceof Stroke) {
                Stroke stroke = (Stroke) item;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(stroke.mosaic ? width * 4 : width);
                paint.setColor(stroke.color);
                if (stroke.mosaic) {
                    paint.setShader(mosaicShader);
                }
                canvas.drawPath(stroke.path, paint);
            } else {
                IMessageEventObserver text = (IMessageEventObserver) item;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(text.color);
                paint.setTextSize(width * 4);
                paint.setTextAlign(Paint.Align.CENTER);
                // Each text is drawn with its baseline at the image centre, so several texts
                // overlap.
                canvas.drawText(text.text, image.getWidth() / 2f, image.getHeight() / 2f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || (mode != IMGMode.DOODLE && mode != IMGMode.MOSAIC)) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke joins the list on touch down, so it shows while it is being drawn and
                // undo removes it as a whole.
                current = new Stroke(penColor, mode == IMGMode.MOSAIC);
                current.path.moveTo(point[0], point[1]);
                items.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(point[0], point[1]);
                }
                break;
            // Up, cancel and any other action end the stroke; later moves are ignored until the
            // next down.
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}
