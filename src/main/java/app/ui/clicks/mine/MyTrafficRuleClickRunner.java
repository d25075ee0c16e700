/*
 * AspectJ around closure that replays a rule click through
 * RuleClickListener.openRulePage_aroundBody1 with the stored listener, view and join point.
 */
package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.RuleClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyTrafficRuleClickRunner extends AroundClosure {
    public MyTrafficRuleClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Casts fail if the state order (listener, view, join point) changes.
        RuleClickListener.openRulePage_aroundBody1((RuleClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
