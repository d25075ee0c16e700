/*
 * AspectJ around closure that replays an OK click by calling onClick on the stored
 * TrafficSendOrRechargeActivity$OkClickListener with the stored view.
 */
package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.TrafficSendOrRechargeActivity$OkClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TrafficSendOrRechargeOkClickRunner extends AroundClosure {
    public TrafficSendOrRechargeOkClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((TrafficSendOrRechargeActivity$OkClickListener) state[0]).onClick((View) state[1]);
        return null;
    }
}
