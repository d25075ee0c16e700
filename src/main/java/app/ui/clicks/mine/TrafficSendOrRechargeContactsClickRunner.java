/*
 * AspectJ around closure that replays a contacts click by calling the stored
 * TrafficSendOrRechargeActivity$ContactsClickListener's onClick with the stored view.
 */
package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.TrafficSendOrRechargeActivity$ContactsClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TrafficSendOrRechargeContactsClickRunner extends AroundClosure {
    public TrafficSendOrRechargeContactsClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((TrafficSendOrRechargeActivity$ContactsClickListener) state[0]).onClick((View) state[1]);
        return null;
    }
}
