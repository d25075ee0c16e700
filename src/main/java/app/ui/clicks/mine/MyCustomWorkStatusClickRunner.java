/*
 * AspectJ around closure that replays a click by calling the stored MyCustomWorkStatusActivity's
 * onClick with the stored view.
 */
package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.MyCustomWorkStatusActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyCustomWorkStatusClickRunner extends AroundClosure {
    public MyCustomWorkStatusClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((MyCustomWorkStatusActivity) state[0]).onClick((View) state[1]);
        return null;
    }
}
