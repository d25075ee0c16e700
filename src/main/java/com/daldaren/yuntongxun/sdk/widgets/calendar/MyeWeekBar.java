package com.daldaren.yuntongxun.sdk.widgets.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.haibin.calendarview.WeekBar;
import com.daldaren.yuntongxun.sdk.R;

import app.util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"Lcom/daldaren/yuntongxun/sdk/widgets/calendar/MyeWeekBar;", "Lcom/haibin/calendarview/WeekBar;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "voipSdk_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
