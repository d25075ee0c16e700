/*
 * AspectJ around closure that replays a product item click by calling onItemClick on the stored
 * TrafficSendOrRechargeActivity$ProductItemClickListener.
 */
package app.ui.clicks.mine;

import android.view.View;
import android.widget.AdapterView;

import com.prirora.ui.mine.TrafficSendOrRechargeActivity$ProductItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TrafficSendOrRechargeProductItemClickRunner extends AroundClosure {
    public TrafficSendOrRechargeProductItemClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((TrafficSendOrRechargeActivity$ProductItemClickListener) state[0]).onItemClick((AdapterView) state[1], (View) state[2], Conversions.intValue(state[3]), Conversions.longValue(state[4]));
        return null;
    }
}
