package com.daldaren.basicres.widgets;

import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Clickable link text in the given color, without underline. Taps closer together than
 * MIN_CLICK_INTERVAL are ignored, so a link opens its page only once.
 */
public abstract class MyeClickSpan extends ClickableSpan {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private final int color;
    private long lastClickTime;

    public MyeClickSpan(int color) {
        this.color = color;
    }

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(@NonNull View widget) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onMultiClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
