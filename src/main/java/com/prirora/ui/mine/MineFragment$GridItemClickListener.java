/*
 * Forwards an item click on the menu grid to MineFragment's menu handling, routed through the
 * TraceDispatcher aspect's aroundClick advice. The static join-point description is built once,
 * when the class loads. Each click wraps its arguments in a JoinPoint and an Object array and
 * hands them to a MineFragmentGridItemClickRunner. onItemClickBridge then passes only the
 * fragment, the adapter view and the position to MineFragment.onMenuItemClickBridge.
 */
package com.prirora.ui.mine;

import android.view.View;
import android.widget.AdapterView;

import app.aspect.TraceDispatcher;
import app.ui.clicks.mine.MineFragmentGridItemClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MineFragment$GridItemClickListener implements AdapterView.OnItemClickListener {
    public final MineFragment mineFragment;
    /**
     * Set once by the static initializer below, before any click can arrive; every onItemClick
     * reuses it when building the per-click JoinPoint.
     */
    private static JoinPoint.StaticPart JOIN_POINT;

    static {
        initJoinPoint();
    }

    public MineFragment$GridItemClickListener(final MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("MineFragment.java", MineFragment$GridItemClickListener.class);
        JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.prirora.ui.mine.MineFragment$4", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 406);
    }

    /**
     * view, id and joinPoint are accepted but not used here; only the grid view and the tapped
     * position reach the fragment.
     */
    public static final void onItemClickBridge(final MineFragment$GridItemClickListener listener, final AdapterView parent, final View view, final int position, final long id, final JoinPoint joinPoint) {
        MineFragment.onMenuItemClickBridge(listener.mineFragment, parent, position);
    }

    // The click is passed through the trace aspect, which then runs onItemClickBridge.
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            final TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            // The element order (listener, parent, view, boxed position, boxed id, join point)
            // matches onItemClickBridge's parameter order, so the two must change together.
            final Object[] linkClosureAndJoinPoint = {this, parent, view, Conversions.intObject(position), Conversions.longObject(id), joinPoint};
            dispatcher.aroundClick(new MineFragmentGridItemClickRunner(linkClosureAndJoinPoint).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Casting to the unchecked type variable lets any Throwable, checked ones included, leave
     * onItemClick unwrapped. The declared RuntimeException return is never produced; it only
     * allows the caller to write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
