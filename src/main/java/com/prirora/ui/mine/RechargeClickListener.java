/*
 * Handles taps on the recharge entry of MyTrafficActivity, sending each click through the
 * TraceDispatcher click aspect. The shared static join point is built when the class loads.
 * openRechargePage_aroundBody1 starts TrafficSendOrRechargeActivity with mode 2 and the activity's
 * current traffic balance.
 */
package com.prirora.ui.mine;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.ui.clicks.mine.MyTrafficRechargeClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RechargeClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and filled by ajc$preClinit before any click can happen.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    public final MyTrafficActivity activity;

    public RechargeClickListener(final MyTrafficActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyTrafficActivity.java", RechargeClickListener.class);
        joinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.prirora.ui.mine.MyTrafficActivity$6", "android.view.View", "v", "", "void"), 273);
    }

    static {
        ajc$preClinit();
    }

    /**
     * The balance is whatever the last info request stored, or 0 if none has succeeded yet. Mode 2
     * here differs from mode 1 in SendClickListener.
     */
    public static final void openRechargePage_aroundBody1(RechargeClickListener rechargeClickListener, View view, JoinPoint joinPoint2) {
        MyTrafficActivity activity = rechargeClickListener.activity;
        TrafficSendOrRechargeActivity.start(activity, 2, MyTrafficActivity.getTrafficSize(activity));
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the click aspect
        try {
            JoinPoint joinPoint2 = Factory.makeJP(joinPoint, this, this, view);
            TraceDispatcher aspect = TraceDispatcher.aspectOf();
            // Packed in the same order as openRechargePage_aroundBody1's parameters.
            Object[] args = {this, view, joinPoint2};
            aspect.aroundOnClick(new MyTrafficRechargeClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Erasure makes the cast a no-op, so the original throwable leaves onClick without wrapping,
     * even if it is a checked one.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
