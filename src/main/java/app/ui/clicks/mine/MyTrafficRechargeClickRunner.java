package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.RechargeClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyTrafficRechargeClickRunner extends AroundClosure {
    public MyTrafficRechargeClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // The state array is read by position: 0 is the listener, 1 the clicked view, 2 the join
        // point here.
        RechargeClickListener.openRechargePage_aroundBody1((RechargeClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
