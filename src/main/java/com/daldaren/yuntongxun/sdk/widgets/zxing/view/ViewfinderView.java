/*
 * Draws the scan overlay: a square frame centred in the view and a dot for each candidate point
 * reported during decoding. addPossibleResultPoint fills the point list and drawViewfinder empties
 * it. Both share the list with onDraw under the list's lock and ask for a redraw with
 * postInvalidate, which may be called from any thread.
 */
package com.daldaren.yuntongxun.sdk.widgets.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of the scan screen: a frame in the middle and the points the decoder found possible.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame's side is two thirds of the shorter edge. For example, a 900 by 1200 view
        // gives a side of 600, placed at left 150 and top 300.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Points are drawn at their raw coordinates, with a 6 px radius, in the same green
                // as the frame.
                canvas.drawCircle(point.getX(), point.getY(), 6f, paint);
            }
        }
    }

    /** Clears the points of the last frame and redraws. */
    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        postInvalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }
}
