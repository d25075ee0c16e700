/*
 * Handles clicks on the pattern choose row by routing them through TraceDispatcher's around-click
 * handling with an AspectJ join point, while choosePattern holds the action of opening the pattern
 * screen. The static join point part is built once when the class loads. Each click builds a fresh
 * join point and packs the listener, view and join point into a PrivacyFragmentClick.
 */
package com.prirora.ui.prefs.privacy;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.privacy.lock.PrivacyFragmentClick;
import app.privacy.lock.PrivacySettingsUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PrivacyPatternClickListener implements View.OnClickListener {

    public final PrivacyMainActivity.PrivacyFragment fragment;

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("PrivacyMainActivity.java",
                PrivacyPatternClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.prirora.ui.prefs.privacy.PrivacyMainActivity$PrivacyFragment$2",
        "android.view.View", "arg0", "", "void"),
                213);
    }

    public PrivacyPatternClickListener(PrivacyMainActivity.PrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    view);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            PrivacyFragmentClick privacyFragmentClick = new PrivacyFragmentClick(new Object[]{this, view, joinPoint});
            dispatcher.aroundOnClick(privacyFragmentClick.linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static final void choosePattern(PrivacyPatternClickListener listener, View view, JoinPoint joinPoint) {
        // Passes false to startLockPatternActivity, whereas the checkbox path in PrivacyFragment
        // passes true.
        PrivacySettingsUtils.startLockPatternActivity(listener.fragment.getActivity(), false);
    }

    /**
     * Throws the caught throwable unchanged, checked or not; the RuntimeException return type only
     * lets onClick write the call as a throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
