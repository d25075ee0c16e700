/*
 * AspectJ around closure that, when run, replays a finish click through
 * FinishClickListener.finishHostActivity.
 */
package app.ui.clicks;

import android.view.View;

import com.prirora.ui.FinishClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplashFragmentFinishClickRunner extends AroundClosure {
    public SplashFragmentFinishClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        // Reads only the array captured at construction: slot 0 is the listener, slot 1 the view
        // and slot 2 the join point.
        Object[] state = this.state;
        FinishClickListener.finishHostActivity((FinishClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
