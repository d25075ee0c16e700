/*
 * Handles taps on the send entry of MyTrafficActivity, sending each click through the
 * TraceDispatcher click aspect. The static join point is built when the class loads and shared by
 * all instances. openSendPage_aroundBody1 starts TrafficSendOrRechargeActivity in mode 1 and
 * passes the current traffic balance.
 */
package com.prirora.ui.mine;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.ui.clicks.mine.MyTrafficSendClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SendClickListener implements View.OnClickListener {
    /**
     * Set once in the static initializer, before any instance handles a click.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    public final MyTrafficActivity activity;

    public SendClickListener(final MyTrafficActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyTrafficActivity.java", SendClickListener.class);
        joinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.prirora.ui.mine.MyTrafficActivity$5", "android.view.View", "v", "", "void"), 267);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Passes the balance from the last info request, or 0 before any request has succeeded. Mode 1
     * here differs from mode 2 in RechargeClickListener.
     */
    public static final void openSendPage_aroundBody1(SendClickListener sendClickListener, View view, JoinPoint joinPoint2) {
        MyTrafficActivity activity = sendClickListener.activity;
        TrafficSendOrRechargeActivity.start(activity, 1, MyTrafficActivity.getTrafficSize(activity));
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the click aspect
        try {
            JoinPoint joinPoint2 = Factory.makeJP(joinPoint, this, this, view);
            TraceDispatcher aspect = TraceDispatcher.aspectOf();
            // Packed in the same order as openSendPage_aroundBody1's parameters.
            Object[] args = {this, view, joinPoint2};
            aspect.aroundOnClick(new MyTrafficSendClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Because of erasure, the throwable passes through unchanged, with no wrapping exception.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
