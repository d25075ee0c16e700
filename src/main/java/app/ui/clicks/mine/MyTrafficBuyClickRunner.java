package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.BuyClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyTrafficBuyClickRunner extends AroundClosure {
    public MyTrafficBuyClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // The state array is read by position: 0 is the listener, 1 the clicked view, 2 the join
        // point.
        BuyClickListener.openBuyPage_aroundBody1((BuyClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
