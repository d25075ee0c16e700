/*
 * AspectJ around closure that replays a share click by passing its stored listener, view and join
 * point to ShareClickListener.openShareAndFinish.
 */
package app.ui.clicks;

import android.view.View;

import com.prirora.ui.ShareClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdActivityShareClickRunner extends AroundClosure {
    public AdActivityShareClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShareClickListener.openShareAndFinish((ShareClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        // Null is always returned, so any result of the wrapped call is dropped.
        return null;
    }
}
