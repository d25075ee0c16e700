/*
 * Makes rounded-corner images for Glide. Glide's CenterCrop first scales and crops the source to
 * the requested size. roundBitmap then paints that result into an ARGB_8888 bitmap of the same
 * size through a clamped BitmapShader, filling only a rounded rectangle with cornerRadius. The
 * pixels outside the rounded corners are never drawn.
 */
package com.daldaren.component.commonlib.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.util.DeviceUtils;

public class GlideRoundTransform extends CenterCrop {

    /**
     * Per instance, so a constructor that takes a dp value changes the radius only for that instance.
     */
    private float cornerRadius = 8f;

    /**
     * Keeps the default radius of 8, which is used as-is in pixels and not converted from dp.
     */
    public GlideRoundTransform(Context context) {

    }

    /**
     * Converts DP to pixels for this screen, so 8 dp on a density-2 device gives a radius of 16.
     */
    public GlideRoundTransform(Context context, int DP) {
        cornerRadius = DeviceUtils.dpToPx(context, DP);
    }

    @Override
    public Bitmap transform(final BitmapPool pool, final Bitmap toTransform, final int outWidth, final int outHeight) {
        // The image is cropped before rounding, so the rounded rectangle matches the final output
        // size.
        return roundBitmap(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundBitmap(final BitmapPool pool, final Bitmap feed) {
        if (feed == null ) {
            return null;
        }
        // Reuses a pooled bitmap of the same size and config when one is available; otherwise a
        // new one is created.
        Bitmap bitmap = pool.get(feed.getWidth(), feed.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(feed.getWidth(), feed.getHeight(), Bitmap.Config.ARGB_8888);
        }
        final Canvas canvas2 = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(feed, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle covers the whole bitmap, so only the four corners are left out.
        final RectF rect = new RectF(0.0F, 0.0F, feed.getWidth(), feed.getHeight());
        canvas2.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return bitmap;
    }
}
