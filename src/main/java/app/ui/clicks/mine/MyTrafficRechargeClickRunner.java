/*
 * AspectJ around closure that replays a recharge click through
 * RechargeClickListener.openRechargePage_aroundBody1 with the listener, view and join point stored
 * at construction.
 */
package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.RechargeClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyTrafficRechargeClickRunner extends AroundClosure {
    public MyTrafficRechargeClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only the constructor's array is read. The run argument goes unused.
        RechargeClickListener.openRechargePage_aroundBody1((RechargeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
