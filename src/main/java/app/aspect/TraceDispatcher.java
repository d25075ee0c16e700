/*
 * Throttles click handlers. Each intercepted call looks for a View among its arguments and runs
 * the handler only if that view was not let through within the last second; otherwise it returns
 * null without proceeding. All four advice entry points share aroundClick. The state is a per-view
 * timestamp map plus one timestamp for calls with no View argument.
 */
package app.aspect;

import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

import app.util.AppLog;

import java.util.WeakHashMap;

/**
 * Around-advice for click handlers: lets a click through unless the same view was clicked less
 * than a second ago, so a double tap does not run the handler twice.
 */
public class TraceDispatcher {

    private static final String TAG = "TraceDispatcher";
    private static final long MIN_CLICK_INTERVAL_MS = 1000L;

    private static final TraceDispatcher INSTANCE = new TraceDispatcher();

    private final WeakHashMap<View, Long> lastClicks = new WeakHashMap<>();
    private long lastClickWithoutView;

    /**
     * AspectJ woven code obtains the single aspect instance through aspectOf.
     */
    public static TraceDispatcher aspectOf() {
        return INSTANCE;
    }

    public static TraceDispatcher getInstance() {
        return INSTANCE;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        if (isRepeated(findView(joinPoint.getArgs()))) {
            AppLog.d2(TAG, "repeated click ignored: " + joinPoint.getSignature());
            return null;
        }
        return joinPoint.proceed();
    }

    public Object aroundOnClick(ProceedingJoinPoint joinPoint) throws Throwable {
        return aroundClick(joinPoint);
    }

    public Object aclickoff(ProceedingJoinPoint joinPoint) throws Throwable {
        return aroundClick(joinPoint);
    }

    public Object dispatch(ProceedingJoinPoint joinPoint) throws Throwable {
        return aroundClick(joinPoint);
    }

    private static View findView(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof View) {
                    return (View) arg;
                }
            }
        }
        return null;
    }

    private synchronized boolean isRepeated(View view) {
        long now = System.currentTimeMillis();
        // Calls without a View argument share one timestamp. It starts at 0, so the first such
        // call passes.
        Long last = view != null ? lastClicks.get(view) : Long.valueOf(lastClickWithoutView);
        // A blocked click does not move the stamp. Clicks at 1000, 1500 and 2100 ms give 500
        // (blocked), then 1100 (passes). A clock set back makes the difference negative and lets
        // the click through.
        if (last != null && now - last >= 0 && now - last < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        if (view != null) {
            lastClicks.put(view, now);
        } else {
            lastClickWithoutView = now;
        }
        return false;
    }
}
