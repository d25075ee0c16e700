/*
 * AspectJ around closure that replays a work-status click through
 * MineFragment$WorkStatusClickListener.onClickBridge with the stored listener, view and join
 * point.
 */
package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.MineFragment$WorkStatusClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineFragmentWorkStatusClickRunner extends AroundClosure {
    public MineFragmentWorkStatusClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument is ignored, and so is its result.
        MineFragment$WorkStatusClickListener.onClickBridge((MineFragment$WorkStatusClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
