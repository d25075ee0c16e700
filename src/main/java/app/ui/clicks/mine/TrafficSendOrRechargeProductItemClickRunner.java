package app.ui.clicks.mine;

import android.view.View;
import android.widget.AdapterView;

import com.prirora.ui.mine.TrafficSendOrRechargeActivity$ProductItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TrafficSendOrRechargeProductItemClickRunner extends AroundClosure {
    public TrafficSendOrRechargeProductItemClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Slots 3 and 4 hold the boxed position and id, unboxed with Conversions; slot 5 is the
        // join point. The order must match how the state array was built.
        ((TrafficSendOrRechargeActivity$ProductItemClickListener) objArr2[0]).onItemClick((AdapterView) objArr2[1], (View) objArr2[2], Conversions.intValue(objArr2[3]), Conversions.longValue(objArr2[4]));
        return null;
    }
}
