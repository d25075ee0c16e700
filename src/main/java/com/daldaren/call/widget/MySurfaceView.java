/*
 * A SurfaceView whose measured size can be pinned. Each dimension given above zero through
 * setFixedSize replaces the size from the parent's measure spec, and a dimension of zero or less
 * falls back to that size.
 */
package com.daldaren.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class MySurfaceView extends SurfaceView {

    public MySurfaceView(Context context) {
        super(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int fixedWidth;
    public int fixedHeight;
    /**
     * Only stores the values, which take effect at the next measure pass.
     */
    public void setFixedSize(int w, int h) {
        fixedWidth = w;
        fixedHeight = h;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's mode is ignored and only its size is used: a fixed size of 640 by 0 under a
        // 1080 by 1920 spec measures 640 by 1920.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(fixedWidth > 0 ? fixedWidth : width, fixedHeight > 0 ? fixedHeight : height);
    }
}
