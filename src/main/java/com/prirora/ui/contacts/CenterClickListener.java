package com.prirora.ui.contacts;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.ui.clicks.contacts.ContactManagerCenterClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click on the centre of the contacts tab toolbar. The click goes through the trace aspect, which
 * then opens the tab chooser through the fragment.
 */
public class CenterClickListener implements View.OnClickListener {
    public final ContactManagerFragment fragment;
    public final View toolBarView;
    private static JoinPoint.StaticPart JOIN_POINT;

    static {
        Factory factory = new Factory("ContactManagerFragment.java", CenterClickListener.class);
        JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.prirora.ui.contacts.ContactManagerFragment$1", "android.view.View", "v", "", "void"), 1);
    }

    public CenterClickListener(ContactManagerFragment fragment, View toolBarView) {
        this.fragment = fragment;
        this.toolBarView = toolBarView;
    }

    /** Called by the runner once the aspect lets the click through. */
    public static final void handleClick(CenterClickListener listener, View v, JoinPoint point) {
        ContactManagerFragment.onCenterClick(listener.fragment, listener.toolBarView);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, v);
            Object[] state = {this, v, joinPoint};
            TraceDispatcher.aspectOf().aroundClick(new ContactManagerCenterClickRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
