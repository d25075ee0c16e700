/*
 * AspectJ around closure that replays a close click from the state array the constructor hands to
 * AroundClosure.
 */
package app.ui.clicks;

import android.view.View;

import com.prirora.ui.CloseClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdActivityCloseClickRunner extends AroundClosure {
    public AdActivityCloseClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order is fixed: listener, view, join point. The run argument is ignored.
        CloseClickListener.closeActivity((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
