package framework.core.widget.base.drag.badge.touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Lets the user drag an unread badge; dropped far enough away it counts as dismissed.
 * Subclasses hear onRelease on every drop and onDismiss when the drop was out of range.
 */
public class DragBadgeTouchListener implements View.OnTouchListener {
    private final View badge;
    private final float range;
    private float downX;
    private float downY;

    public DragBadgeTouchListener(Context context, View badge) {
        this.badge = badge;
        // Out of range: farther than 80dp from where the drag started.
        this.range = 80 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                ViewParent parent = v.getParent();
                if (parent != null) {
                    // Keeps the tab bar from taking the drag as its own click.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                badge.setTranslationX(event.getRawX() - downX);
                badge.setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                boolean outOfRange = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(dx, dy) > range;
                badge.setTranslationX(0);
                badge.setTranslationY(0);
                onRelease(outOfRange);
                if (outOfRange) {
                    onDismiss(new PointF(event.getRawX(), event.getRawY()));
                }
                return true;
            default:
                return false;
        }
    }

    /** The badge was let go; outOfRange tells whether it was dropped far enough to dismiss. */
    public void onRelease(boolean outOfRange) {
    }

    /** The badge was dragged away and dropped at center (screen coordinates). */
    public void onDismiss(PointF center) {
    }
}
