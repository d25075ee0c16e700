package com.daldaren.component.commonlib.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util.AppLog;

/**
 * ViewPager for zoomable photos: a pinch that ends while paging makes ViewPager throw
 * "pointerIndex out of range"; that touch is dropped instead.
 */
public class HackyViewPager extends ViewPager {
    private static final String TAG = "HackyViewPager";

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLog.e2(TAG, "onInterceptTouchEvent " + e);
            return false;
        }
    }
}
