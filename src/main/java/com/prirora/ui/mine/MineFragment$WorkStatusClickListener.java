/*
 * Forwards a click on the work-status text to MineFragment, which opens ChangeWorkStatusActivity.
 * The click goes through the TraceDispatcher aspect's aroundClick advice. The static join point is
 * created once, when the class loads. Each click builds a JoinPoint and a three-element array for
 * a MineFragmentWorkStatusClickRunner, and onClickBridge ignores the view.
 */
package com.prirora.ui.mine;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.ui.clicks.mine.MineFragmentWorkStatusClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MineFragment$WorkStatusClickListener implements View.OnClickListener {
    public final MineFragment mineFragment;
    /**
     * Initialised once in the static block; reused for every click's JoinPoint.
     */
    private static JoinPoint.StaticPart JOIN_POINT;

    static {
        initJoinPoint();
    }

    public MineFragment$WorkStatusClickListener(final MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("MineFragment.java", MineFragment$WorkStatusClickListener.class);
        JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.prirora.ui.mine.MineFragment$5", "android.view.View", "v", "", "void"), 412);
    }

    /**
     * The view and joinPoint are unused; only the owning fragment is needed.
     */
    public static final void onClickBridge(final MineFragment$WorkStatusClickListener listener, final View v, final JoinPoint joinPoint) {
        MineFragment.onWorkStatusClickBridge(listener.mineFragment);
    }

    // The click is passed through the trace aspect, which then runs onClickBridge.
    @Override
    public void onClick(final View v) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, v);
            final TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            // The order (listener, view, join point) mirrors onClickBridge's parameters.
            final Object[] linkClosureAndJoinPoint = {this, v, joinPoint};
            dispatcher.aroundClick(new MineFragmentWorkStatusClickRunner(linkClosureAndJoinPoint).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable, checked or not, unwrapped; the return type only lets the caller
     * write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
