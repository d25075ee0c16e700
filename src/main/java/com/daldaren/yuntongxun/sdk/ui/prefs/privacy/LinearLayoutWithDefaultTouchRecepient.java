/*
 * A LinearLayout that hands touches no child consumed to one chosen view. dispatchTouchEvent runs
 * the normal dispatch first; only when that returns false and setDefaultTouchRecepient has set a
 * view does it shift the event into that view's coordinates and dispatch it there.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.privacy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {
    private View defaultTouchRecepient;
    private final Rect offsetRect = new Rect();

    public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutWithDefaultTouchRecepient(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (defaultTouchRecepient == null) {
            return super.dispatchTouchEvent(ev);
        }

        if (super.dispatchTouchEvent(ev)) {
            return true;
        }

        // The reused rect is cleared first, so after the call it holds only the shift from this
        // layout's coordinates into the recipient's; the recipient must be a descendant of this
        // layout, or the call throws.
        offsetRect.set(0, 0, 0, 0);
        offsetRectIntoDescendantCoords(defaultTouchRecepient, offsetRect);

        // Offset the event to match the view coordinates.
        ev.setLocation(ev.getX() + offsetRect.left, ev.getY()
                + offsetRect.top);

        return defaultTouchRecepient.dispatchTouchEvent(ev);
    }

    public void setDefaultTouchRecepient(View defaultTouchRecepient) {
        this.defaultTouchRecepient = defaultTouchRecepient;
    }
}
