/*
 * ViewPager subclass that runs the superclass drawing and touch callbacks inside try blocks. Any
 * caught exception goes to AppLog with its stack trace, under an empty tag and message. When a
 * touch callback throws, it returns false instead of the superclass result.
 */
package com.daldaren.basicres.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util.AppLog;

// Exceptions thrown by ViewPager while drawing or handling touches are logged and ignored
public class EmojiViewPager extends ViewPager {

    private static boolean crashed = false;

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiViewPager(Context context) {
        super(context);
    }

    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception ex) {
            AppLog.errorWithTrace("", "", ex);
        }
    }

    /**
     * Returning false after a failure means the pager does not take over the gesture, so the event
     * still goes on to the child views.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            AppLog.errorWithTrace("", "", ex);
        } catch (ArrayIndexOutOfBoundsException ex) {
            AppLog.errorWithTrace("", "", ex);
        } catch (Exception ex) {
            AppLog.errorWithTrace("", "", ex);
        }
        return false;
    }

    /**
     * A false result tells the framework the event was not consumed; on ACTION_DOWN that stops the
     * rest of the gesture from reaching this view.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            AppLog.errorWithTrace("", "", ex);
        } catch (ArrayIndexOutOfBoundsException ex) {
            AppLog.errorWithTrace("", "", ex);
        } catch (Exception ex) {
            AppLog.errorWithTrace("", "", ex);
        }
        return false;
    }
}
