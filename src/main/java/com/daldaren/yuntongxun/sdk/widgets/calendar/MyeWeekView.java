package com.daldaren.yuntongxun.sdk.widgets.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J \u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u0006H\u0014J(\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u00062\u0006\u0010\u0010\u001a\u00020\u000fH\u0014J0\u0010\u0011\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u00062\u0006\u0010\u0010\u001a\u00020\u000f2\u0006\u0010\u0012\u001a\u00020\u000fH\u0014J\b\u0010\u0013\u001a\u00020\bH\u0014R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014"}, d2 = {"Lcom/daldaren/yuntongxun/sdk/widgets/calendar/MyeWeekView;", "Lcom/haibin/calendarview/WeekView;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "mRadius", "", "onDrawScheme", "", "canvas", "Landroid/graphics/Canvas;", "calendar", "Lcom/haibin/calendarview/Calendar;", "x", "onDrawSelected", "", "hasScheme", "onDrawText", "isSelected", "onPreviewHook", "voipSdk_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
        int top = -MyeWeekView.super.mItemHeight / 6;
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
        int cy = super.mItemHeight / 2;
        canvas.drawCircle(cx, cy, schemeRadius, mSelectedPaint);
        return true;
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else view = null;
        }
        return view;
    }

}
