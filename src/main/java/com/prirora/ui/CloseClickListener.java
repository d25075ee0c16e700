/*
 * Click handler for the ad's skip label that finishes the AdActivity it was given. onClick does
 * not finish the activity itself. It packs itself, the view and a JoinPoint into an array for
 * AdActivityCloseClickRunner and passes that to TraceDispatcher.aroundClick. closeActivity holds
 * the body that does the finishing.
 */
package com.prirora.ui;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.ui.clicks.AdActivityCloseClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CloseClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    public final AdActivity activity;

    static {
        initJoinPoints();
    }

    public CloseClickListener(AdActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs once from the static block, so onClickStaticPart is set before any onClick builds a
     * JoinPoint from it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AdActivity.java", CloseClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.prirora.ui.AdActivity$1", "android.view.View", "v", "", "void"), 90);
    }

    @Override
    public void onClick(View v) {
        // The click is routed through the tracing aspect, which runs closeActivity
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            Object[] args = {this, v, joinPoint};
            dispatcher.aroundClick(new AdActivityCloseClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final void closeActivity(CloseClickListener _this, View v, JoinPoint joinPoint) {
        _this.activity.finish();
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping it. The generic cast is
     * erased, and the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
