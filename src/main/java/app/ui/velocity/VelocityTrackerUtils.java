/*
 * Tracks touch movement and returns horizontal fling speed through one static VelocityTracker
 * shared by all callers. addMovement obtains the tracker on first use. getHorizontalSpeed and
 * release then need it to exist, and release returns it to the pool so the next gesture starts
 * fresh.
 */
package app.ui.velocity;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * 滑动速度工具类
 */
public class VelocityTrackerUtils {
    public static VelocityTracker velocityTracker;

    /**
     * Speed thresholds in pixels per second, to compare with getHorizontalSpeed. No method in this
     * class uses them.
     */
    public static final int highThreshold = 200;
    public static final int lowThreshold = 150;

    public static void addMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public static int getHorizontalSpeed() {
        // The units argument of 1000 gives velocity in pixels per second. The abs call below drops
        // the direction, so left and right flings give the same speed.
        velocityTracker.computeCurrentVelocity(1000);
        int xVelocity = (int) velocityTracker.getXVelocity();
        return Math.abs(xVelocity);
    }

    public static void release() {
        // Calling this before addMovement, or twice in a row, throws NullPointerException because
        // the field is then null.
        velocityTracker.recycle();
        velocityTracker = null;
    }
}
