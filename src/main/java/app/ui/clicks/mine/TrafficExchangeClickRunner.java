/*
 * AspectJ around closure that completes an exchange click by passing its stored listener, view and
 * join point to TrafficExchangeClickListener.showExchangeSuccess.
 */
package app.ui.clicks.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TrafficExchangeClickRunner extends AroundClosure {
    public TrafficExchangeClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // This slot order matches the array built in TrafficExchangeClickListener.onClick.
        TrafficExchangeClickListener.showExchangeSuccess((TrafficExchangeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
