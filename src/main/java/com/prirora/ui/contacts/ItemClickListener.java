/*
 * Passes a click in the tab chooser through the trace aspect before the page switches. onItemClick
 * builds a join point from the static part and packs the listener, the click arguments and that
 * join point into the runner's state. It then hands the runner to aroundClick. handleItemClick is
 * the end point and passes the position to selectTab, so a row position becomes a page index.
 */
package com.prirora.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import app.aspect.TraceDispatcher;
import app.ui.clicks.contacts.ContactManagerItemClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Item click in the contacts tab chooser. The click goes through the trace aspect, which then
 * switches the page through the fragment.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ContactManagerFragment fragment;
    private static JoinPoint.StaticPart JOIN_POINT;

    static {
        // The static part is built once when the class loads and is shared by every click.
        Factory factory = new Factory("ContactManagerFragment.java", ItemClickListener.class);
        JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.prirora.ui.contacts.ContactManagerFragment$2", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 1);
    }

    public ItemClickListener(ContactManagerFragment fragment) {
        this.fragment = fragment;
    }

    /** Called by the runner once the aspect lets the click through. */
    public static final void handleItemClick(ItemClickListener listener, AdapterView parent, View view, int position, long id, JoinPoint point) {
        ContactManagerFragment.selectTab(listener.fragment, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The primitive position and id are boxed through Conversions, both for the join point
            // arguments and for the state array.
            JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            Object[] state = {this, parent, view, Conversions.intObject(position), Conversions.longObject(id), joinPoint};
            TraceDispatcher.aspectOf().aroundClick(new ContactManagerItemClickRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow throws any checked Throwable unchanged and unwrapped, even though
            // onItemClick cannot declare it. The generic cast is erased, so it never causes a
            // ClassCastException.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
