/*
 * Draws an icon that grows into view as a pull gesture moves down. The icon is scaled once to 60
 * dp. On each frame it is cut to a circle whose radius follows the pull offset: the circle is
 * drawn into a reused off-screen bitmap, the icon is composited with SRC_IN, and the result is
 * drawn centered horizontally at that offset. As an OffsetListener it is shown and starts a redraw
 * loop on onPullStarted2, takes new offsets in onPulling, and stops and hides on either end
 * callback. Both bitmaps are recycled on detach and rebuilt lazily in draw.
 */
package com.daldaren.basicres.widgets.sightvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.daldaren.basicres.R;

import app.util.AppLog;
import app.video.player.SightVideoConfig;

public class SightVideoEyeIconView extends View implements SightVideoContainerView.OffsetListener {

    private static final String logTag = "SightVideoEyeIconView";

    private static int iconSizeDp = 60;
    private int iconSizePx;
    private Bitmap iconBitmap;
    private Paint paint = new Paint();
    /**
     * Only used to draw the red debug line.
     */
    private int thresholdY;
    private int yOffset;
    private Canvas maskCanvas = new Canvas();
    private Bitmap maskedBitmap;
    /**
     * While true, every draw requests another draw, which is how onPulling's offsets reach the
     * screen without it invalidating itself.
     */
    private boolean active = false;

    /**
     * Called directly, not posted, so it runs on whichever thread delivers the end callback.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            active = false;
            invalidate();
            setVisibility(View.INVISIBLE);
        }
    };

    public SightVideoEyeIconView(Context context) {
        super(context);
        float scale = context.getResources().getDisplayMetrics().density;
        // At density 3.0, 60 dp gives 180 px.
        iconSizePx = (int) (iconSizeDp * scale);
        iconBitmap = loadIconBitmap(context);
    }

    private Bitmap loadIconBitmap(Context context) {
        Bitmap rawImg = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_sight_capture_mask);
        if (rawImg == null) {
            return null;
        }
        Bitmap scaledImg = Bitmap.createScaledBitmap(rawImg, iconSizePx, iconSizePx, false);
        rawImg.recycle();
        return scaledImg;
    }

    @Override
    public void onPullEndedBottom() {
        hideRunnable.run();
    }

    /**
     * super.draw is never called, so only the masked icon and the debug shapes are drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        // After a detach the bitmaps have been recycled and set to null, so they are rebuilt here
        // on the next draw.
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            iconBitmap = loadIconBitmap(getContext());
        }
        if (iconBitmap == null) {
            return;
        }
        if (maskedBitmap == null || maskedBitmap.isRecycled()) {
            // The mask bitmap is reused across frames and cleared before each frame, so earlier
            // circles do not stay in it.
            maskedBitmap = Bitmap.createBitmap(iconSizePx, iconSizePx, Bitmap.Config.ARGB_4444);
        }
        maskedBitmap.eraseColor(Color.TRANSPARENT);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        maskCanvas.setBitmap(maskedBitmap);

        int center = iconSizePx / 2;
        // With a 180 px icon the center is 90. A yOffset of 40 gives radius 40, and 120 is clamped
        // to 90.
        int radius = Math.max(0, Math.min(yOffset, center));
        maskCanvas.drawCircle(center, center, radius, paint);
        float alphaRatio = radius * 1.0f / center;
        // There are only two alpha levels. A radius of 40 gives 40/90 = 0.44, which becomes 0.5
        // and alpha 127. A full radius of 90 gives alpha 255.
        alphaRatio = alphaRatio < 1 ? 0.5f : 1;
        // SRC_IN keeps icon pixels only where the circle was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAlpha((int) (alphaRatio * 255));
        maskCanvas.drawBitmap(iconBitmap, 0, 0, paint);
        // Resets the xfermode and alpha so the final draw and the debug shapes use a plain paint.
        paint.setXfermode(null);
        paint.setAlpha(255);

        try {
            // Detaches the bitmap from the shared canvas, and any exception from this is ignored.
            maskCanvas.setBitmap(null);
        } catch (Exception ex) {
        }

        float x = (width - iconSizePx) / 2f;
        float y = yOffset;
        float right = x + iconSizePx;
        float bottom = y + iconSizePx;
        canvas.drawARGB(0, 0, 0, 0);
        // Drawn at y = yOffset, so the icon slides down as it grows.
        canvas.drawBitmap(maskedBitmap, x, y, paint);

        if (SightVideoConfig.ENABLE_DEBUG) {
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            canvas.drawRect(x, y, right, bottom, paint);
            canvas.drawCircle(x + iconSizePx / 2, y + iconSizePx / 2, radius, paint);

            paint.setColor(Color.RED);
            canvas.drawLine(0, thresholdY, width, thresholdY, paint);
        }
        if (active) {
            invalidate();
        }
    }

    @Override
    public void onPullEndedTop() {
        hideRunnable.run();
    }

    @Override
    public void onPullStarted2(int offset) {
        if (SightVideoConfig.ENABLE_DEBUG) {
            AppLog.d2(logTag, "threshold= " + offset);
        }
        setVisibility(View.VISIBLE);
        this.thresholdY = offset;
        this.yOffset = 0;
        active = true;
        invalidate();

    }

    @Override
    public void onPulling(int offset) {
        // With a 180 px icon, offsets up to 90 keep yOffset at 0, and an offset of 500 gives 100.
        // The result is capped at a quarter of the height minus 90, and a short view can make that
        // cap negative, which draw clamps to radius 0.
        if (offset > iconSizePx / 2) {
            yOffset = (int) (offset * 0.2f);
            int maxOffset = getHeight() / 4 - iconSizePx / 2;
            yOffset = Math.min(yOffset, maxOffset);
        } else {
            yOffset = 0;
        }
        if (SightVideoConfig.ENABLE_DEBUG) {
            AppLog.d2(logTag, "offset= " + yOffset);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (maskedBitmap != null && !maskedBitmap.isRecycled()) {
            maskedBitmap.recycle();
            maskedBitmap = null;
        }
    }

}
