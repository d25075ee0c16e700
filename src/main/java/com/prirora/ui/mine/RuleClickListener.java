/*
 * Handles taps on the traffic rule text of MyTrafficActivity, sending each click through the
 * TraceDispatcher click aspect. The static join point is created once when the class loads and
 * shared by all instances. openRulePage_aroundBody1 opens the traffic rule page from ApiUrls with
 * startWithPost, using the activity's context.
 */
package com.prirora.ui.mine;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.router.EduWebUtils;
import app.util.ApiUrls;
import app.util.AppLog;
import app.ui.clicks.mine.MyTrafficRuleClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RuleClickListener implements View.OnClickListener {
    /**
     * Filled once by the static initializer, so onClick always finds it set.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    public final MyTrafficActivity activity;

    public RuleClickListener(final MyTrafficActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyTrafficActivity.java", RuleClickListener.class);
        joinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.prirora.ui.mine.MyTrafficActivity$4", "android.view.View", "v", "", "void"), 256);
    }

    static {
        ajc$preClinit();
    }

    /**
     * The page opened here comes from ApiUrls.getTrafficRuleUrl and does not depend on the plans
     * response, so unlike the buy click it runs without a check.
     */
    public static final void openRulePage_aroundBody1(RuleClickListener ruleClickListener, View view2, JoinPoint joinPoint2) {
        AppLog.i2("MyTrafficActivity", "strUrl: " + MyTrafficActivity.getUrl(ruleClickListener.activity));
        // Uses the context that MyTrafficActivity.initData sets, so this requires onCreate to have
        // run first.
        EduWebUtils.startWithPost(MyTrafficActivity.getActivityContext(ruleClickListener.activity), ApiUrls.getTrafficRuleUrl());
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the click aspect
        try {
            JoinPoint joinPoint2 = Factory.makeJP(joinPoint, this, this, view);
            TraceDispatcher aspect = TraceDispatcher.aspectOf();
            // The order matches openRulePage_aroundBody1's parameters: listener, view, join point.
            Object[] args = {this, view, joinPoint2};
            aspect.aroundOnClick(new MyTrafficRuleClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * The unchecked generic cast lets any throwable, checked ones included, propagate from onClick
     * as it is.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
