// Stand-in for CalendarView's BaseView (huanghaibin): the sizes and paints the month and week views draw with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseView extends View {
    protected final Paint mCurMonthTextPaint = new Paint();
    protected final Paint mCurMonthLunarTextPaint = new Paint();
    protected final Paint mSelectTextPaint = new Paint();
    protected final Paint mSelectedLunarTextPaint = new Paint();
    protected final Paint mSelectedPaint = new Paint();
    /** One day's cell, set from the view's size. */
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline of the day text inside a cell. */
    protected float mTextBaseLine;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setupText(mCurMonthTextPaint, 0xFF333333, 16 * density);
        setupText(mCurMonthLunarTextPaint, 0xFF999999, 10 * density);
        setupText(mSelectTextPaint, Color.WHITE, 16 * density);
        setupText(mSelectedLunarTextPaint, Color.WHITE, 10 * density);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF3F8CFF);
    }

    private static void setupText(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    /** rows: 6 for a month, 1 for a week. */
    void measureCells(int width, int height, int rows) {
        mItemWidth = width / 7;
        mItemHeight = rows > 0 ? height / rows : height;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
    }

    /** Called after the cell sizes change, before drawing. */
    protected void onPreviewHook() {
    }
}
