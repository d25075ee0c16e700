package app.ui.clicks.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TrafficExchangeClickRunner extends AroundClosure {
    public TrafficExchangeClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Slot order matches the array built in TrafficExchangeClickListener.onClick: listener,
        // view, join point.
        TrafficExchangeClickListener.showExchangeSuccess((TrafficExchangeClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
