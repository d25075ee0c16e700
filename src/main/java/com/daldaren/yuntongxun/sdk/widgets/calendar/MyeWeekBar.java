/*
 * A week header bar whose content is inflated from mye_week_bar directly into this view, on a
 * white background with 10dp of padding at left and right. findCachedView looks a child up by id
 * once and keeps it in viewCache until clearViewCache empties it.
 */
package com.daldaren.yuntongxun.sdk.widgets.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.haibin.calendarview.WeekBar;
import com.daldaren.yuntongxun.sdk.R;

import app.util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MyeWeekBar extends WeekBar {
    /**
     * View的缓存
     */
    @NotNull
    public Map<Integer, View> viewCache;


    public MyeWeekBar(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        viewCache = new LinkedHashMap<>();
        LayoutInflater.from(context).inflate(R.layout.mye_week_bar, this, true);
        setBackgroundColor(0xFFFFFFFF);
        setPadding(DeviceUtils.dpToPx(context, 10), 0, DeviceUtils.dpToPx(context, 10), 0);
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Nullable
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        // A null result is not cached, so missing ids are looked up again each time.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            } else view = null;
        }
        return view;
    }

}
