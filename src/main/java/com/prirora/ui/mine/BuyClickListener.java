/*
 * Handles taps on the buy entry of MyTrafficActivity by sending each click through the
 * TraceDispatcher click aspect instead of acting directly. The static join point that describes
 * the click is built once, when the class loads, and every instance shares it.
 * openBuyPage_aroundBody1 does the real work: it opens the activity's current buy url as a web
 * page, reading the url through MyTrafficActivity's static accessors.
 */
package com.prirora.ui.mine;

import android.text.TextUtils;
import android.view.View;

import app.aspect.TraceDispatcher;
import app.router.EduWebUtils;
import app.util.AppLog;
import app.ui.clicks.mine.MyTrafficBuyClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BuyClickListener implements View.OnClickListener {
    /**
     * Set once by ajc$preClinit in the static initializer, so it is ready before any onClick runs.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    public final MyTrafficActivity activity;

    public BuyClickListener(final MyTrafficActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyTrafficActivity.java", BuyClickListener.class);
        joinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.prirora.ui.mine.MyTrafficActivity$7", "android.view.View", "v", "", "void"), 282);
    }

    static {
        ajc$preClinit();
    }

    public static final void openBuyPage_aroundBody1(BuyClickListener buyClickListener, View view, JoinPoint joinPoint2) {
        AppLog.i2("MyTrafficActivity", "strUrl: " + MyTrafficActivity.getUrl(buyClickListener.activity));
        // The url stays "" until loadBuyUrl stores a plan url, so a tap before then does nothing.
        if (!TextUtils.isEmpty(MyTrafficActivity.getUrl(buyClickListener.activity))) {
            EduWebUtils.startWithPost(MyTrafficActivity.getActivityContext(buyClickListener.activity), MyTrafficActivity.getUrl(buyClickListener.activity));
        }
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the click aspect
        try {
            JoinPoint joinPoint2 = Factory.makeJP(joinPoint, this, this, view);
            TraceDispatcher aspect = TraceDispatcher.aspectOf();
            // The arguments are in the same order as openBuyPage_aroundBody1's parameters: the
            // listener, the clicked view, then the join point.
            Object[] args = {this, view, joinPoint2};
            aspect.aroundOnClick(new MyTrafficBuyClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Because of type erasure the cast does nothing at runtime, so checked and unchecked
     * throwables both leave onClick unwrapped; the return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
