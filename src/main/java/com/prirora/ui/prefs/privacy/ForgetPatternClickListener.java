/*
 * Wraps each tap on the lock pattern fragment's footer in an AspectJ join point and passes it to
 * TraceDispatcher.aroundClick inside a LockPatternFragmentClick closure. The join point's static
 * part is built once, when the class loads. handleClick takes the same listener, view and join
 * point and calls PrivacySettingsUtils.forgetPattern with the fragment's host activity.
 */
package com.prirora.ui.prefs.privacy;

import android.view.View;

import app.privacy.lock.LockPatternFragmentClick;
import app.privacy.lock.PrivacySettingsUtils;

import app.aspect.TraceDispatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ForgetPatternClickListener implements View.OnClickListener{

    /**
     * Shared by all instances and set by the static initializer, so it exists before any click.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    /**
     * Public so that handleClick can reach the host activity through its listener argument. Needs
     * the fragment to be attached, because getActivity returns null once it is detached.
     */
    public final LockPatternActivity.LockPatternFragment fragment;

    public ForgetPatternClickListener(LockPatternActivity.LockPatternFragment fragment) {
        this.fragment = fragment;
    }

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory makeJP = new Factory("LockPatternActivity.java", ForgetPatternClickListener.class);
        // The signature describes onClick of a class nested in LockPatternFragment, so that is
        // what the join point reports to the aspect.
        joinPoint = makeJP.makeSJP("method-execution", makeJP.makeMethodSig("1", "onClick", "com.prirora.ui.prefs.privacy.LockPatternActivity$LockPatternFragment$1", "android.view.View", "view", "", "void"), 200);
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            // The argument order is listener, view, join point, the same order as the parameters
            // of handleClick.
            Object[] args = {this, view, clickJoinPoint};
            dispatcher.aroundClick(new LockPatternFragmentClick(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static final void handleClick(ForgetPatternClickListener fragmentClickAspect, View v, JoinPoint joinPoint) {
        PrivacySettingsUtils.forgetPattern(fragmentClickAspect.fragment.getActivity());
    }

    // 原样抛出异常，无需声明受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
