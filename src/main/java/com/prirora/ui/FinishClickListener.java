/*
 * Click handler for the last splash page's image that finishes the activity hosting the given
 * SplashFragment. onClick builds a JoinPoint from the static part made when the class loads. It
 * then passes the JoinPoint, this listener and the view through a SplashFragmentFinishClickRunner
 * to TraceDispatcher.aroundClick. finishHostActivity holds the actual work.
 */
package com.prirora.ui;

import android.app.Activity;
import android.view.View;

import app.aspect.TraceDispatcher;
import app.ui.clicks.SplashFragmentFinishClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FinishClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    public final SplashActivity.SplashFragment fragment;

    static {
        initJoinPoints();
    }

    public FinishClickListener(SplashActivity.SplashFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must complete before any onClick runs; the static initializer ensures this by calling it
     * when the class loads.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SplashActivity.java", FinishClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.prirora.ui.SplashActivity$SplashFragment$1", "android.view.View", "v", "",
                        "void"), 130);
    }

    @Override
    public void onClick(View v) {
        // The click is routed through the tracing aspect, which runs finishHostActivity
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            Object[] args = {this, v, joinPoint};
            dispatcher.aroundClick(new SplashFragmentFinishClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final void finishHostActivity(FinishClickListener _this, View v, JoinPoint joinPoint) {
        // getActivity returns null once the fragment is detached, so a late click does nothing
        // instead of throwing.
        Activity context = _this.fragment.getActivity();
        if (context != null) {
            context.finish();
        }
    }

    /**
     * Lets checked throwables from aroundClick leave onClick unchanged, even though onClick
     * declares none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
