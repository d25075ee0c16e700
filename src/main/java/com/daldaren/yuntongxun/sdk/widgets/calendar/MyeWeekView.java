/*
 * Draws one cell of the single-row week strip for the haibin calendar view, matching the month
 * cells: a day number above lunar text, weekends in gray, and a filled circle behind the selected
 * day. With only one row, vertical positions are measured from the top of the view rather than
 * from a row offset. onPreviewHook sets the circle radius from the cell size before drawing, and
 * scheme marks draw nothing. viewCache holds child views looked up by id.
 */
package com.daldaren.yuntongxun.sdk.widgets.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MyeWeekView extends WeekView {
    private int schemeRadius;

    /**
     * View的缓存
     */
    @NotNull
    public Map<Integer, View> viewCache;

    public MyeWeekView(@Nullable Context context) {
        super(context);

        viewCache = new LinkedHashMap<>();

    }

    @Override
    public void onDrawText(@NotNull Canvas canvas, @NotNull Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(calendar, "calendar");
        int cx = x + super.mItemWidth / 2;
        // The negative offset lifts the day number above the baseline. A 120px cell gives top =
        // -20 and places the lunar line at baseline + 12.
        int top = -MyeWeekView.super.mItemHeight / 6;
        // Colours are reset for every cell because the paints are shared across cells.
        if (calendar.isWeekend()) {
            mCurMonthTextPaint.setColor(Color.GRAY);
            mCurMonthLunarTextPaint.setColor(Color.GRAY);
        } else {
            mCurMonthTextPaint.setColor(0xFF333333);
            mCurMonthLunarTextPaint.setColor(0xFF333333);
        }
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, super.mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), (float) cx,
                    super.mTextBaseLine + MyeWeekView.super.mItemHeight / 10, MyeWeekView.this.mSelectedLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), (float) cx, super.mTextBaseLine + top, mCurMonthTextPaint);
            canvas.drawText(calendar.getLunar(), (float) cx,
                    super.mTextBaseLine + MyeWeekView.super.mItemHeight / 10,
                    mCurMonthLunarTextPaint);
        }
    }

    @Override
    public void onPreviewHook() {
        super.onPreviewHook();
        // Integer math: a 90x90 cell gives 90 / 11 = 8, times 5, for a 40px radius.
        schemeRadius = Math.min(super.mItemWidth, super.mItemHeight) / 11 * 5;

    }

    @Override
    public void onDrawScheme(@NotNull Canvas canvas, @NotNull Calendar calendar, int x) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(calendar, "calendar");
    }

    @Override
    public boolean onDrawSelected(@NotNull Canvas canvas, @NotNull Calendar calendar, int x, boolean hasScheme) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(calendar, "calendar");
        int cx = x + super.mItemWidth / 2;
        // This is the vertical centre of the only row, so the circle is centred on the cell.
        int cy = super.mItemHeight / 2;
        canvas.drawCircle(cx, cy, schemeRadius, mSelectedPaint);
        return true;
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Nullable
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            // Lookup misses stay uncached and are retried on the next call.
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            } else view = null;
        }
        return view;
    }

}
